/*
 * Extends the extraction update state with one extra constant, focusHint.
 */
package com.ixrerex.sdk.manual;

import com.ixrerex.sdk.extraction.ExtractionUpdateState;

public class ManualExtractionUpdateState extends ExtractionUpdateState {

    /**
     * Assigned once, when this class is first initialized.
     */
    public static final int focusHint = id.getAndIncrement();

}
