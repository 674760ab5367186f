package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestSynthesis;

import java.util.List;

/**
 * Data Transfer Object com informações que serão necessárias para sincronização de syntheses com servidor.
 */
public class SdkSendSynthesisRequest {

  @Expose
  @SerializedName("id")
  private Long otaKeyId;

  @Expose
  @SerializedName("syntheses")
  private List<RestSynthesis> vehicleSynthesisList;

  public void setOtaKeyId(Long otaKeyId) {
    this.otaKeyId = otaKeyId;
  }

  public void setVehicleSynthesisList(List<RestSynthesis> vehicleSynthesisList) {
    this.vehicleSynthesisList = vehicleSynthesisList;
  }
}
