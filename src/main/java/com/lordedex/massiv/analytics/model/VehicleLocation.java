/*
 * Gson model pairing a vehicle id with its coordinates; it has no constructor or accessors, so
 * only reflection, as Gson uses, sets the fields.
 */
package com.lordedex.massiv.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleLocation {

    @Expose
    @SerializedName("id")
    private Long id;

    @Expose
    @SerializedName("lat")
    private Double lat;

    @Expose
    @SerializedName("lng")
    private Double lng;
}
