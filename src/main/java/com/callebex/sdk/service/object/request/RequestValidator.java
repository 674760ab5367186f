package com.callebex.sdk.service.object.request;

public interface RequestValidator
{
    /**
     * Check whether the request object contains valid data to be sent to the server.
     * @return <tt>true</tt> if the request data is valid.
     */
    boolean isValid();
}
