/*
 * Serves as a Picasso load target that swaps a map marker's icon for the downloaded bitmap. If the
 * bitmap cannot become a marker icon, it logs the error instead of throwing. Equality and hash
 * code are delegated to the wrapped marker, so two targets for the same marker compare equal. The
 * placeholder and failure callbacks leave the marker's current icon untouched.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.AppLogger;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MarkerPicassoTarget implements Target {
    Marker marker;

    public MarkerPicassoTarget(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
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
