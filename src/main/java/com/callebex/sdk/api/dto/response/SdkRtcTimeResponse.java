package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data Transfer Object para RTC time do servidor
 */
public class SdkRtcTimeResponse {

  @Expose
  @SerializedName("time")
  private String time;

  public String getTime() {
    return time;
  }
}
