package com.lordedex.massiv.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** A double click reaches the listener once; a click after the delay gets through again. */
@RunWith(RobolectricTestRunner.class)
public class DebouncingButtonTest {
    @Test
    public void swallowsClicksWithinTheDelay() {
        DebouncingButton button = new DebouncingButton(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);

        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);

        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        button.performClick();
        assertEquals(2, clicks[0]);
    }
}
