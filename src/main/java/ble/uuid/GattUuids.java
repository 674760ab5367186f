package ble.uuid;

import java.util.UUID;

/**
 * The GATT service of the vehicle's CalleBex unit and its characteristics.
 */
public final class GattUuids {
    public static final UUID serviceUuid = UUID.fromString("0000fe70-0000-1000-8000-00805f9b34fb");
    public static final UUID tokenPart1Uuid = UUID.fromString("0000fe71-0000-1000-8000-00805f9b34fb");
    public static final UUID tokenPart2Uuid = UUID.fromString("0000fe72-0000-1000-8000-00805f9b34fb");
    public static final UUID eventUuid = UUID.fromString("0000fe73-0000-1000-8000-00805f9b34fb");
    public static final UUID synthesisUuid = UUID.fromString("0000fe74-0000-1000-8000-00805f9b34fb");
    public static final UUID gpsUuid = UUID.fromString("0000fe75-0000-1000-8000-00805f9b34fb");
    public static final UUID rtcUuid = UUID.fromString("0000fe76-0000-1000-8000-00805f9b34fb");
    /** The Client Characteristic Configuration descriptor that turns notifications on. */
    public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private GattUuids() {
    }
}
