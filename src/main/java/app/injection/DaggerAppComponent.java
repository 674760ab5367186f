/*
 * Builds the identity and driver licence verification view models from the Application, creating
 * their dependencies on demand. initialize sets four providers. Three of them are wrapped in
 * DoubleCheck, so the component keeps one AnalyticsHandlerImpl, one NetworkExecutorHelper and one
 * ThreadUtilAsyncExecutor for its whole life. The repository, stores, helpers, PrefsStore and view
 * models are built anew on every call, and Lordedex is fetched through
 * LordedexFactory.provideLordedex at each use. builder() is the only way in: its
 * AppComponentBuilder requires a non-null Application before build.
 */
package app.injection;

import android.app.Activity;
import android.app.Application;

import app.injection.ActivityComponent;
import app.async.AsyncExecutor;
import app.async.ThreadUtilAsyncExecutor;
import app.async.ThreadUtilAsyncExecutorFactory;
import app.license.DriverLicenseHelper;
import app.manualverification.ManualVerificationHelper;
import app.manualverification.ManualVerificationHelperImpl;
import app.util.BusinessModeHelper;
import app.util.PrefsStore;
import app.verificationinput.ManualVerificationInput;

import com.lordedex.api.analytics.AnalyticsHandler;
import com.lordedex.api.analytics.AnalyticsHandlerImpl;
import com.lordedex.api.analytics.AnalyticsHandlerImpl_Factory;
import com.lordedex.api.data.network.NetworkExecutorHelper;
import com.lordedex.api.data.network.NetworkExecutorHelper_Factory;
import com.lordedex.api.data.verification.IdentityVerificationAnalyticsImpl;
import com.lordedex.api.data.verification.IdentityVerificationRepositoryImpl;
import com.lordedex.api.data.verification.datastore.IdentityVerificationStore;
import com.lordedex.api.data.verification.datastore.NewManualIdentityVerificationStore;
import com.lordedex.api.data.verification.network.IdentityVerificationApiService;
import com.lordedex.api.domain.verification.IdentityVerificationAnalytics;
import com.lordedex.api.domain.verification.IdentityVerificationRepository;
import com.lordedex.massiv.fragment.RegistrationPaymentFragment;
import com.lordedex.massiv.ui.registration.identityverification.manual.ManualIdentityVerificationViewModel;
import com.lordedex.massiv.util.RegistrationStepsManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import license.verification.DriverLicenseViewModel;

public final class DaggerAppComponent implements AppComponent {
  private final Application application;

  private Provider<ThreadUtilAsyncExecutor> asyncExecutorProvider;

  private Provider<NetworkExecutorHelper> networkHelperProvider;

  private Provider<AnalyticsHandlerImpl> analyticsImplProvider;

  private Provider<AnalyticsHandler> analyticsHandlerProvider;

  /**
   * Reached only from AppComponentBuilder.build, after the Application check. initialize runs
   * here, so every provider is set before any view model is requested.
   */
  private DaggerAppComponent(Application application) {
    this.application = application;
    initialize(application);
  }

  public static AppComponent.ComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Each call goes through the factory again, but the ThreadUtilAsyncExecutor passed in is always
   * the component's one cached instance.
   */
  private AsyncExecutor createAsyncExecutor() {
    return AsyncExecutorFactory.provideAsyncExecutor(asyncExecutorProvider.get());
  }

  private DriverLicenseHelper createDriverLicenseHelper() {
    return new DriverLicenseHelper(application);
  }

  private IdentityVerificationApiService createApiService() {
    return ApiServiceFactory.provideApiService(LordedexFactory.provideLordedex());
  }

  /**
   * A call builds a whole new chain: the repository impl, its store through createStore and
   * createManualStore, and the API service. From the component it shares only the cached
   * NetworkExecutorHelper.
   */
  private IdentityVerificationRepository createRepository() {
    return RepositoryFactory.provideRepository(createRepositoryImpl());
  }

  private IdentityVerificationRepositoryImpl createRepositoryImpl() {
    // The arguments follow the constructor's order: store, API service, network helper, Lordedex.
    return new IdentityVerificationRepositoryImpl(createStore(), createApiService(), networkHelperProvider.get(), LordedexFactory.provideLordedex());
  }

  private IdentityVerificationStore createStore() {
    return StoreFactory.provideStore(createManualStore());
  }

  private NewManualIdentityVerificationStore createManualStore() {
    return new NewManualIdentityVerificationStore(LordedexFactory.provideLordedex());
  }

  /**
   * Each call also makes a fresh call to createPrefsStore, so BusinessModeHelper and the
   * RegistrationStepsManager built from it are not shared between view models.
   */
  private BusinessModeHelper createBusinessModeHelper() {
    return BusinessModeHelperFactory.provideBusinessModeHelper(createPrefsStore(), LordedexFactory.provideLordedex());
  }

  private RegistrationStepsManager createUtil() {
    return UtilFactory.provideUtil(LordedexFactory.provideLordedex(), createBusinessModeHelper());
  }

  private ManualVerificationHelper createManualVerificationHelper() {
    return ManualVerificationHelperFactory.provideManualVerificationHelper(createManualVerificationHelperImpl());
  }

  private ManualVerificationHelperImpl createManualVerificationHelperImpl() {
    return new ManualVerificationHelperImpl(application);
  }

  private PrefsStore createPrefsStore() {
    return ApplicationServiceFactory.providePrefsStore(application);
  }

  /**
   * The order of these assignments matters. analyticsHandlerProvider wraps analyticsImplProvider,
   * and the network helper's factory takes analyticsHandlerProvider. Assigning them in any other
   * order would hand a factory a null provider.
   */
  private void initialize(final Application application) {
    // DoubleCheck creates the instance on the first get() and returns that same instance after, so
    // AnalyticsHandlerImpl is built once per component.
    this.analyticsImplProvider = DoubleCheck.provider(AnalyticsHandlerImpl_Factory.create());
    this.analyticsHandlerProvider = AnalyticsHandlerFactory.create(analyticsImplProvider);
    this.networkHelperProvider = DoubleCheck.provider(NetworkExecutorHelper_Factory.create(analyticsHandlerProvider));
    this.asyncExecutorProvider = DoubleCheck.provider(ThreadUtilAsyncExecutorFactory.create());
  }

  /**
   * The view model gets a new ManualVerificationInput and helper. identityAnalytics() also makes a
   * new IdentityVerificationAnalyticsImpl on each call.
   */
  @Override
  public ManualIdentityVerificationViewModel manualVerificationComponent() {
    return new ManualIdentityVerificationViewModel(new ManualVerificationInput(), createManualVerificationHelper(), identityAnalytics(), LordedexFactory.provideLordedex());
  }

  @Override
  public DriverLicenseViewModel verificationComponent() {
    // The view model gets a new repository chain, the shared executor, a new DriverLicenseHelper
    // and a new RegistrationStepsManager from createUtil.
    return new DriverLicenseViewModel(createRepository(), createAsyncExecutor(), createDriverLicenseHelper(), LordedexFactory.provideLordedex(), createUtil());
  }

  @Override
  public ActivityComponent.Builder activityComponentBuilder() {
    return new ActivityComponentBuilder();
  }

  @Override
  public IdentityVerificationAnalytics identityAnalytics() {
    return IdentityAnalyticsFactory.provideIdentityAnalytics(new IdentityVerificationAnalyticsImpl());
  }

  private static final class AppComponentBuilder implements AppComponent.ComponentBuilder {
    private Application application;

    @Override
    public AppComponentBuilder application(Application application) {
      // A null Application fails here at once with a NullPointerException.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // build() throws IllegalStateException if application() was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerAppComponent(application);
    }
  }

  /**
   * An inner, non-static class, so each activity component it builds belongs to this app
   * component.
   */
  private final class ActivityComponentBuilder implements ActivityComponent.Builder {
    private Activity activity;

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      // A null Activity fails at once, and build() below throws if activity() was never called.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(activity);
    }
  }

  private final class ActivityComponentImpl implements ActivityComponent {
    private ActivityComponentImpl(Activity activity) {

    }

    @Override
    public void injectFragment(RegistrationPaymentFragment fragment) {

    }
  }
}
