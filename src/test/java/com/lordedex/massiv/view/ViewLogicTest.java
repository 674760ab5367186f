package com.lordedex.massiv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.SeekBar;
import com.gigcarshare.R;
import kotlin.Unit;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import watchers.CardNumberTextWatcher;
import watchers.DateTextWatcher;

/** The view logic that jobs rest on: debounced buttons and the text watchers of the payment form. */
@RunWith(RobolectricTestRunner.class)
public class ViewLogicTest {

    /** A double click reaches the listener once; a click after the delay gets through again. */
    @Test
    public void debouncingButtonSwallowsClicksWithinTheDelay() {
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

    /** A card number typed digit by digit, or pasted with other separators, reads in groups of four. */
    @Test
    public void cardNumberWatcherGroupsDigitsByFour() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new CardNumberTextWatcher(field));

        for (char c : "41111111".toCharArray()) {
            field.append(String.valueOf(c));
        }
        assertEquals("4111 1111", field.getText().toString());

        field.setText("4111-1111-1111-1111");
        assertEquals("4111 1111 1111 1111", field.getText().toString());
    }

    /** An expiry date typed as digits reads MM/YY, the form the card input splits on "/". */
    @Test
    public void dateWatcherWritesMonthSlashYear() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new DateTextWatcher());

        for (char c : "12256".toCharArray()) {
            field.append(String.valueOf(c));
        }
        assertEquals("12/25", field.getText().toString());
    }

    /** A required field left empty fails validation and shows the required message; filled in, it passes. */
    @Test
    public void validatingEditTextRefusesAnEmptyRequiredField() {
        ValidatingEditText field = new ValidatingEditText(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light_NoActionBar));

        assertFalse(field.validate(true));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.registration_error_required),
                String.valueOf(field.getTextInputLayout().getError()));

        field.setText("Jane");
        assertTrue(field.validate(true));
    }

    /** The slide fires its action only when let go past the end trigger; a partial slide springs back. */
    @Test
    public void slideSeekButtonFiresOnlyAtTheEndOfTheSlide() {
        SlideSeekButtonView slider = new SlideSeekButtonView(RuntimeEnvironment.getApplication());
        int[] fired = {0};
        slider.setOnSeekCompleteListener(() -> {
            fired[0]++;
            return Unit.INSTANCE;
        });
        SeekBar bar = slider.findViewById(R.id.disconnectSliderButton);
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();

        bar.setProgress(50);
        listener.onStopTrackingTouch(bar);
        assertEquals(0, fired[0]);
        assertEquals(0, bar.getProgress());

        bar.setProgress(100);
        listener.onStopTrackingTouch(bar);
        assertEquals(1, fired[0]);
    }
}
