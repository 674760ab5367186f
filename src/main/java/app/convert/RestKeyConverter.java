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

        if(key == null) {
            key = new Key();
        }
        VirtualKey vKey = null;
        if (restKey == null) {
            return null;
        }
        key.setStartDateScheduled(restKey.getBeginDate().toDate());
        key.setEndDateScheduled(restKey.getEndDate().toDate());
        key.setOtaId(restKey.getOtaId());
        key.setExtId(restKey.getExtId());
        key.setKeyArgs(restKey.getKeyArgs());
        key.setKeySensitiveArgs(restKey.getKeySensitiveArgs());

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
                vehicle.setExtId(restVehicle.getExtId());
                vehicle.setOtaId(restVehicle.getOtaId());
                vehicle.setName(restVehicle.getName());
            }
            key.setVehicle(vehicle);
        }

        if(restKey.getVehicleSynthesis() != null) {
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
                if(lastSyn.getSynthesisDate() == null || lastSyn.getSynthesisDate().before(restSyn.getSynthesisDate().toDate())) {
                    lastSyn.setDoorsLocked(restSyn.getDoorsLocked());
                    lastSyn.setEngineRunning(restSyn.getEngineRunning());
                    lastSyn.setMileage(restSyn.getMileage());
                    lastSyn.setActivationStatus(restSyn.getActivationStatus());
                    lastSyn.setBatteryVoltage(restSyn.getBatteryVoltage());
                    lastSyn.setMalfunctionIndicator(restSyn.getMalfunctionIndicator());
                    lastSyn.setFuelLevel(restSyn.getFuelLevel());
                    lastSyn.setChargingState(restSyn.getChargingState());
                    lastSyn.setSynthesisDate(restSyn.getSynthesisDate().toDate());
                    lastSyn.setRawSynthesis(restSyn.getRawSynthesis());
                }
                if(lastSyn.getAlert() == null || lastSyn.getAlertDate().before(restSyn.getAlertDate().toDate())) {
                    lastSyn.setAlert(restSyn.getAlert());
                    lastSyn.setAlertDate(restSyn.getAlertDate().toDate());
                }
                if(lastSyn.getDiagnostic() == null || lastSyn.getDiagnosticDate().before(restSyn.getDiagnosticDate().toDate())) {
                    lastSyn.setDiagnosticDate(restSyn.getDiagnosticDate().toDate());
                    lastSyn.setDiagnostic(restSyn.getDiagnostic());
                }
                if(restSyn.getEnergy() != null && restSyn.getEnergy().getDate() != null
                        && (lastSyn.getEnergyDate() == null || lastSyn.getEnergyDate().before(restSyn.getEnergy().getDate().toDate()))) {
                    lastSyn.setEnergyDate(restSyn.getEnergy().getDate().toDate());
                    lastSyn.setEnergyLevel(restSyn.getEnergy().getLevel());
                    lastSyn.setEnergyType(restSyn.getEnergy().getType());
                }
                if(restSyn.getGpsPosition() != null && restSyn.getGpsPosition().getCaptureDate() != null
                        && (lastSyn.getGpsCaptureDate() == null || lastSyn.getGpsCaptureDate().before(restSyn.getGpsPosition().getCaptureDate().toDate()))) {
                    lastSyn.setGpsCaptureDate(restSyn.getGpsPosition().getCaptureDate().toDate());
                    lastSyn.setGpsLongitude(restSyn.getGpsPosition().getLongitude().floatValue());
                    lastSyn.setGpsLatitude(restSyn.getGpsPosition().getLatitude().floatValue());
                    lastSyn.setGpsAccuracy(restSyn.getGpsPosition().getAccuracy().floatValue());
                }
            }
            key.getVehicle().setLastVehicleSynthesis(lastSyn);
        }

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

        Collections.sort(vkeys, new Comparator<RestVirtualKey>() {
            @Override
            public int compare(RestVirtualKey vk1, RestVirtualKey vk2) {
                return vk1.getIndex().compareTo(vk2.getIndex());
            }
        });

        for (RestVirtualKey vk : vkeys) {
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
