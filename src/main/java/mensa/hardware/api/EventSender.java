/*
 * Sends a named event with a map of parameters.
 */
package mensa.hardware.api;

import java.util.Map;

public interface EventSender {
    void send(String event, Map<String, Object> params);
}
