/*
 * Injects RegistrationPaymentFragment for one Activity. Its Builder must be given that activity
 * before build().
 */
package app.injection;

import android.app.Activity;

import com.lordedex.massiv.fragment.RegistrationPaymentFragment;

public interface ActivityComponent {
    void injectFragment(RegistrationPaymentFragment fragment);

    interface Builder {
        Builder activity(Activity activity);
        ActivityComponent build();
    }
}
