/*
 * Reacts to focus changes on the view returned by access$6700: when that view gains focus while
 * enabled and focusable, ShowKeyboardRunnable is posted to it so the soft keyboard is requested on
 * a later UI-thread pass. Losing focus only steps the counters.
 */
package com.solretix.a;

import android.view.View;

final class FocusChangeListener implements ViewCallbacks.OnFocusChangeListener {
    // Control-flow counters, updated on every call
    private static int stateA;
    private static int stateB = 1;
    final NativeChallengeActivity locales;

    FocusChangeListener(NativeChallengeActivity activity) {
        this.locales = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // stateB becomes stateA+121, or stateA+23 when focus is gained; both are odd for even
        // stateA, so the closing step sets stateA to stateB+19, even again, and returns. From
        // stateA=0 with focus: stateB=23, stateA=42.
        int i = stateA;
        int i2 = (i ^ 0x7a) + ((i & 0x7a) << 1) - 0 - 1;
        stateB = i2 % 128;
        int i3 = i2 % 2;
        showKeyboard: {
            if (hasFocus) {
                i += 25;
                int i4 = i - 1;
                int i5 = (i4 & ~0) + (i4 | 0xffffffff);
                stateB = i5 % 128;
                int i6 = i5 % 2;
                if (NativeChallengeActivity.access$6700(this.locales).isEnabled()) {
                    int i7 = stateA;
                    int i8 = ((i7 | 0x4e) << 1) - (i7 ^ 0x4e) - 0 - 1;
                    stateB = i8 % 128;
                    // stateA+77 is odd when stateA is even, so the else check on isFocusable
                    // decides.
                    if (i8 % 2 == 0) {
                        boolean focusable = NativeChallengeActivity.access$6700(this.locales).isFocusable();
                        int i9 = 81 / 0;
                        if (!focusable) {
                            break showKeyboard;
                        }
                    } else if (!NativeChallengeActivity.access$6700(this.locales).isFocusable()) {
                        break showKeyboard;
                    }
                    // The runnable gets this listener and reaches the same activity through its
                    // locales field.
                    NativeChallengeActivity.access$6700(this.locales).post(new ShowKeyboardRunnable(this));
                    int i10 = stateB;
                    int i11 = i10 & ~0x7b | ~i10 & 0x7b;
                    int i12 = -(-((i10 & 0x7b) << 1));
                    int i13 = (i11 ^ i12) + ((i12 & i11) << 1);
                    stateA = i13 % 128;
                    int i14 = i13 % 2;
                }
            }
        }
        int i15 = stateB;
        int i16 = (i15 & 0x13) + (i15 | 0x13);
        stateA = i16 % 128;
        if (i16 % 2 == 0) {
            return;
        }
        throw null;
    }
}
