package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestSdkLogAction;

import java.util.List;

/**
 * Data Transfer Object para o envio dos Logs do SDK.
 */
public class SdkLogRequest {

  @Expose
  @SerializedName("actions")
  private List<RestSdkLogAction> actions;

  public SdkLogRequest() {
  }

  public void setActions(List<RestSdkLogAction> actions) {
    this.actions = actions;
  }
}
