package app.camera;

import com.iproov.sdk.cameray.Orientation;

/**
 * Contains information about frames coming from a camera device
 */
public interface FrameInfo {

    Size getSize();

    Orientation getOrientation();

    com.iproov.sdk.cameray.Camera getCameraDevice();

    Float getZoom();
}
