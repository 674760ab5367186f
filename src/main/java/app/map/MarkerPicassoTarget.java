package app.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.AppLogger;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import images.ImageLoader;
import images.ImageTarget;

public class MarkerPicassoTarget implements ImageTarget {
    Marker marker;

    public MarkerPicassoTarget(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, ImageLoader.Source from) {
        try {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } catch (IllegalArgumentException e) {
            AppLogger.logMessage("PicassoMarker", "Loading PicassoMarker Error");
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MarkerPicassoTarget) {
            MarkerPicassoTarget other = (MarkerPicassoTarget) o;
            return marker.equals(other.marker);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return marker.hashCode();
    }
}
