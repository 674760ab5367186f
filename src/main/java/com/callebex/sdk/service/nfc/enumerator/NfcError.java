package com.callebex.sdk.service.nfc.enumerator;

public enum NfcError
{
    /**
     * Raised if NFC errors are generated due to an unsupported NFC feature.
     */
    FEATURE_NOT_AVAILABLE,

    /**
     * Raised if there is no operation.
     */
    NO_OPERATION,

    /**
     * Raised if NFC errors can be generated due to an aborted operation.
     */
    OPERATION_ABORTED,

    /**
     * If NFC errors result from an unknown error.
     */
    UNKNOWN
}
