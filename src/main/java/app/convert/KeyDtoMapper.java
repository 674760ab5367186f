/*
 * Converts the SDK's stored Key and Vehicle records, and keycore's RestVehicle results, into
 * OtaKey and OtaVehicle objects by copying fields one by one. toOtaKey does the work for keys:
 * toKeyDto returns its result unchanged and toCalleBex applies it over a list. The private
 * toOtaVehicle fills in a key's vehicle, and toVehicleDtos copies the same vehicle fields from
 * RestVehicle. A null input gives null for a single object and an empty list for a list.
 */
package app.convert;

import com.callebex.sdk.api.dto.rest.RestVehicle;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.Vehicle;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaVehicle;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/** The SDK's stored keys and keycore's vehicles as the objects it hands to the app. */
public final class KeyDtoMapper {

    /**
     * Only static methods, so no instance is ever made.
     */
    private KeyDtoMapper() {
    }

    public static OtaKey toOtaKey(Key key) {
        // A null key maps to null, so a null entry given to toCalleBex stays a null entry in its
        // result.
        if (key == null) return null;
        OtaKey otaKey = new OtaKey();
        otaKey.setOtaId(key.getOtaId());
        otaKey.setExtId(key.getExtId());
        otaKey.setIsEnabled(key.isEnabled());
        otaKey.setIsUsed(key.isUsed());
        otaKey.setKeyArgs(key.getKeyArgs());
        otaKey.setKeySensitiveArgs(key.getKeySensitiveArgs());
        // Each scheduled date is wrapped in a Joda DateTime only when present; otherwise the begin
        // or end date is left unset.
        if (key.getStartDateScheduled() != null) otaKey.setBeginDate(new DateTime(key.getStartDateScheduled()));
        if (key.getEndDateScheduled() != null) otaKey.setEndDate(new DateTime(key.getEndDateScheduled()));
        // A key with no stored vehicle gets a null vehicle, because toOtaVehicle returns null for
        // null.
        otaKey.setVehicle(toOtaVehicle(key.getVehicle()));
        return otaKey;
    }

    public static OtaKey toKeyDto(Key key) {
        return toOtaKey(key);
    }

    public static List<OtaKey> toCalleBex(List<Key> keys) {
        List<OtaKey> result = new ArrayList<>();
        // A null list gives an empty list. Otherwise there is one output per key, in the same
        // order.
        if (keys != null) for (Key key : keys) result.add(toOtaKey(key));
        return result;
    }

    public static List<OtaVehicle> toVehicleDtos(List<RestVehicle> vehicles) {
        List<OtaVehicle> result = new ArrayList<>();
        if (vehicles == null) return result;
        for (RestVehicle rest : vehicles) {
            OtaVehicle vehicle = new OtaVehicle();
            // The REST id and extId fill otaId and otaExtId, the same fields toOtaVehicle copies
            // from the stored Vehicle.
            vehicle.setOtaId(rest.getId());
            vehicle.setOtaExtId(rest.getExtId());
            vehicle.setBrand(rest.getBrand());
            vehicle.setModel(rest.getModel());
            vehicle.setPlate(rest.getPlate());
            vehicle.setVin(rest.getVin());
            vehicle.setEnabled(rest.isEnabled());
            result.add(vehicle);
        }
        return result;
    }

    private static OtaVehicle toOtaVehicle(Vehicle stored) {
        if (stored == null) return null;
        OtaVehicle vehicle = new OtaVehicle();
        vehicle.setOtaId(stored.getOtaId());
        vehicle.setOtaExtId(stored.getOtaExtId());
        vehicle.setBrand(stored.getBrand());
        vehicle.setModel(stored.getModel());
        vehicle.setPlate(stored.getPlate());
        vehicle.setVin(stored.getVin());
        vehicle.setEnabled(stored.isEnabled());
        return vehicle;
    }
}
