/*
 * Receives an activity result: request code, result code and returned Intent.
 */
package com.ixrerex.face.custom;

import android.content.Intent;

public interface FaceCustomResult {
    void onResult(int i, int i2, Intent intent);
}
