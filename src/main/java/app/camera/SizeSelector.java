/*
 * Contract for choosing one size from the offered list, given the camera's capabilities.
 */
package app.camera;

import java.util.List;

public interface SizeSelector {
    Size selectSize(com.iproov.sdk.cameray.Capabilities cameraCapabilities, List<Size> availableSizes);
}
