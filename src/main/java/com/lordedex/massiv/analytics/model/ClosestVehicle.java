/*
 * Gson model for an analytics payload giving the nearest vehicle's coordinates, id and distance to
 * the user under snake_case keys.
 */
package com.lordedex.massiv.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClosestVehicle {

    @Expose
    @SerializedName("lat")
    private Double lat;

    @Expose
    @SerializedName("lng")
    private Double lng;

    @Expose
    @SerializedName("id")
    private Long id;

    @Expose
    @SerializedName("distance_to_user")
    private Integer distanceToUser;

    /**
     * Boxed types let any value be null, and Gson leaves out null fields unless it is configured
     * to serialize nulls.
     */
    public ClosestVehicle(Double lat, Double lng, Long id, Integer distanceToUser) {
        this.lat = lat;
        this.lng = lng;
        this.id = id;
        this.distanceToUser = distanceToUser;
    }
}
