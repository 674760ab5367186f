/*
 * Hosts a face scan: start parks a result handler and face map processor in static fields and
 * opens this activity with no transition. onCreate passes the processor to a new zoom session, and
 * the session's result is relayed to the handler before the activity closes.
 */
package com.ixrerex.face.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvolia.zoom.sdk.ZoomFaceMapProcessor;
import com.jalvolia.zoom.sdk.ZoomSessionActivity;
import com.ixrerex.face.R;

public class FaceCustomActivity extends Activity {
    /**
     * Static because the Intent carries no extras; each start call overwrites both fields.
     */
    public static FaceCustomResult resultHandler;
    public static ZoomFaceMapProcessor faceMapProcessor;

    public static void start(Activity activity, FaceCustomResult faceCustomResult, ZoomFaceMapProcessor zoomFaceMapProcessor) {
        FaceCustomActivity.resultHandler = faceCustomResult;
        FaceCustomActivity.faceMapProcessor = zoomFaceMapProcessor;
        activity.startActivity(new Intent(activity, FaceCustomActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        FaceCustomResult faceCustomResult = resultHandler;
        if (faceCustomResult != null) {
            faceCustomResult.onResult(i, i2, intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getTheme().applyStyle(R.style.Theme_IxrerexFace, true);
        ZoomSessionActivity.createAndLaunchZoomSession(this, faceMapProcessor);
    }
}
