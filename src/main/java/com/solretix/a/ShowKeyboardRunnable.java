/*
 * Asks the input method service to show the soft keyboard for the activity's access$6700 view. The
 * Context comes from get() on access$5100 of the activity held by the FocusChangeListener.
 */
package com.solretix.a;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
    // Control-flow counters, updated on every call
    private static int stateA;
    private static int stateB = 1;
    private FocusChangeListener owner;

    ShowKeyboardRunnable(FocusChangeListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        int i = stateA;
        int i2 = ((i | 0x6e) << 1) - (i ^ 0x6e);
        int i3 = ((i2 | 0xffffffff) << 1) - ~i2;
        stateB = i3 % 128;
        int i4 = i3 % 2;
        // A null manager skips the request; flag 1 is InputMethodManager.SHOW_IMPLICIT, so the
        // keyboard is requested implicitly rather than forced.
        InputMethodManager inputMethodManager = (InputMethodManager) ((Context) NativeChallengeActivity.access$5100(this.owner.locales).get())
                .getSystemService("input_method");
        if (inputMethodManager != null) {
            int i5 = stateB;
            int i6 = ((i5 | 0x49) << 1) - ~-(~i5 & 0x49 | i5 & ~0x49) - 1;
            stateA = i6 % 128;
            int i7 = i6 % 2;
            // Runs after the focus change has been delivered, because it is posted to the view's
            // queue.
            inputMethodManager.showSoftInput(NativeChallengeActivity.access$6700(this.owner.locales), 1);
        }
        int i8 = stateB;
        int i9 = (i8 ^ 0x6f) + ((i8 & 0x6f) << 1);
        stateA = i9 % 128;
        int i10 = i9 % 2;
    }
}
