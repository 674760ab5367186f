package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.database.Key;

/**
 * Data Transfer Object com informações recebidas do servidor.
 */
public class SdkCancelKeyResponse {

  @Expose
  @SerializedName("key")
  private Key key;

}
