/*
 * Holds session data sent to the server, annotated so Gson writes each field under the JSON name
 * shown. The constructor copies only apiKey, deviceToken and secretKey from an OtaSessionRequest,
 * and setLocale is the only other setter. The device, user and token fields therefore stay null in
 * this class.
 */
package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.service.object.request.OtaSessionRequest;

/**
 * Data Transfer Object com informações de sessão enviadas ao servidor.
 */
public class SdkSessionRequest {

  @Expose
  @SerializedName("appId")
  private String appId;

  @Expose
  @SerializedName("deviceRsaPublicKey")
  private String deviceRsaPublicKey;

  @Expose
  @SerializedName("deviceUuid")
  private String deviceUuid;

  @Expose
  @SerializedName("locale")
  private String locale;

  @Expose
  @SerializedName("pushDeviceId")
  private String pushDeviceId;

  @Expose
  @SerializedName("secretResponse")
  private String secretResponse;

  @Expose
  @SerializedName("tokenApi")
  private String tokenApi;

  @Expose
  @SerializedName("userExtId")
  private String userExtId;

  @Expose
  @SerializedName("userId")
  private Long userId;

  @Expose
  @SerializedName("apiKey")
  private String apiKey;

  @Expose
  @SerializedName("deviceToken")
  private String deviceToken;

  @Expose
  @SerializedName("secretKey")
  private String secretKey;

  public SdkSessionRequest(final OtaSessionRequest sessionRequest) {

    // A null source leaves all fields null until setLocale is called.
    if (sessionRequest == null) {
      return;
    }

    // Only these three values are taken from the source, and the other fields are not filled from
    // it.
    this.apiKey = sessionRequest.getApiKey();
    this.deviceToken = sessionRequest.getDeviceToken();
    this.secretKey = sessionRequest.getSecretKey();
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }
}
