/*
 * Broadcast receiver that, on each broadcast, pulls the pending event values and the current
 * synthesis from its event source. It turns each event into a vehicle synthesis record marked NEW
 * and hands that record to the action listener. The key attached to records is read once from the
 * active key store at construction and can be replaced with setCurrentKey. The broadcast's context
 * and intent are not read.
 */
package com.callebex.sdk.core.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.csm.Synthesis;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.dao.ActiveKeyStore;
import com.callebex.sdk.database.sync.KeyRepository;
import com.callebex.sdk.service.object.SyncState;

import java.util.List;

import listener.NfcActionListener;

import app.convert.CsmEventConverter;

import event.NfcEventSource;

public class NfcActionReceiver extends BroadcastReceiver {

   private final NfcEventSource eventSource;
   private final NfcActionListener actionListener;
   private Key currentKey;

   public NfcActionReceiver(NfcEventSource eventSource,
                             NfcActionListener actionListener) {
      super();
      this.eventSource = eventSource;
      this.actionListener = actionListener;
      new KeyRepository();
      // This is a snapshot only: a later change in the active key store is not seen until
      // setCurrentKey is called.
      this.currentKey = ActiveKeyStore.getActiveKey();
   }

   public final void setCurrentKey(Key currentKey) {
      this.currentKey = currentKey;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      List<EventValue> eventValues = eventSource.getEventValues();
      Synthesis synthesis = eventSource.getSynthesis();
      // One record is reused for every event, so each callback receives the same object, which is
      // overwritten on the next iteration; a listener that keeps it must copy it.
      VehicleSynthesis vehicleSynthesis = new VehicleSynthesis();
      vehicleSynthesis.setRawSynthesis(synthesis.getRawSynthesis());

      for (EventValue eventValue : eventValues) {
         vehicleSynthesis.setDoorsState(CsmEventConverter.getDoorsState(synthesis,eventValue.getEventByte()));
         vehicleSynthesis.setOperationCode(CsmEventConverter.getOtaOperation(eventValue.getEventByte()));
         vehicleSynthesis.setOperationState(CsmEventConverter.getOtaState(eventValue.getEventByte()));
         vehicleSynthesis.setSyncState(SyncState.NEW);
         vehicleSynthesis.setRawSynthesis(synthesis.getRawSynthesis());
         vehicleSynthesis.setActionId(eventValue.getActionId().intValue());
         // With no key, vehicle and key stay unset on the record.
         if (currentKey != null) {
            vehicleSynthesis.setVehicle(currentKey.getVehicle());
            vehicleSynthesis.setKey(currentKey);
         }

         actionListener.onNfcAction(eventValue,vehicleSynthesis);
      }
   }
}
