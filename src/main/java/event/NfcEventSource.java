package event;

import android.content.Context;
import android.content.SharedPreferences;

import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.csm.Synthesis;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.dao.ActiveKeyStore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.convert.HexUtils;

/**
 * What a vehicle's reader wrote to the NFC key in its session, kept for the active key until the app reads it: the
 * synthesis and the event values (hex, as the Bluetooth path keeps a raw synthesis), and the key's card UUID.
 */
public class NfcEventSource {
    private static final String PREFERENCES = "callebex_nfc";
    private static final String UUID_KEY = "uuid";

    private final SharedPreferences preferences;

    public NfcEventSource(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The name a value of the active key is kept under. */
    private static String of(String name) {
        Key key = ActiveKeyStore.getActiveKey();
        return name + "_" + (key == null ? "none" : key.getOtaId());
    }

    /** The UUID the key answers a reader with, made once per device. */
    public String getUuid() {
        String uuid = preferences.getString(UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(UUID_KEY, uuid).apply();
        }
        return uuid;
    }

    public void writeSynthesis(String synthesis) {
        preferences.edit().putString(of("synthesis"), synthesis).apply();
    }

    public Synthesis getSynthesis() {
        String raw = preferences.getString(of("synthesis"), null);
        return raw == null ? null : new Synthesis(raw);
    }

    /** The session's events, each an event byte (3 bytes) and its action id. */
    public void notifyEvents(List<String> events) {
        preferences.edit().putString(of("events"), String.join(",", events)).apply();
    }

    public List<EventValue> getEventValues() {
        List<EventValue> values = new ArrayList<>();
        String events = preferences.getString(of("events"), "");
        for (String event : events.split(",")) {
            if (!event.isEmpty()) values.add(new EventValue(HexUtils.hexToBytes(event)));
        }
        return values;
    }

    /** The event byte of the last event reported, zero before any. */
    public String readEventByte() {
        String events = preferences.getString(of("events"), "");
        String last = events.substring(events.lastIndexOf(',') + 1);
        return last.length() < 6 ? "000000" : last.substring(0, 6);
    }
}
