/*
 * Receives raw synthesis bytes from the queue and hands them to the manager's action listener
 * reader for decoding.
 */
package ble.callback;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import ble.queue.BytesCallback;

final class SynthesisListener implements BytesCallback {

    private SynthesisHolder owner;

    SynthesisListener(SynthesisHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onBytes(final byte[] synthesis) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Synthesis 2 received");
        // The reader is fetched on each call, so the bytes go to the manager's current reader.
        owner.manager.getActionListenerReader().onSynthesisBytes(synthesis);
    }
}
