/*
 * Stand-in for play-services-maps' loader of Google Play services' map renderer (a device service this host lacks):
 * instead of loading the renderer from Google Play services, it hands the library the map stand-in's creator
 * (MapStandIn.kt), so SupportMapFragment and MapsInitializer run as they do on a device.
 */
package com.google.android.gms.maps.internal;

import android.content.Context;

public class zzbz {
    public static zze zza(Context context) {
        return MapStandIn.INSTANCE.getCreator();
    }
}
