/*
 * Registers the liveness step as a fragment plugin: preload passes the context to
 * ZoomPresenter.preload, and getFragment creates a LivenessFragment from the supplied bundle.
 */
package com.ixrerex.nv.liveness;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixrerex.core.plugins.FragmentPlugin;
import com.ixrerex.face.presentation.ZoomPresenter;

import ixrerex.nv.core.LivenessFragment;

public class LivenessPlugin implements FragmentPlugin {

    @Override
    public void preload(Context context) {
        ZoomPresenter.preload(context);
    }

    @Override
    public Fragment getFragment(Bundle bundle) {
        return LivenessFragment.newInstance(bundle);
    }
}
