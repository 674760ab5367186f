package ble.callback;

/** The vehicle-data read whose second synthesis part a {@link SynthesisListener} receives. */
final class SynthesisHolder {
    final BleManager manager;

    SynthesisHolder(BleManager manager) {
        this.manager = manager;
    }
}
