/*
 * Callback interface whose call method receives a variable number of untyped arguments.
 */
package app.socketio;

public interface Listener {
    void call(Object... args);
}
