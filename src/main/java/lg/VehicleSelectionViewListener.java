package lg;

import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.massiv.bean.VehicleReservation;

/**
 * What the vehicle selection view ({@code VehicleSelectionContainerView}) asks of the sheet that hosts it
 * ({@code VehicleSelectionFragment}).
 */
public interface VehicleSelectionViewListener {
    void onVehicleFocused(Vehicle vehicle);

    void onSnapSettled();

    void onVehicleTypeSelected(String vehicleTypeId);

    void setInitialVehicleType(String vehicleTypeId);

    void onReserveClicked(VehicleReservation reservation);

    void onInstantRentalClicked(VehicleReservation reservation);

    void onVerificationPendingClicked();
}
