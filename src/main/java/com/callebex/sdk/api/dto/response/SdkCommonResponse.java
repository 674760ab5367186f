package com.callebex.sdk.api.dto.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.api.dto.rest.RestServerError;
import com.callebex.sdk.api.dto.rest.RestServerInformation;

/**
 * Data Transfer Object com informações recebidas pelo servidor. Já possui a estrutura comum (parsing) de acordo com
 * padrão adotado pelo projeto que envolve: ServerError e ServerInformation.
 *
 * @param <E> OtaResult class type
 */
public class SdkCommonResponse<E> {

  @Expose
  @SerializedName("result")
  private E otaResult;

  @Expose
  @SerializedName("serverError")
  private RestServerError serverError;

  @Expose
  @SerializedName("serverInformation")
  private RestServerInformation serverInformation;

  public E getOtaResult() {
    return otaResult;
  }

  public RestServerError getServerError() {
    return serverError;
  }

  public RestServerInformation getServerInformation() {
    return serverInformation;
  }
}
