/*
 * Contract for deriving an exposure value and an ISO from camera capabilities, a nullable light
 * reading and the ISO values on offer.
 */
package app.camera;

import java.util.List;

public interface ExposureController {

    double computeExposure(com.iproov.sdk.cameray.Capabilities cameraCapabilities, Float light);

    int computeIso(com.iproov.sdk.cameray.Capabilities cameraCapabilities, Float light, List<Integer> availableIsoValues);

    Double getMinExposure();
}
