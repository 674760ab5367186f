/*
 * Stateless class whose shared static instance sendCommand creates lazily under a class lock.
 */
package app.ble.protocol;

public class SessionSingleton {

    public SessionSingleton() {
    }

    public static SessionSingleton instance;
}
