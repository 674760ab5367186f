/*
 * Drives a full-screen loading panel over a host RelativeLayout that moves through the WAIT,
 * PROGRESS, SUCCESS and ERROR states. build() must run after setLoadingCallback(). It inflates an
 * orientation-specific layout into a FrameLayout placed below contentLayout and stacks a progress
 * bar, a filled circle and a vector icon in its centre. show() slides the background in or out and
 * records the requested visibility in the background view's tag, which isShowing() and the
 * animation listeners read back. update() animates between states in two halves, swapping the
 * icon, texts and theme colours at the midpoint through applyViewState(), which build() also uses.
 */
package com.ixrerex.nv.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrerex.commons.log.Log;
import com.ixrerex.commons.utils.ScreenUtil;
import com.ixrerex.commons.view.SVGImageView;
import com.ixrerex.nv.R;
import com.ixrerex.sdk.gui.CircleView;
import com.ixrerex.sdk.gui.MaterialProgressBar;

@SuppressWarnings("WeakerAccess")
public class LoadingView
{
    /**
     * Default length in milliseconds of show(). update() splits it into two halves of 150 ms each,
     * and its background colour fade runs for the full 300 ms.
     */
    private static final int DURATION = 300;

    /**
     * Current phase of the panel. WAIT and PROGRESS share the progress look and colours, while
     * SUCCESS and ERROR replace the progress bar with the filled circle and icon.
     */
    public enum ViewState
    {
        WAIT,
        PROGRESS,
        SUCCESS,
        ERROR
    }

    /**
     * Supplies texts, retry button setup and status bar handling. build() throws if none is set.
     * Titles are parsed as HTML, while descriptions are set as plain text.
     */
    public interface LoadingCallback
    {
        /**
         * set the status bar color
         *
         * @param statusbarColor new color used for the status bar
         */
        void setStatusbarColor(int statusbarColor);

        /**
         * Get text for the retry button in case of failure
         * @return String's resource
         */
        int getRetryButtonTitle();

        /**
         * get the {@link View.OnClickListener} for the retry button in case of failure
         * @return reference to the class for the {@link View.OnClickListener}
         */
        View.OnClickListener getRetryButtonOnClickListener();

        /**
         *
         * @return true if running as a test, passed on to the progress bar
         */
        boolean isRunningTest();

        /**
         *
         * @param state in which specific state the title needs to be
         * @return title text
         */
        String getTitle(ViewState state);

        /**
         *
         * @param state in which specific state the description needs to be
         * @return description text
         */
        String getDescription(ViewState state);
    }

    private Context context;
    /**
     * Set by the first build(). Later calls return early unless they ask for recreation.
     */
    private boolean built = false;
    private View backgroundView;
    private FrameLayout container;
    private LinearLayout contentLayout;
    /**
     * Inflated orientation layout that holds the title, description, separator, retry button and
     * icon area. It is replaced on every build().
     */
    private ViewGroup contentView;

    private RelativeLayout parentLayout;
    private MaterialProgressBar progressBar;
    private SVGImageView iconView;
    private CircleView circleView;
    private View separatorView;
    private TextView titleView;
    private TextView descriptionView;
    private Button retryButton;

    /**
     * State shown by the views. update() changes it before the animation starts, so getViewState()
     * already reports the new state while the old one is still fading out.
     */
    private ViewState state;
    private LoadingCallback callback;

    /**
     * Only stores references and the start state. No views are created until build(), so show(),
     * update() and applyViewState() need a prior build() because progressBar, contentView and the
     * other view fields are null until then.
     */
    public LoadingView(RelativeLayout parentLayout, LinearLayout contentLayout, ViewState startViewState)
    {
        this.context = parentLayout.getContext();
        this.parentLayout = parentLayout;
        this.backgroundView = parentLayout.findViewById(R.id.loadingBackground);
        this.contentLayout = contentLayout;
        this.state = startViewState;
    }

    @SuppressWarnings("unused")
    public boolean isShowing()
    {
        // The tag is null until the first show() call, so this returns false in that case as well
        // as after a hide.
        return Boolean.TRUE.equals(backgroundView.getTag());
    }

    public void setLoadingCallback(LoadingCallback callback)
    {
        this.callback = callback;
    }

    @SuppressWarnings("unused")
    public ViewState getViewState()
    {
        return state;
    }

    public void show(boolean show, AnimatorListenerAdapter animatorListener)
    {
        // Uses the default 300 ms, which gives 100 ms for the content layout fade inside show().
        show(show, animatorListener, DURATION);
    }

    public void build(boolean isPortrait, boolean recreation)
    {
        // Checked before anything else because applyViewState() and the text setup below call the
        // callback unconditionally.
        if (callback == null)
            throw new RuntimeException("Loading callback must be set");

        if (built && !recreation) return;

        built = true;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Recreation reuses the existing container, so a first build() with recreation set would
        // reach a null container. It rebuilds the children so a new orientation layout can be
        // swapped in while the placement stays the same.
        if (recreation)
        {
            container.removeAllViews();
        }
        else
        {
            container = new FrameLayout(context);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The container starts below contentLayout, using its height measured at this moment.
            // If contentLayout has not been laid out yet, the height is 0 and the panel starts at
            // the top.
            rlParams.topMargin = contentLayout.getHeight();
            container.setLayoutParams(rlParams);
            parentLayout.addView(container);
        }

        // set the content view depending on the orientation
        int layoutResId = isPortrait ? R.layout.nv_fragment_upload_portrait : R.layout.nv_fragment_upload_landscape;
        contentView = (ViewGroup) inflater.inflate(layoutResId, null);
        titleView = contentView.findViewById(R.id.upload_title);
        titleView.setText(Html.fromHtml(callback.getTitle(state)));
        descriptionView = contentView.findViewById(R.id.upload_description);
        descriptionView.setText(callback.getDescription(state));
        separatorView = contentView.findViewById(R.id.upload_separator);
        separatorView.setVisibility(View.VISIBLE);
        // The background view carries both texts as a single content description, title first,
        // separated by a newline.
        backgroundView.setContentDescription(titleView.getText() + "\n" + descriptionView.getText());


        // The progress bar, circle and icon all share this 190 dp square. The 40 dp padding on
        // every side leaves a 110 dp area for the icon path.
        int iconSize = ScreenUtil.dpToPx(context, 190);
        int iconPadding = ScreenUtil.dpToPx(context, 40);
        int progressStroke = ScreenUtil.dpToPx(context, 6);

        // get the parent layout for all elements
        RelativeLayout progressLayout = contentView.findViewById(R.id.doctype_container);
        // Create the progress bar
        progressBar = new MaterialProgressBar(context, callback.isRunningTest());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParams);
        progressBar.setPadding(0, 0, 0, 0);
        progressBar.setCircleBackgroundEnabled(false);
        progressBar.setProgressStokeWidth(progressStroke);
        // The three views are added in this order and centred on the same spot, so the icon draws
        // over the circle, which draws over the progress bar.
        progressLayout.addView(progressBar);

        // Create the circle
        circleView = new CircleView(context);
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        circleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleView.setLayoutParams(circleParams);
        circleView.setPadding(0, 0, 0, 0);
        // The circle stays hidden until a SUCCESS or ERROR state makes it visible.
        circleView.setVisibility(View.INVISIBLE);
        progressLayout.addView(circleView);

        // Create the icon
        iconView = new SVGImageView(context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconView.setLayoutParams(iconParams);
        iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        // This path is used for the WAIT and PROGRESS states. update() repeats the same literal
        // when switching to PROGRESS, so both copies must change together.
        String pathString = "M520 743 l0 -458 -208 208 -207 207 -53 -53 -52 -52 300 -300 300 -300 300 300 300 300 -52 52 -53 53 -207 -207 -208 -208 0 458 0 457 -80 0 -80 0 0 -457z";
        iconView.setPathString(pathString);
        progressLayout.addView(iconView);

        // The retry button comes from the layout and is only configured and shown for ERROR.
        retryButton = contentView.findViewById(R.id.upload_retry);
        contentView.setVisibility(View.VISIBLE);

        // set the initial visual state on first build
        if (!recreation)
        {
            // On a first build the progress bar and content start transparent. show() later fades
            // the progress bar in and runs the slide animator resource on contentView.
            progressBar.setAlpha(0f);
            contentView.setAlpha(0f);
            // Colours the views for the start state. The background colour set just below is
            // always the progress/success one, whatever the start state.
            applyViewState(state);

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // background color
            theme.resolveAttribute(R.attr.netverify_submissionProgressSuccessBackground, typedValue, true);
            backgroundView.setBackgroundColor(typedValue.data);
        }
        // existing build, let's update it based on the state
        else
        {
            // On recreation the views are new, so they are set to the final look of the current
            // state at once, with no animation. The circle is shown at full scale because nothing
            // will animate it up from 0.1.
            if(state.equals(ViewState.WAIT))
            {
                circleView.setVisibility(View.INVISIBLE);

                // WAIT clears the icon path here, while update() into WAIT leaves the previous
                // path in place.
                iconView.setPathString("");
                iconView.requestLayout();

                retryButton.setVisibility(View.GONE);
            }
            else if (state.equals(ViewState.PROGRESS))
            {
                circleView.setVisibility(View.INVISIBLE);

                iconView.setPathString(pathString);
                iconView.requestLayout();

                retryButton.setVisibility(View.GONE);
            }
            else if (state.equals(ViewState.SUCCESS))
            {
                circleView.setScaleX(1f);
                circleView.setScaleY(1f);
                circleView.setVisibility(View.VISIBLE);

                String pathSuccessString = "M226.749912,330.55 L166.199912,270 L146.016579,290.183333 L226.749912,370.916667 L399.749912,197.916667 L379.566579,177.733333 L226.749912,330.55 Z";
                iconView.setPathString(pathSuccessString);
                iconView.requestLayout();
            }
            else if (state.equals(ViewState.ERROR))
            {
                circleView.setScaleX(1f);
                circleView.setScaleY(1f);
                circleView.setVisibility(View.VISIBLE);

                String pathErrorString = "M370.916667,190.266667 L350.733333,170.083333 L270,250.816667 L189.266667,170.083333 L169.083333,190.266667 L249.816667,271 L169.083333,351.733333 L189.266667,371.916667 L270,291.183333 L350.733333,371.916667 L370.916667,351.733333 L290.183333,271 L370.916667,190.266667 Z";
                iconView.setPathString(pathErrorString);
                iconView.requestLayout();

                // The retry button's text and listener are read from the callback each time ERROR
                // is entered, so the callback may return different values over time.
                retryButton.setText(callback.getRetryButtonTitle());
                retryButton.setOnClickListener(callback.getRetryButtonOnClickListener());
                retryButton.setVisibility(View.VISIBLE);
            }

            // update text
            titleView.setText(Html.fromHtml(callback.getTitle(state)));
            descriptionView.setText(callback.getDescription(state));
            backgroundView.setContentDescription(titleView.getText() + "\n" + descriptionView.getText());

            // replace colors
            applyViewState(state);
        }

        // Added last, after every child view is configured and coloured.
        container.addView(contentView);
    }

    /**
     * Resolves each colour from the current theme into one reused TypedValue, choosing the error
     * attribute for ERROR and the progress/success attribute otherwise. The background colour
     * itself is not applied here. It is resolved only so the icon can be painted with it. In
     * PROGRESS the icon uses the image colour. In WAIT, SUCCESS and ERROR it uses the background
     * colour, so over the circle filled with the image colour it appears cut out.
     */
    private void applyViewState(ViewState state)
    {
        boolean isError = state == ViewState.ERROR;

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        // background color
        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorBackground : R.attr.netverify_submissionProgressSuccessBackground, typedValue, true);
        int bgColor = typedValue.data;

        // icon color
        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorImage : R.attr.netverify_submissionProgressSuccessImage, typedValue, true);
        int imageColor = typedValue.data;
        circleView.setFillColor(imageColor);
        iconView.setPaintColor(state == ViewState.PROGRESS ? imageColor : bgColor);
        progressBar.setColorSchemeColors(imageColor);

        // title color
        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorTitle : R.attr.netverify_submissionProgressSuccessTitle, typedValue, true);
        titleView.setTextColor(typedValue.data);

        // description color
        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorDescription : R.attr.netverify_submissionProgressSuccessDescription, typedValue, true);
        descriptionView.setTextColor(typedValue.data);

        // separator color
        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorSeperator : R.attr.netverify_submissionProgressSuccessSeperator, typedValue, true);
        separatorView.setBackgroundColor(typedValue.data);

        // statusbar color
        theme.resolveAttribute(isError ? R.attr.netverify_submissionErrorStatusBar : R.attr.colorPrimaryDark, typedValue, true);
        // Every state pushes a status bar colour through the callback, using the theme's
        // colorPrimaryDark for all states except ERROR.
        callback.setStatusbarColor(typedValue.data);

        // retry button image
        if (isError && retryButton.getCompoundDrawables()[0] != null)
        {
            theme.resolveAttribute(R.attr.netverify_submissionErrorDescription, typedValue, true);
            retryButton.getCompoundDrawables()[0].setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Hands the requested visibility to backgroundView's tag first. Repeating the current value
     * returns before any animation is built. For example, show(true) twice runs only one slide-in.
     */
    public void show(boolean show, AnimatorListenerAdapter animatorListener, int duration)
    {
        if (backgroundView.getTag() != null && (boolean) backgroundView.getTag() == show)
        {
            return;
        }

        backgroundView.setTag(show);

        // show/hide content layout
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(contentLayout, "alpha", show ? 1f : 0f, show ? 0f : 1f);
        alphaAnimation.setDuration(duration > 0 ? duration / 3 : 0);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // The background is reset to 1 px before each run. Hiding always starts from there, and
        // showing enters from one full height above (minus its height) down to 0. A height of 0
        // before layout makes the slide invisible.
        backgroundView.setTranslationY(1f);

        //show/hide empty background view
        ObjectAnimator eventAnimator = ObjectAnimator.ofFloat(backgroundView, "translationY",
                show ? -backgroundView.getHeight() : 1f,
                show ? 0f : -backgroundView.getHeight()
        );
        eventAnimator.setDuration(duration);
        eventAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // content animator
        Animator animator = AnimatorInflater.loadAnimator(context, show ? R.animator.nv_slide_up : R.animator.nv_slide_down);
        animator.setTarget(contentView);

        //show/hide progress View
        ObjectAnimator progressBarAnimation = ObjectAnimator.ofFloat(progressBar, "alpha", show ? 0f : 1f, show ? 1f : 0f);
        progressBarAnimation.setDuration(duration);
        progressBarAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // combine the animations as set
        AnimatorSet animatorSet = new AnimatorSet();
        // When showing, the progress bar fades in only after the slide finishes. When hiding, it
        // fades out at the same time as the slide.
        if (show)
        {
            animatorSet.play(alphaAnimation).with(eventAnimator).with(animator).before(progressBarAnimation);
        }
        else
        {
            animatorSet.play(alphaAnimation).with(eventAnimator).with(animator).with(progressBarAnimation);
        }
        if (animatorListener != null)
        {
            // The caller's listener is added before the internal one, so it is notified first.
            animatorSet.addListener(animatorListener);
        }
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // The tag is read when the animation ends, not when it starts. If show() was
                // called again meanwhile, the newer value decides whether the background is
                // hidden.
                if (!((boolean) backgroundView.getTag()))
                {
                    backgroundView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                // The background is made visible at the start of a show, so the slide-in is seen,
                // and hidden only at the end of a hide.
                if (((boolean) backgroundView.getTag()))
                {
                    backgroundView.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    public void update(ViewState newState)
    {
        // Requesting the current state does nothing, so a repeated ERROR does not replay the retry
        // button slide.
        if (newState.equals(state))
        {
            return;
        }

        final ViewState prevState = state;
        state = newState;

        // load colors for the background animation
        TypedValue failTypedValue = new TypedValue();
        TypedValue successTypedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.netverify_submissionProgressSuccessBackground, successTypedValue, true);
        theme.resolveAttribute(R.attr.netverify_submissionErrorBackground, failTypedValue, true);

        /*
         * prepare the animations
         */
        AnimatorSet mainSet = new AnimatorSet();
        // fading out the current head icon and text
        AnimatorSet fadeOutSet = new AnimatorSet();
        ObjectAnimator eventFadeOutScaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 1, 0.1f);
        ObjectAnimator eventFadeOutScaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 1, 0.1f);
        ObjectAnimator titleFadeOutAlpha = ObjectAnimator.ofFloat(titleView, "alpha", 1, 0.2f);
        ObjectAnimator descriptionFadeOutAlpha = ObjectAnimator.ofFloat(descriptionView, "alpha", 1, 0.2f);
        fadeOutSet.setDuration(DURATION / 2);
        fadeOutSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Exceptions are caught and logged here, so a failure while swapping content does
                // not propagate out of the animation callback. The fade-in still plays.
                try
                {
                    if (context == null) return;

                    // change the actual event
                    if (newState.equals(ViewState.WAIT))
                    {
                        circleView.setVisibility(View.INVISIBLE);

                        iconView.requestLayout();

                        retryButton.setVisibility(View.GONE);
                    }
                    else if (newState.equals(ViewState.PROGRESS))
                    {
                        circleView.setVisibility(View.INVISIBLE);
                        iconView.setPathString("M520 743 l0 -458 -208 208 -207 207 -53 -53 -52 -52 300 -300 300 -300 300 300 300 300 -52 52 -53 53 -207 -207 -208 -208 0 458 0 457 -80 0 -80 0 0 -457z");
                        iconView.requestLayout();

                        retryButton.setVisibility(View.GONE);
                    }
                    else if (newState.equals(ViewState.SUCCESS))
                    {
                        // The circle is shown at 0.1 scale to match the start of the circle
                        // scale-in added to fadeInSet.
                        circleView.setScaleX(0.1f);
                        circleView.setScaleY(0.1f);
                        circleView.setVisibility(View.VISIBLE);

                        iconView.setPathString("M226.749912,330.55 L166.199912,270 L146.016579,290.183333 L226.749912,370.916667 L399.749912,197.916667 L379.566579,177.733333 L226.749912,330.55 Z");
                        iconView.requestLayout();
                    }
                    else if (newState.equals(ViewState.ERROR))
                    {
                        circleView.setScaleX(0.1f);
                        circleView.setScaleY(0.1f);
                        circleView.setVisibility(View.VISIBLE);
                        iconView.setPathString("M370.916667,190.266667 L350.733333,170.083333 L270,250.816667 L189.266667,170.083333 L169.083333,190.266667 L249.816667,271 L169.083333,351.733333 L189.266667,371.916667 L270,291.183333 L350.733333,371.916667 L370.916667,351.733333 L290.183333,271 L370.916667,190.266667 Z");
                        iconView.requestLayout();

                        // show the retry button, starting fully transparent
                        retryButton.setAlpha(0);
                        retryButton.setText(callback.getRetryButtonTitle());
                        retryButton.setOnClickListener(callback.getRetryButtonOnClickListener());
                        retryButton.setVisibility(View.VISIBLE);
                    }
                    //update text
                    titleView.setText(Html.fromHtml(callback.getTitle(newState)));
                    titleView.requestFocus();
                    titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    titleView.announceForAccessibility(titleView.getText());
                    descriptionView.setText(callback.getDescription(newState));
                    backgroundView.setContentDescription(titleView.getText() + "\n" + descriptionView.getText());

                    // apply the colors of the new state
                    applyViewState(newState);
                }
                catch (Exception e)
                {
                    Log.printStackTrace(e);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        // The builders are kept so the branches below can add more animators to the same fade-out,
        // fade-in and main phases before start().
        AnimatorSet.Builder fadeOutBuilder = fadeOutSet.play(eventFadeOutScaleX).with(eventFadeOutScaleY).with(titleFadeOutAlpha).with(descriptionFadeOutAlpha);

        // fading in the new icon and text
        AnimatorSet fadeInSet = new AnimatorSet();
        ObjectAnimator eventFadeInScaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 0.1f, 1);
        ObjectAnimator eventFadeInScaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 0.1f, 1);
        ObjectAnimator titleFadeInAlpha = ObjectAnimator.ofFloat(titleView, "alpha", 0.2f, 1);
        ObjectAnimator descriptionFadeInAlpha = ObjectAnimator.ofFloat(descriptionView, "alpha", 0.2f, 1);
        fadeInSet.setDuration(DURATION / 2);
        AnimatorSet.Builder fadeInBuilder = fadeInSet.play(eventFadeInScaleX).with(eventFadeInScaleY).with(titleFadeInAlpha).with(descriptionFadeInAlpha);

        // combine the animations as set
        AnimatorSet.Builder mainBuilder = mainSet.play(fadeOutSet).before(fadeInSet);

        // between progress and wait only the icon and text change
        if ((prevState == ViewState.PROGRESS || prevState == ViewState.WAIT) &&
            (state == ViewState.PROGRESS || state == ViewState.WAIT))
        {
            mainSet.start();
            return;
        }

        // progress bar to response icon set
        if (!newState.equals(ViewState.PROGRESS) && !newState.equals(ViewState.WAIT))
        {
            // transforms the progress bar into check/x
            ObjectAnimator progressBarFadeOutAlpha = ObjectAnimator.ofFloat(progressBar, "alpha", 1, 0);
            ObjectAnimator progressBarFadeOutScaleX = ObjectAnimator.ofFloat(progressBar, "scaleX", 1, 0.1f);
            ObjectAnimator progressBarFadeOutScaleY = ObjectAnimator.ofFloat(progressBar, "scaleY", 1, 0.1f);
            fadeOutBuilder.with(progressBarFadeOutAlpha).with(progressBarFadeOutScaleX).with(progressBarFadeOutScaleY);
            ObjectAnimator circleFadeInScaleX = ObjectAnimator.ofFloat(circleView, "scaleX", 0.1f, 1);
            ObjectAnimator circleFadeInScaleY = ObjectAnimator.ofFloat(circleView, "scaleY", 0.1f, 1);
            fadeInBuilder.with(circleFadeInScaleX).with(circleFadeInScaleY);
            if (newState.equals(ViewState.ERROR))
            {
                // ArgbEvaluator blends the two colours channel by channel. ofInt alone would
                // interpolate the packed integers and produce unrelated colours along the way.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(successTypedValue.data, failTypedValue.data);
                valueAnimator.setDuration(DURATION);
                valueAnimator.setEvaluator(new ArgbEvaluator());
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator)
                    {
                        backgroundView.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                    }
                });
                // The icon rotation from 0 to 90 degrees runs only for ERROR, during fade-in. The
                // reverse branch rotates it from 90 back to 0.
                ObjectAnimator eventRotateInAnimation = ObjectAnimator.ofFloat(iconView, "rotation", 0, 90);
                mainBuilder.with(valueAnimator);
                //show retry button
                Animator retryShowAnimation = AnimatorInflater.loadAnimator(context, R.animator.nv_slide_up);
                retryShowAnimation.setTarget(retryButton);
                fadeInBuilder.with(retryShowAnimation).with(eventRotateInAnimation);
            }
        }
        else
        {
            // transform check/x back into the progress bar
            ValueAnimator valueAnimator = ValueAnimator.ofInt(failTypedValue.data, successTypedValue.data);
            valueAnimator.setDuration(DURATION);
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    backgroundView.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                }
            });

            mainBuilder.with(valueAnimator);
            ObjectAnimator eventRotateOutAnimation = ObjectAnimator.ofFloat(iconView, "rotation", 90, 0);
            ObjectAnimator circleFadeOutScaleX = ObjectAnimator.ofFloat(circleView, "scaleX", 1, 0.1f);
            ObjectAnimator circleFadeOutScaleY = ObjectAnimator.ofFloat(circleView, "scaleY", 1, 0.1f);
            fadeOutBuilder.with(circleFadeOutScaleX).with(circleFadeOutScaleY).with(eventRotateOutAnimation);

            ObjectAnimator barFadeInAlpha = ObjectAnimator.ofFloat(progressBar, "alpha", 0, 1);
            ObjectAnimator barFadeInScaleX = ObjectAnimator.ofFloat(progressBar, "scaleX", 0.1f, 1);
            ObjectAnimator barFadeInScaleY = ObjectAnimator.ofFloat(progressBar, "scaleY", 0.1f, 1);
            // hide retry button
            Animator retryHideAnimation = AnimatorInflater.loadAnimator(context, R.animator.nv_slide_down);
            retryHideAnimation.setTarget(retryButton);
            fadeInBuilder.with(barFadeInAlpha).with(barFadeInScaleX).with(barFadeInScaleY).with(retryHideAnimation);
        }

        // Starts the combined animation for every path except the PROGRESS/WAIT shortcut, which
        // started its own set above.
        mainSet.start();
    }
}
