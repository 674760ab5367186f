/*
 * Slides an identity-verification banner into or out of view for a logged-in customer, and shows a
 * bottom sheet about a pending verification. animateVerificationBanner asks isVerificationPending
 * whether the banner belongs on screen. createBannerAnimator then builds a 300 ms vertical
 * translation animator, or returns null when the view already rests at the target position. Each
 * animation frame goes through updateBannerTranslation. showVerificationSheet works apart from the
 * animation and offers one support action that dismisses a loading overlay.
 */
package app.availability;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.util.AnalyticsTracker2;

import com.gigcarshare.R;
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.activity.BaseActivity;
import com.lordedex.massiv.util.RegistrationStepsManager;
import com.lordedex.massiv.view.SelectionItem;

import java.util.ArrayList;
import java.util.List;

import com.lordedex.massiv.activity.LoadingCapableActivity;

public class IdentityVerificationBanner {

    public static void animateVerificationBanner(Context context, View view, RegistrationStepsManager registrationStepsManager) {
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            boolean showingVerificationBanner = isVerificationPending(registrationStepsManager);
            ValueAnimator bannerAnimator = createBannerAnimator(context, showingVerificationBanner, view);

            if (bannerAnimator != null) {
                bannerAnimator.start();
            }
        }
    }

    private static ValueAnimator createBannerAnimator(Context context, boolean showingVerificationBanner, View view) {
        if (showingVerificationBanner) {
            // The analytics event fires whenever verification is pending, even when the method
            // returns null below and nothing animates.
            AnalyticsTracker2.trackAnalyticsEvent(context.getString(R.string.identity_verification_pending), "screen");
        }

        int height = getViewHeight(view);
        // Nothing to animate when the banner is already where it should end up.
        if ((view.getTranslationY() != 0 && !showingVerificationBanner) || (view.getTranslationY() == 0 && showingVerificationBanner))
            return null;

        // Translation 0 is the resting, visible position. For a 120 px banner, showing animates
        // 120 to 0 and hiding animates 0 to 120, pushing the view down by its own height.
        float from = showingVerificationBanner ? height : 0;
        float to = !showingVerificationBanner ? height : 0;

        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> updateBannerTranslation(view, animation));
        return animator;
    }

    private static int getViewHeight(View view) {
        // Before layout getHeight is 0, so the measured height is used. If the view was never
        // measured either, both ends become 0 and the animation moves nothing.
        return view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
    }

    private static void updateBannerTranslation(View view, ValueAnimator va) {
        // Forces visibility on every frame, so a hidden or gone banner appears as soon as the
        // animation starts, even when it is sliding out.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        view.setTranslationY((Float) va.getAnimatedValue());
    }

    /**
     * Matches the selection item's callback shape. The argument is ignored and null is returned,
     * and only a LoadingCapableActivity has its loading overlay dismissed.
     */
    private static Object hideActivityOverlay(BaseActivity activityRef, Object ignored) {
        if (activityRef instanceof LoadingCapableActivity) {
            ((LoadingCapableActivity) activityRef).dismissLoading();
        }

        return null;
    }

    /**
     * Rechecks login because it is public. Returns true only for PROCESSING or DECLINED status
     * when the registration steps include an identity verification step.
     */
    public static boolean isVerificationPending(RegistrationStepsManager registrationStepsManager) {
        if (!Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            return false;
        }
        IdentityVerificationStatus status = Lordedex.Companion.getInstance().getLoggedInCustomer().getIdentityVerificationStatus();
        return (IdentityVerificationStatus.PROCESSING == status ||
                        IdentityVerificationStatus.DECLINED == status) &&
                registrationStepsManager.hasIdentityVerificationStep();
    }

    public static void showVerificationSheet(final BaseActivity activityRef) {
        List<SelectionItem> contextActions = new ArrayList<>();

        contextActions.add(new SelectionItem(R.string.call_customer_support, activityRef.getString(R.string.identity_verification_pending_call_support_clicked), (__) -> hideActivityOverlay(activityRef, __)));

        String bodyText = activityRef.getString(R.string.verification_pending_body);

        // The OK action's callback does nothing and returns null.
        activityRef.showBottomSheet(R.drawable.verification_pending_primary_button, R.drawable.miv_bottom_sheet_cancel_button_background,
                R.color.miv_bottom_sheet_cancel_text_color, activityRef.getString(R.string.verification_pending_title), bodyText, activityRef.getString(R.string.identity_verification_pending_help_bottom_sheet_shown),
                activityRef.getString(R.string.ok), activityRef.getString(R.string.identity_verification_pending_ok_clicked),
                () -> null, contextActions);
    }
}
