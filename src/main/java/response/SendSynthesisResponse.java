package response;

/** The result of a keycore synthesis upload; nothing is read from it. */
public class SendSynthesisResponse {
}
