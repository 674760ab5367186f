/*
 * Receives the server's reply to authenticating a new device, filled by Gson from the JSON names
 * shown. Of its fields, only the token has a getter.
 */
package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestAccessDevice;

/**
 * Data Transfer Object com as informações recebidas de uma autenticação de novo dispositivo.
 */
public class SdkAuthenticateResponse {

  @Expose
  @SerializedName("accessDevice")
  private RestAccessDevice accessDevice;

  @Expose
  @SerializedName("applicationKey")
  private String applicationKey;

  @Expose
  @SerializedName("serverRsaPublicKey")
  private String serverRsaPublicKey;

  @Expose
  @SerializedName("secretQuestion")
  private String secretQuestion;

  /**
   * Read through getToken, while the other fields are set only by deserialization here.
   */
  @Expose
  @SerializedName("token")
  private String token;

  @Expose
  @SerializedName("secretApplicationKey")
  private String secretApplicationKey;

  public String getToken() {
    return token;
  }
}
