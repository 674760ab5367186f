/*
 * Dagger component interface exposing two verification view models, the identity analytics object
 * and a builder for ActivityComponent. ComponentBuilder takes the Application, and its build()
 * then returns the component.
 */
package app.injection;

import android.app.Application;

import app.injection.ActivityComponent;

import com.lordedex.api.domain.verification.IdentityVerificationAnalytics;
import com.lordedex.massiv.ui.registration.identityverification.manual.ManualIdentityVerificationViewModel;

import license.verification.DriverLicenseViewModel;

public interface AppComponent {
    ManualIdentityVerificationViewModel manualVerificationComponent();
    DriverLicenseViewModel verificationComponent();
    ActivityComponent.Builder activityComponentBuilder();
    IdentityVerificationAnalytics identityAnalytics();

    interface ComponentBuilder {
        ComponentBuilder application(Application application);
        AppComponent build();
    }
}
