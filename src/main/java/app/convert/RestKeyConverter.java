/*
 * Maps REST key data into the database Key graph: updateKey merges one RestKey, with its vehicle,
 * vehicle synthesis and virtual key, into a new or existing Key, and toVirtualKeys builds one
 * VirtualKey entity per entry of a REST virtual key list. updateKey mutates and returns the Key it
 * is given, updating the attached Vehicle, LastVehicleSynthesis and VirtualKey in place where they
 * exist instead of replacing them. The two methods do not call each other.
 */
package app.convert;

import com.callebex.sdk.api.dto.rest.RestKey;
import com.callebex.sdk.api.dto.rest.RestVehicle;
import com.callebex.sdk.api.dto.rest.RestVehicleSynthesis;
import com.callebex.sdk.api.dto.rest.RestVirtualKey;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.LastVehicleSynthesis;
import com.callebex.sdk.database.Vehicle;
import com.callebex.sdk.database.VirtualKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RestKeyConverter {


    /**
     * updateKey
     * Used to map a RestKey into a database key.
     * @param key key to update
     * @param restKey fresh data for the key
     * @param enable value stored as the key's used flag
     * @return Database Key, or null when restKey is null
     */
    public static Key updateKey(Key key, final RestKey restKey, final boolean enable) {

        // A null key is replaced by a fresh one before restKey is checked, yet a null restKey
        // still returns null, not that fresh key.
        if(key == null) {
            key = new Key();
        }
        VirtualKey vKey = null;
        if (restKey == null) {
            return null;
        }
        // These scalar fields are overwritten from restKey on every call, whatever the stored key
        // held.
        key.setStartDateScheduled(restKey.getBeginDate().toDate());
        key.setEndDateScheduled(restKey.getEndDate().toDate());
        key.setOtaId(restKey.getOtaId());
        key.setExtId(restKey.getExtId());
        key.setKeyArgs(restKey.getKeyArgs());
        key.setKeySensitiveArgs(restKey.getKeySensitiveArgs());

        // An existing Vehicle is updated in place; a new one is created only when the key has
        // none.
        if(restKey.getVehicle() != null) {
            Vehicle vehicle = key.getVehicle();
            final RestVehicle restVehicle = restKey.getVehicle();
            if(vehicle == null) {
                vehicle = new Vehicle();
            }
            if(restVehicle == null) {
                vehicle = null;
            } else {
                vehicle.setVin(restVehicle.getVin());
                vehicle.setBrand(restVehicle.getBrand());
                vehicle.setModel(restVehicle.getModel());
                vehicle.setPlate(restVehicle.getPlate());
                vehicle.setOtaExtId(restVehicle.getExtId());
                vehicle.setOtaId(restVehicle.getId());
                vehicle.setEnabled(restVehicle.isEnabled());
            }
            key.setVehicle(vehicle);
        }

        if(restKey.getVehicleSynthesis() != null) {
            // The vehicle is read after the step above, so the synthesis merges into that
            // vehicle's stored LastVehicleSynthesis; with no vehicle the merged object is built
            // but never stored, because it reaches the key only through the vehicle.
            final Vehicle vehicle = key.getVehicle();
            final RestVehicleSynthesis restSyn = restKey.getVehicleSynthesis();
            LastVehicleSynthesis lastSyn;
            if(restSyn == null) {
                lastSyn = null;
            } else {
                if(vehicle != null && vehicle.getLastVehicleSynthesis() != null) {
                    lastSyn = vehicle.getLastVehicleSynthesis();
                } else {
                    lastSyn = new LastVehicleSynthesis();
                }
                // Each group of values is only overwritten by newer data
                if(restSyn.getLastCaptureDate() != null && (lastSyn.getLastCaptureDate() == null || lastSyn.getLastCaptureDate().before(restSyn.getLastCaptureDate().toDate()))) {
                    lastSyn.setLastCaptureDate(restSyn.getLastCaptureDate().toDate());
                    lastSyn.setDoorsState(restSyn.getDoorsState());
                    lastSyn.setEngineRunning(restSyn.isEngineRunning());
                    lastSyn.setBatteryVoltage(restSyn.getBatteryVoltage());
                    lastSyn.setMalfunctionIndicatorLamp(restSyn.isMalfunctionIndicatorLamp());
                    lastSyn.setConnectedToCharger(restSyn.isConnectedToCharger());
                    lastSyn.setActiveDtcNumber(restSyn.getActiveDtcNumber());
                    lastSyn.setFuelUnit(restSyn.getFuelUnit());
                }
                // Mileage and odometer unit carry their own capture date, so they can update while
                // the general group above stays unchanged, and the same holds for the energy and
                // GPS groups.
                if(restSyn.getLastMileageCaptureDate() != null && (lastSyn.getLastMileageCaptureDate() == null || lastSyn.getLastMileageCaptureDate().before(restSyn.getLastMileageCaptureDate().toDate()))) {
                    lastSyn.setLastMileageCaptureDate(restSyn.getLastMileageCaptureDate().toDate());
                    lastSyn.setMileage(restSyn.getMileage());
                    lastSyn.setOdometerUnit(restSyn.getOdometerUnit());
                }
                if(restSyn.getLastEnergyCaptureDate() != null && (lastSyn.getLastEnergyCaptureDate() == null || lastSyn.getLastEnergyCaptureDate().before(restSyn.getLastEnergyCaptureDate().toDate()))) {
                    lastSyn.setLastEnergyCaptureDate(restSyn.getLastEnergyCaptureDate().toDate());
                    lastSyn.setEnergyLevel(restSyn.getEnergyLevel());
                    lastSyn.setEnergyType(restSyn.getEnergyType());
                }
                // GPS needs both the coordinates object and its capture date before any date
                // comparison is made.
                if(restSyn.getGpsCoordinates() != null && restSyn.getGpsCoordinates().getLastCaptureDate() != null
                        && (lastSyn.getLastGpsCaptureDate() == null || lastSyn.getLastGpsCaptureDate().before(restSyn.getGpsCoordinates().getLastCaptureDate().toDate()))) {
                    lastSyn.setLastGpsCaptureDate(restSyn.getGpsCoordinates().getLastCaptureDate().toDate());
                    lastSyn.setGpsLongitude(restSyn.getGpsCoordinates().getLongitude());
                    lastSyn.setGpsLatitude(restSyn.getGpsCoordinates().getLatitude());
                }
            }
            if(vehicle != null) {
                vehicle.setLastVehicleSynthesis(lastSyn);
            }
        }

        // A single virtual key is applied when the list is absent or has exactly one entry; an
        // empty list alongside a virtual key matches neither branch, leaving the key's virtual key
        // and its enabled and used state untouched.
        if(restKey.getVirtualKey() != null && (restKey.getVirtualKeys() == null || restKey.getVirtualKeys().size() == 1)) {
            VirtualKey currentVKey = key.getVirtualKey();
            final RestVirtualKey restVKey = restKey.getVirtualKey();
            if(currentVKey == null) {
                currentVKey = new VirtualKey();
            }
            if(restVKey != null) {
                currentVKey.setTokenPart1(restVKey.getTokenPart1());
                currentVKey.setTokenPart2(restVKey.getTokenPart2());
                currentVKey.setBluetoothMacAddress(restVKey.getBluetoothMacAddress());
                currentVKey.setBluetoothName(restVKey.getBluetoothName());
                currentVKey.setRandom(restVKey.getRandom());
                currentVKey.setT2(restVKey.getT2());
                vKey = currentVKey;
            }

            if(vKey != null) {
                key.setVirtualKey(vKey);
                // In this branch the key is enabled and its used flag set only after a virtual key
                // has been attached.
                key.enable();
                key.setUsed(enable);
            }
        } else if(restKey.getVirtualKeys() != null && restKey.getVirtualKeys().size() > 1) {
            key.enable();
            key.setUsed(enable);
        }
        return key;


    }

    /**
     *  Convert a rest virtual key list, sorted by index, into a virtual keys list
     * @param key key the virtual keys belong to
     * @param vkeys rest virtual keys, sorted in place
     * @return virtual keys
     */
    public static List<VirtualKey> toVirtualKeys(final Key key, final List<RestVirtualKey> vkeys) {

        final List<VirtualKey> finalList = new ArrayList<>();

        // Sorting reorders the caller's list in place by each entry's index, so the result follows
        // index order whatever order the entries arrived in.
        Collections.sort(vkeys, new Comparator<RestVirtualKey>() {
            @Override
            public int compare(RestVirtualKey vk1, RestVirtualKey vk2) {
                return vk1.getIndex().compareTo(vk2.getIndex());
            }
        });

        for (RestVirtualKey vk : vkeys) {
            // Each entry becomes a new VirtualKey linked back to the given key; virtual keys
            // already on the key are neither reused nor updated here.
            final VirtualKey restVKey = new VirtualKey();
            restVKey.setTokenPart1(vk.getTokenPart1());
            restVKey.setTokenPart2(vk.getTokenPart2());
            restVKey.setBluetoothMacAddress(vk.getBluetoothMacAddress());
            restVKey.setBluetoothName(vk.getBluetoothName());
            restVKey.setRandom(vk.getRandom());
            restVKey.setT2(vk.getT2());
            restVKey.setKey(key);

            finalList.add(restVKey);
        }
        return finalList;
    }

}
