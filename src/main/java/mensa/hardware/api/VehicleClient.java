/*
 * Contract for a client that controls a vehicle and reports Bluetooth connection state. Commands
 * such as connect, lock, unlock, trunk and version reads are asynchronous. They report failure
 * through a BluetoothError callback and success through a callback with no argument.
 * VendorProvider hands out implementations per vendor.
 */
package mensa.hardware.api;

import errors.BluetoothError;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Map;

import retrofit2.Retrofit;

import kotlin.Unit;

public interface VehicleClient {
    void observeBleConnection(Function1<? super Boolean, Unit> listener);

    void setListener(RecordStore store);

    Map<String, String> getRequestHeaders();

    void release();

    void connectToVehicle(String vehicleId, String key, Function1<? super BluetoothError, Unit> onError, Function0<Unit> onSuccess);
    void requestKey(String vehicleId, Function1<? super BluetoothError, Unit> onError, Function0<Unit> onSuccess);

    /**
     * Lock, unlock and trunk take the vehicle id as a long, while connect, requestKey and
     * syncWithServer take it as a String.
     */
    void lockVehicle(long vehicleId, Function1<? super BluetoothError, Unit> onError, Function0<Unit> onSuccess);

    void unlockVehicle(long vehicleId, String address, Function1<? super BluetoothError, Unit> onError, Function0<Unit> onSuccess);

    /**
     * Unlike the other commands, the lock flag comes after both callbacks.
     */
    void toggleTrunk(long vehicleId, Function1<? super BluetoothError, Unit> onError, Function0<Unit> onSuccess, boolean lock);

    /**
     * Uses the caller's Retrofit instance for the server exchange.
     */
    void syncWithServer(Retrofit retrofit, String vehicleId, String key, Function1<? super BluetoothError, Unit> onError, Function0<Unit> onSuccess);

    void storeKey(long timestamp, String address, String key);

    boolean isBleConnected();

    void setSecureMode(boolean enabled);

    void readVersion(Function1<? super BluetoothError, Unit> onError, Function0<Unit> onSuccess);

    void disconnectFromVehicle(Function1<? super BluetoothError, Unit> onError, Function0<Unit> onSuccess);

    void fetchVehicleInfo(Function1<? super BluetoothError, Unit> onError, Function0<Unit> onSuccess);

    void close();

    void setAutoConnect(boolean enabled);
}
