package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.database.Vehicle;

import java.util.List;

/**
 * Data Transfer Object com os veículos recebidos do servidor.
 */
public class SdkVehiclesResponse {

  @Expose
  @SerializedName("vehicleList")
  private List<Vehicle> vehicles;

  @Expose
  @SerializedName("usedVehicleList")
  private List<Long> usedVehicles;

}
