/*
 * Declares a marker interface with no members, which ExtendedActivityMarker extends.
 */
package com.lordedex.massiv.activity;

public interface ActivityMarker {
}
