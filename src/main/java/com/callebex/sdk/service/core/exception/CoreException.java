package com.callebex.sdk.service.core.exception;

/**
 * Exception class used to throw exceptions related to the API
 */
public class CoreException extends RuntimeException{
    public CoreException(String detailMessage) {
        super(detailMessage);
    }
}
