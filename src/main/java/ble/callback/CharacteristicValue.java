package ble.callback;

import java.util.UUID;

/** A value the unit notified on one of its characteristics. */
final class CharacteristicValue {
    private final UUID characteristic;
    private final byte[] value;

    CharacteristicValue(UUID characteristic, byte[] value) {
        this.characteristic = characteristic;
        this.value = value;
    }

    UUID getCharacteristic() {
        return characteristic;
    }

    byte[] getValue() {
        return value;
    }
}
