/*
 * Maps numeric HTTP status codes to a fixed set of named statuses, using -1 for no network and 0
 * for an unknown status.
 */
package com.callebex.sdk.service.api.enumerator;

public enum HttpStatus {
    HTTP_NO_NETWORK(-1),
    HTTP_UNKNOWN(0),
    HTTP_OK(200),
    HTTP_BAD_REQUEST(400),
    HTTP_UNAUTHORIZED(401),
    HTTP_FORBIDDEN(403),
    HTTP_NOT_FOUND(404),
    HTTP_CONFLICT(409),
    HTTP_INTERNAL_SERVER_ERROR(500),
    HTTP_SERVICE_UNAVAILABLE(503);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Scans all constants in turn. A code that is not listed, such as 502, falls back to
     * HTTP_UNKNOWN and never to null.
     */
    public static HttpStatus valueOf(int code) {
        for (HttpStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return HTTP_UNKNOWN;
    }
}
