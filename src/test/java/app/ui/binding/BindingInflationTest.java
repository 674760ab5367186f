/*
 * Inflates two generated view bindings under a Material Components theme and checks that each
 * binding field is the very view that findViewById returns from the inflated root, including the
 * root of an included layout.
 */
package app.ui.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import com.gigcarshare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bindings inflate their layouts and find their views, custom and Material ones included. */
@RunWith(RobolectricTestRunner.class)
public class BindingInflationTest {
    /**
     * The Material Components theme is needed because the layouts hold Material widgets, which
     * refuse to inflate under a theme that is not based on it.
     */
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light_NoActionBar));

    @Test
    public void actionButtonsFindsItsDebouncingButton() {
        ActionButtonsBinding binding = ActionButtonsBinding.inflate(inflater, null, false);
        assertSame(binding.getRoot().findViewById(R.id.bottom_sheet_cancel_button), binding.bottomSheetCancelButton);
    }

    @Test
    public void damageSelectionBindsItsNestedForm() {
        DamageSelectionBottomsheetBinding binding = DamageSelectionBottomsheetBinding.inflate(inflater, null, false);
        // An include's id replaces the id of the included layout's root, so the nested binding's
        // root must be the same instance that the lookup by that id finds.
        assertSame(binding.getRoot().findViewById(R.id.damage_during_rental_view), binding.damageDuringRental.getRoot());
        assertNotNull(binding.damageLocationsFlexbox);
    }
}
