/*
 * Declares what a face-scan view offers its presenter: credentials, the cancel button rectangle
 * and the activity, plus callbacks for start, rotation, consent, completion, cancellation, back
 * navigation and internal errors.
 */
package com.ixrerex.face.view.interactors;

import android.app.Activity;
import android.graphics.Rect;

import com.ixrerex.sdk.models.CredentialsModel;
import com.ixrerex.sdk.provider.ConsentProvider;
import com.ixrerex.sdk.view.InteractibleView;

public interface ZoomView extends InteractibleView {

    public CredentialsModel getCredentialsModel();
    public Rect getCancelButtonLocation();
    public Activity getActivity();

    public void startZoom();
    public void displayRotated();

    public void consentClicked(ConsentProvider provider);

    public void scanComplete(boolean backend);
    public void userCanceled();
    public void userClickBack();

    public void internalError(int errorCode);
}
