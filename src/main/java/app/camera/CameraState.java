package app.camera;

/**
 * Encapsulates the state of the operational camera.
 */
public interface CameraState {

    com.iproov.sdk.cameray.Camera getCamera();
    com.iproov.sdk.cameray.Capabilities getCapabilities();
    int getSensorOrientation();
    String getCameraId();
}
