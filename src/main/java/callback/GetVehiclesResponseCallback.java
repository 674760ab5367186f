/*
 * Answers a vehicle list call: the result, cast to SdkGetVehiclesResponse, yields the vehicles and
 * the usedVehicles list, passed together to onSuccess.
 */
package callback;

import com.callebex.sdk.api.dto.response.SdkGetVehiclesResponse;
import com.callebex.sdk.api.dto.rest.RestVehicle;

import java.util.List;

public abstract class GetVehiclesResponseCallback<T> extends CommonResponseCallback<T> {

    public abstract void onSuccess(List<RestVehicle> vehicles, List<Long> usedVehicles);

    @Override
    protected void deliver(Object result) {
        SdkGetVehiclesResponse response = (SdkGetVehiclesResponse) result;
        onSuccess(response.getVehicles(), response.getUsedVehicles());
    }
}
