/*
 * Checked exception that pairs a message with an ApiCode, which callers read back through getCode.
 */
package api.error;

import com.callebex.sdk.service.api.enumerator.ApiCode;

public class ApiException2 extends Exception {
    ApiCode code = ApiCode.UNKNOWN_ERROR;

    public ApiException2(String message, ApiCode code) {
        super(message);
        this.code = code;
    }

    public ApiCode getCode() {
        return code;
    }
}
