package response;

/** The result of a keycore log report; nothing is read from it. */
public class LogResponse {
}
