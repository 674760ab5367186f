package com.callebex.sdk.api.dto.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Classe usada para a geração do corpo da requisição paginada de veículos.
 */
public class SdkVehicleRequest {

  @Expose
  @SerializedName("page")
  private int page;

  @Expose
  @SerializedName("size")
  private int size;

  public int getPage() {
    return this.page;
  }

  public int getSize() {
    return this.size;
  }

  public void setPage(int pages) {
    this.page = pages;
  }

  public void setSize(int sizes) {
    this.size = sizes;
  }
}
