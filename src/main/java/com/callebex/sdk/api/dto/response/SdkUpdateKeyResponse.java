package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestKey;

/**
 * Data Transfer Object com informações recebidas do servidor.
 */
public class SdkUpdateKeyResponse {

  @Expose
  @SerializedName("key")
  private RestKey key;

  public RestKey getKey() {
    return key;
  }
}
