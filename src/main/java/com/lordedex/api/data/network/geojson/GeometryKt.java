/*
 * An empty final class with no fields or methods.
 */
package com.lordedex.api.data.network.geojson;

public final class GeometryKt {}
