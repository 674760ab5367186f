package app.camera;

import android.graphics.Bitmap;

/**
 * Provides a bridge between the camera component and the frame processing pipeline.
 */
public interface FrameSource {

    byte[] getFrameBytes(int index);

    Bitmap getFrameBitmap(int index);

    Bitmap getThumbnailBitmap(int index);

    long getTimestamp();
}
