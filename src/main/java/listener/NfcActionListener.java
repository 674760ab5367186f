package listener;

import com.callebex.sdk.csm.EventValue;
import com.callebex.sdk.database.VehicleSynthesis;

/** Receives each operation a vehicle's reader reported over NFC, with the synthesis it wrote. */
public interface NfcActionListener {
    void onNfcAction(EventValue eventValue, VehicleSynthesis vehicleSynthesis);
}
