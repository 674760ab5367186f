/*
 * Bottom sheet behavior that keeps its usual touch handling except for drags.
 * onInterceptTouchEvent refuses to intercept ACTION_MOVE events, so a move is never taken over
 * here as a drag of the sheet. Down, up and all other actions still go to the superclass.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class NonDraggableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public NonDraggableBottomSheetBehavior() { super(); }

    public NonDraggableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE)
            return false;
        return super.onInterceptTouchEvent(parent, child, event);
    }
}
