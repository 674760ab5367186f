/*
 * A customer's position and id, filled through setters and written by Gson under the keys lat, lng
 * and customer_id.
 */
package com.lordedex.massiv.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerLocation {

    @Expose
    @SerializedName("lat")
    private Double lat;

    @Expose
    @SerializedName("lng")
    private Double lng;

    /**
     * Boxed like lat and lng, so a field never set stays null, and Gson leaves it out by default.
     */
    @Expose
    @SerializedName("customer_id")
    private Long customerId;

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }
}
