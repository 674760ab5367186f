/*
 * Marker interface that adds nothing beyond ActivityMarker, which it extends.
 */
package com.lordedex.massiv.activity;

public interface ExtendedActivityMarker extends ActivityMarker {
}
