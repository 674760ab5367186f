package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestKey;

/**
 * Data Transfer Object com a chave recebida do servidor após a finalização de uma chave.
 */
public class SdkEndKeyResponse {

  @Expose
  @SerializedName("key")
  private RestKey key;

  public RestKey getKey() {
    return key;
  }
}
