/*
 * Carries the fields of a key create or enable request, annotated so Gson writes each one under
 * the JSON name shown. The constructor copies every field except the synthesis list from an
 * OtaKeyRequest. That list comes only from setVehicleSynthesisList, so it must be set before
 * serialization if it should be sent.
 */
package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestSynthesis;
import com.callebex.sdk.service.object.request.OtaKeyRequest;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Data Transfer Object com informações que servirão para criar ou habilitar uma {@code Key} do usuário no
 * servidor.
 */
public class SdkKeyRequest {

  @Expose
  @SerializedName("beginDate")
  private DateTime beginDate;

  @Expose
  @SerializedName("endDate")
  private DateTime endDate;

  @Expose
  @SerializedName("extId")
  private String extId;

  /**
   * The Java name otaId maps to the JSON key id, and getOtaId reads this field.
   */
  @Expose
  @SerializedName("id")
  private Long otaId;

  @Expose
  @SerializedName("vehicleExtId")
  private String vehicleExtId;

  @Expose
  @SerializedName("vehicleId")
  private Long vehicleId;

  @Expose
  @SerializedName("enableNow")
  private Boolean enableNow;

  @Expose
  @SerializedName("security")
  private String security;

  @Expose
  @SerializedName("singleShotSecurity")
  private Boolean singleShotSecurity;

  @Expose
  @SerializedName("tokenNbr")
  private Integer tokenNbr;

  /**
   * Sent under the JSON key syntheses and left null by the constructor.
   */
  @Expose
  @SerializedName("syntheses")
  private List<RestSynthesis> vehicleSynthesisList;

  /**
   * Construtor a partir de um {@code OtaKeyRequest}.
   *
   * @param otaKeyRequest VO de Request de chave.
   */
  public SdkKeyRequest(final OtaKeyRequest otaKeyRequest) {

    // A null source returns early and leaves every field null, giving an empty request instead of
    // throwing.
    if (otaKeyRequest == null) {
      return;
    }
    this.beginDate = otaKeyRequest.getBeginDate();
    this.endDate = otaKeyRequest.getEndDate();
    this.extId = otaKeyRequest.getExtId();
    this.otaId = otaKeyRequest.getOtaId();
    this.vehicleExtId = otaKeyRequest.getVehicleExtId();
    this.vehicleId = otaKeyRequest.getVehicleId();
    this.enableNow = otaKeyRequest.isEnableNow();
    this.security = otaKeyRequest.getSecurity();
    this.tokenNbr = otaKeyRequest.getTokenNbr();
    this.singleShotSecurity = otaKeyRequest.isSingleShotSecurity();
  }

  public String getExtId() {
    return extId;
  }

  public Long getOtaId() {
    return otaId;
  }

  /**
   * Stores the given list reference as it is, replacing any earlier list.
   */
  public void setVehicleSynthesisList(List<RestSynthesis> synthesis) {
    this.vehicleSynthesisList = synthesis;
  }
}
