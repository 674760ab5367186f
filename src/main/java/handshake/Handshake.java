/*
 * Parses handshake JSON, given as a string or a JSONObject, into a session id, an array of upgrade
 * names and the ping interval and timeout.
 */
package handshake;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Handshake {

    public String sid;
    public String[] upgrades;
    public long pingInterval;
    public long pingTimeout;

    Handshake(String message) throws JSONException {
        this(new JSONObject(message));
    }

    Handshake(JSONObject hs) throws JSONException {
        // A missing or mistyped key makes a getter throw JSONException, and the constructor passes
        // it on, so no object is created.
        JSONArray upgs = hs.getJSONArray("upgrades");
        String[] ups = new String[upgs.length()];
        for (int i = 0; i < ups.length; i++) {
            ups[i] = upgs.getString(i);
        }

        this.sid = hs.getString("sid");
        this.upgrades = ups;
        this.pingInterval = hs.getLong("pingInterval");
        this.pingTimeout = hs.getLong("pingTimeout");
    }
}
