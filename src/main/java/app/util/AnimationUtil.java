package app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gigcarshare.R;

public class AnimationUtil {

    /**
     * Fade in a view
     */
    public static void fadeIn(Context context, View fadeIn) {
        if (context != null) {
            if (fadeIn.getVisibility() != View.VISIBLE) {
                fadeIn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            }
        }
    }

    /**
     * Fade out a view
     */
    public static void fadeOut(Context context, View fadeOut) {
        if (context != null) {
            if (fadeOut.getVisibility() == View.VISIBLE) {
                fadeOut.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            }
        }
    }

    /**
     * Slide the current view forward and hide it and set the visibility of the replacing view. Sliding forward means moving to the left.
     */
    public static void slideForward(Context context, final View current, final View replacing) {
        //slide the current view out to the left
        Animation slideLeftExit = AnimationUtils.loadAnimation(context, R.anim.screen_left_exit);
        current.startAnimation(slideLeftExit);
        slideLeftExit.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                //unimplemented
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //unimplemented
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                current.setVisibility(View.GONE);
            }
        });

        //slide the replacing view in from the right
        Animation slideRightEnter = AnimationUtils.loadAnimation(context, R.anim.screen_right_enter);
        replacing.setVisibility(View.VISIBLE);
        replacing.startAnimation(slideRightEnter);
    }


    /**
     * Slide the current view back and hide it and set the visibility of the replacing view. Sliding back means sliding from left to right
     */
    public static void slideBackward(Context context, View replacing, final View current) {
        //show the replacing view, sliding from the left
        Animation slideLeftEnter = AnimationUtils.loadAnimation(context, R.anim.screen_left_enter);
        replacing.setVisibility(View.VISIBLE);
        replacing.startAnimation(slideLeftEnter);

        //hide the current view, sliding to the right
        Animation slideRightExit = AnimationUtils.loadAnimation(context, R.anim.screen_right_exit);
        current.startAnimation(slideRightExit);
        slideRightExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //unimplemented
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //unimplemented
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                current.setVisibility(View.GONE);
            }
        });
    }
}
