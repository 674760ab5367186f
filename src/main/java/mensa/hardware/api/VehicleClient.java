package mensa.hardware.api;

import bluetooth.BluetoothError;

import el.a_2;
import el.l_2;

import java.util.Map;

import retrofit2.Retrofit;

import kotlin.Unit;

public interface VehicleClient {
    void observeBleConnection(l_2<? super Boolean, Unit> listener);

    void setListener(RecordStore store);

    Map<String, String> getRequestHeaders();

    void release();

    void connectToVehicle(String vehicleId, String key, l_2<? super BluetoothError, Unit> onError, a_2<Unit> onSuccess);
    void requestKey(String vehicleId, l_2<? super BluetoothError, Unit> onError, a_2<Unit> onSuccess);

    void lockVehicle(long vehicleId, l_2<? super BluetoothError, Unit> onError, a_2<Unit> onSuccess);

    void unlockVehicle(long vehicleId, String address, l_2<? super BluetoothError, Unit> onError, a_2<Unit> onSuccess);

    void toggleTrunk(long vehicleId, l_2<? super BluetoothError, Unit> onError, a_2<Unit> onSuccess, boolean lock);

    void syncWithServer(Retrofit retrofit, String vehicleId, String key, l_2<? super BluetoothError, Unit> onError, a_2<Unit> onSuccess);

    void storeKey(long timestamp, String address, String key);

    boolean isBleConnected();

    void setSecureMode(boolean enabled);

    void readVersion(l_2<? super BluetoothError, Unit> onError, a_2<Unit> onSuccess);

    void disconnectFromVehicle(l_2<? super BluetoothError, Unit> onError, a_2<Unit> onSuccess);

    void fetchVehicleInfo(l_2<? super BluetoothError, Unit> onError, a_2<Unit> onSuccess);

    void close();

    void setAutoConnect(boolean enabled);
}
