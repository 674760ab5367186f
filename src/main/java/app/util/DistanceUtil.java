/*
 * Measures distances between LatLng points in meters through GeoUtil and converts or compares
 * those meter values with plain arithmetic.
 */
package app.util;

import com.google.android.gms.maps.model.LatLng;

import geo.GeoUtil;

/**
 * Util for converting to and from Distances between Lat/Longs.
 */
public final class DistanceUtil {

    public static final DistanceUtil instance = new DistanceUtil();

    private DistanceUtil() {
    }

    public static final double distanceMeters(LatLng point1, LatLng point2) {
        return GeoUtil.computeDistanceBetween(point1, point2);
    }

    public static final double metersToKm(double distanceMeters) {
        return distanceMeters / 1000;
    }

    public static final double metersToMiles(double distanceMeters) {
        // One mile is 1609.34 m: 1609.34 * 0.000621371192 ≈ 1.0.
        return distanceMeters * 0.000621371192;
    }

    public static final boolean isWithinMile(double distancemeters) {
        // The bound is inclusive, so exactly 1609.34 m counts as within a mile.
        return distancemeters <= 1609.34;
    }
}
