/*
 * Holds the server's vehicle reply, filled by Gson. Full vehicle records come under vehicleList
 * and a list of Long values under usedVehicleList, each readable through its getter.
 */
package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestVehicle;

import java.util.List;

/**
 * Data Transfer Object com informações recebidas do servidor sobre os veículos.
 */
public class SdkGetVehiclesResponse {

  @Expose
  @SerializedName("vehicleList")
  private List<RestVehicle> vehicles;

  /**
   * The Java name usedVehicles differs from the JSON key usedVehicleList.
   */
  @Expose
  @SerializedName("usedVehicleList")
  private List<Long> usedVehicles;

  public List<Long> getUsedVehicles() {
    return usedVehicles;
  }

  public List<RestVehicle> getVehicles() {
    return vehicles;
  }
}
