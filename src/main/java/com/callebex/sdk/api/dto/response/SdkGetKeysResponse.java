/*
 * Holds the keys returned by the server under the JSON name keys, readable through getKeys and
 * replaceable through setKeys.
 */
package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestKey;

import java.util.List;

/**
 * Data Transfer Object com informações recebidas do servidor.
 */
public class SdkGetKeysResponse {

  @Expose
  @SerializedName("keys")
  private List<RestKey> keys;

  public List<RestKey> getKeys() {
    return keys;
  }

  /**
   * Stores the given list reference itself, replacing any list set by deserialization.
   */
  public void setKeys(List<RestKey> restKeyArrayList) {
    keys = restKeyArrayList;
  }
}
