package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.database.Vehicle;

/**
 * Data Transfer Object com o veículo recebido do servidor.
 */
public class SdkVehicleResponse {

  @Expose
  @SerializedName("vehicle")
  private Vehicle vehicle;

}
