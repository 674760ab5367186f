/*
 * Lists the supported scan methods, with NONE for no scan.
 */
package com.lordedex.massiv.ui.registration.identityverification.driver;

public enum ScanMethod {
    MRZ,
    OCR,
    BARCODE,
    BARCODE_OCR,
    NONE
}
