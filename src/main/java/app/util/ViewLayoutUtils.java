package app.util;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewLayoutUtils {

    /**
     * Use this to obtain the view's size as soon as it is laid out with a non-zero width and height.
     *
     * @param view     The view to measure.
     * @param callback A SizeCallback that receives the view's width and height as soon as it is known.
     */
    public static void whenLaidOut(final View view, final SizeCallback callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() != 0 && view.getHeight() != 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    callback.onSizeKnown(view.getWidth(), view.getHeight());
                }
            }
        });
    }

    public interface SizeCallback {
        void onSizeKnown(int width, int height);
    }
}
