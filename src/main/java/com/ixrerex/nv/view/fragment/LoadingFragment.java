/*
 * Shows a loading spinner over a full-screen background taken from the host activity's layout
 * while the presenter works, then hands off to the next fragment. onCreate registers this fragment
 * with the host, and onCreateView records a drop-off in the stored report, reveals the background
 * and builds the spinner inside the activity's spinner container. onResume hides the toolbar and
 * fragment container. When the presenter calls start, the NFC branch reveals them again with a
 * fade-and-slide animation. Presenter errors open a dialog whose retry and cancel actions call
 * back into the presenter and log an analytics event.
 */
package com.ixrerex.nv.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ixrerex.analytics.IxrerexAnalytics;
import com.ixrerex.analytics.MobileEvents;
import com.ixrerex.analytics.Screen;
import com.ixrerex.analytics.UserAction;
import com.ixrerex.commons.utils.ScreenUtil;
import com.ixrerex.core.mvp.presenter.RequiresPresenter;
import com.ixrerex.nv.R;
import com.ixrerex.nv.models.ReportingModel;
import com.ixrerex.nv.presentation.LoadingPresenter;
import com.ixrerex.nv.view.interactors.LoadingView;
import com.ixrerex.persistence.DataAccess;
import com.ixrerex.sdk.exception.IxrerexError;
import com.ixrerex.sdk.exception.IxrerexErrorDialog;
import com.ixrerex.sdk.gui.MaterialProgressBar;
import com.ixrerex.sdk.models.CredentialsModel;

@RequiresPresenter(LoadingPresenter.class)
public class LoadingFragment extends NVBaseFragment<LoadingPresenter> implements LoadingView, INetverifyActivityCallback {
    public ScrollView scrollView;
    /**
     * These views belong to the activity layout, not to this fragment's view, so their state
     * outlives the fragment unless onDestroyView resets it.
     */
    public LinearLayout spinnerContainer;
    public View loadingBackground;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((INetverifyFragmentCallback)callback).registerActivityCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // When no report is stored, the drop-off is not recorded and nothing is written back.
        ReportingModel report = DataAccess.load(getContext(), ReportingModel.class);
        if(report != null) {
            report.setDropOff(Screen.SCAN_OPTIONS, "Selection");
            DataAccess.update(getContext(), ReportingModel.class, report);
        }

        // This is filled by resolveAttribute below, and its data is used as the spinner colour.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();

        callback.setUiAutomationId(R.string.netverify_automation_scan_options);
        loadingBackground = getActivity().findViewById(R.ViewId.loadingBackground);
        loadingBackground.setVisibility(View.VISIBLE);

        // dp values are converted for the current density; at a density of 2.0, 190 dp becomes 380
        // px and 6 dp becomes 12 px.
        int spinnerSize = ScreenUtil.dpToPx(getContext(), 190);
        int spinnerStroke = ScreenUtil.dpToPx(getContext(), 6);

        // Passing true resolves references, so typedValue.data holds the final colour value and
        // not a resource reference.
        theme.resolveAttribute(R.attr.netverify_scanOptionsLoadingProgress, typedValue, true);

        spinnerContainer = (LinearLayout) getActivity().findViewById(R.ViewId.spinnerContainer);
        spinnerContainer.setVisibility(View.VISIBLE);
        spinnerContainer.setContentDescription(getResources().getString(R.string.ixrerex_accessibility_loading));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(spinnerSize, spinnerSize);
        // The second argument is true only when a callback exists and it reports that a test is
        // running.
        MaterialProgressBar materialProgressBar = new MaterialProgressBar(container.getContext(), callback != null && ((INetverifyFragmentCallback)callback).isRunningTest());
        materialProgressBar.setLayoutParams(params);
        materialProgressBar.setCircleBackgroundEnabled(false);
        materialProgressBar.setColorSchemeColors(typedValue.data);
        materialProgressBar.setProgressStokeWidth(spinnerStroke);
        spinnerContainer.addView(materialProgressBar);

        // The spinner was attached to the activity's container, so the fragment's own view is an
        // empty placeholder.
        return new View(getContext());
    }

    @Override
    public void addReporting() {
        ReportingModel report = DataAccess.load(getContext(), ReportingModel.class);
        if(report != null) {
            // Adds the duration from getDuration to the selection time in the stored report, then
            // persists it.
            report.addSelectionMs(getDuration());
            DataAccess.update(getContext(), ReportingModel.class, report);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the spinner stops a later LoadingFragment from stacking a second one in the
        // shared container. Nulling the field makes the layout listener in start skip the fade
        // step.
        if(spinnerContainer != null) {
            spinnerContainer.removeAllViews();
            spinnerContainer = null;
        }

        if(scrollView != null) {
            scrollView.setVisibility(View.INVISIBLE);
            scrollView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both containers stay hidden while loading; the NFC branch of start shows them again when
        // its animation begins.
        getActivity().findViewById(R.ViewId.toolbarContainer).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.ViewId.fragment_container).setVisibility(View.INVISIBLE);
        callback.overrideActionbarHandle(true);
    }

    @Override
    public Activity getActivity() {
        return getActivity_2();
    }

    @Override
    public void onError(Throwable error) {
        // Errors that are not IxrerexError are dropped here without any dialog.
        if(error instanceof IxrerexError) {
            Context context = getContext();
            IxrerexError transError = (IxrerexError)error;
            // Both dialog actions receive the same error, so the analytics events they log carry
            // its code.
            IxrerexErrorDialog.getAlertDialogBuilder(context, transError, new RetryErrorAction(transError), new CancelErrorAction(transError)).show();
        }
    }

    @Override
    public boolean isCustomUi() {
        return false;
    }

    @Override
    public CredentialsModel getCredentialsModel() {
        return callback.getCredentials();
    }

    /**
     * On press, asks the presenter to retry and logs a RETRY action with the error code as text,
     * or null if no error was given.
     */
    public class RetryErrorAction implements IxrerexErrorDialog.ErrorInterface {
        public IxrerexError error;

        public RetryErrorAction(IxrerexError error) {this.error = error;}

        @Override
        public void getAction() {
            getPresenter().retry();

            IxrerexAnalytics.add(MobileEvents.userAction(
                IxrerexAnalytics.getSessionId(), Screen.ERROR, UserAction.RETRY,
                error != null ? String.valueOf(error.getErrorCode()) : null));
        }

        @Override
        public int getCaption() {
            return R.string.ixrerex_button_retry;
        }
    }

    /**
     * On press, passes the error to the presenter's cancel and logs a CANCEL action, with the same
     * null handling for the code as RetryErrorAction.
     */
    public class CancelErrorAction implements IxrerexErrorDialog.ErrorInterface {
        public IxrerexError error;

        public CancelErrorAction(IxrerexError error) {this.error = error;}

        @Override
        public void getAction() {
            getPresenter().cancel(error);

            IxrerexAnalytics.add(MobileEvents.userAction(
                IxrerexAnalytics.getSessionId(), Screen.ERROR, UserAction.CANCEL,
                error != null ? String.valueOf(error.getErrorCode()) : null));
        }

        @Override
        public int getCaption() {
            return R.string.ixrerex_button_cancel;
        }
    }

    /**
     * Orientation changes need no handling on this screen, so the body is empty.
     */
    @Override
    public void handleOrientationChange(boolean fromSystem, boolean updateOrientationLock) {

    }

    /**
     * Picks the next screen. With NFC it builds NVScanFragment and schedules the reveal animation.
     * Without it, it uses SelectionFragment and changes no visibility or animation here.
     */
    @Override
    public void start(boolean isNFCSupported) {
        Fragment fragment;
        if(isNFCSupported) {
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(scrollView != null) {
                        scrollView.setVisibility(View.INVISIBLE);
                    }

                    if(getActivity() != null) {
                        getActivity().findViewById(R.ViewId.toolbarContainer).setVisibility(View.VISIBLE);
                        getActivity().findViewById(R.ViewId.fragment_container).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the slide, the background is set to GONE so it no longer takes part in
                    // layout or covers content.
                    loadingBackground.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };

            // Once laid out, fade the spinner and slide the loading background up out of view
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout fires on every layout pass, so the listener removes itself
                    // first and the animation starts only once.
                    loadingBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    AnimatorSet animationSet = new AnimatorSet();
                    // The view slides up by its own height; with a height of 1920 px it moves from
                    // 0 to -1920, fully above its resting position.
                    ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(loadingBackground,
                            "translationY", 0, -loadingBackground.getHeight());
                    // With the spinner fade, the sequence is 300 ms of fade, then a 150 ms delay,
                    // then a 300 ms slide, ending about 750 ms after start. Without the spinner it
                    // ends after about 450 ms.
                    backgroundAnimator.setStartDelay(150);
                    backgroundAnimator.setDuration(300);
                    backgroundAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                    if (spinnerContainer != null) {
                        ObjectAnimator spinnerAnimator = ObjectAnimator.ofFloat(spinnerContainer, "alpha", 1f, 0f);
                        spinnerAnimator.setDuration(300);
                        spinnerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                        // after() makes the background slide wait until the spinner fade has
                        // finished.
                        animationSet.play(backgroundAnimator).after(spinnerAnimator);
                    } else {
                        animationSet.play(backgroundAnimator);
                    }

                    // The listener's onAnimationStart restores the toolbar and fragment container
                    // as soon as the set starts, before the slide becomes visible.
                    animationSet.addListener(listener);

                    animationSet.start();
                }
            };

            // The listener is registered before the fragment transaction, so a following layout
            // pass, such as one caused by adding the new fragment, starts the animation.
            loadingBackground.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            fragment = NVScanFragment.create(getContext());
        } else {
            fragment = new SelectionFragment();
        }

        // Both branches end here, so the chosen fragment is started whether or not an animation
        // was scheduled.
        callback.startFragment(fragment, true, 0, 0);
    }
}
