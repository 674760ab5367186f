package com.callebex.sdk.api;

import com.callebex.sdk.service.api.enumerator.ApiCode;
import com.callebex.sdk.service.api.enumerator.HttpStatus;

/**
 * Interface que indica a callback de uma chamada remota à API do servidor.
 */
public interface ApiCallback<T> {

  void onSuccess(T result);

  void onFailure(HttpStatus httpStatus, ApiCode apiCode);
}
