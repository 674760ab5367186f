/*
 * Declares how a device camera is driven: opening it with settings and a listener, starting and
 * stopping preview, and controlling torch, zoom, focus areas and shake detection. Open, close,
 * size and error events are reported through the nested listener.
 */
package com.microblink.secured;

import android.content.Context;
import android.graphics.Rect;

import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.accelerometer.ShakeCallback;
import com.microblink.hardware.camera.CameraType;

public interface CameraController {

    interface CameraListener {

        void onCameraOpened();

        void onCameraClosed();

        void onSizeChanged(int width, int height);

        void onError(Throwable t);

    }

    CameraType getOpenedCameraType();

    /**
     * The boxed return type permits null, so unboxing needs a null check.
     */
    Boolean isAutofocusSupported();

    boolean isTorchOn();

    boolean isTorchSupported();

    /**
     * The outcome of the torch change goes to the callback rather than being returned.
     */
    void setTorchState(boolean on, SuccessCallback callback);

    void setZoomLevel(float level);

    void setShakeCallback(ShakeCallback shakeCallback);

    boolean isDeviceShaking();

    void setFocusAreas(Rect[] focusAreas);

    boolean isOpened();

    void open(Context context, CameraSettings cameraSettings, CameraListener listener);

    CameraConfig getCameraConfig();

    void startPreview();

    void stopPreview();

    void close();

    void dispose();
}
