package com.microblink.secured;

import android.graphics.RectF;

import com.microblink.hardware.orientation.Orientation;

public interface ImageFrame extends FrameSource {
    /**
     * <p>
     * Returns the timestamp of the camera frame.
     * </p>
     * @return the timestamp of the corresponding camera frame
     */
    long getTimestamp();

    /**
     * <p>
     * Returns true if this instance represents a valid camera frame.
     * </p>
     * @return true if this frame represents a camera frame.
     */
    boolean isValid();

    /**
     * <p>
     * Returns the consecutive number of the frame.
     * </p>
     * @return the consecutive number of the frame.
     */
    long getFrameNumber();

    /**
     * <p>
     * Computes quality of the frame represented by this frame source.
     * </p>
     * @return computed image quality
     */
    double getQuality();

    /**
     * <p>
     * Sets the image crop region to the {@link FrameSource}.
     * </p>
     * @param rect a crop region rectangle
     */
    void setCropRegion(RectF rect);

    /**
     * <p>
     * Seeks the current frame source at the given position.
     * </p>
     * @param micros the position offset.
     * @return true if seeking succeeded, false otherwise.
     */
    boolean seek(long micros);

    /**
     * <p>
     *     Disposes all the resources associated with this {@link ImageFrame} instance.
     * </p>
     */
    void recycle();

    /**
     * <p>
     *     Sets {@link Orientation} to the image frame.
     * </p>
     * @param orientation the orientation to be set on the image frame.
     */
    void setOrientation(Orientation orientation);
}
