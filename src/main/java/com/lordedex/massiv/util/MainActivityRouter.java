/*
 * Routes a MainActivity between its screens from login state, registration progress, market type
 * and rental state, and forwards UI updates to it. Many open-and-run entry points go through
 * checkLoginThen. It runs the requested action only for a logged-in customer with complete
 * registration steps; anyone else goes to the auth screen, the landing screen or the registration
 * website. routeToCurrentState chooses between the active rental and a market screen found from
 * the device position. Rental state arrives as sticky RentalStateEvent posts once startListening
 * has started the RentalStateManager and registered with EventBus, and onDestroyCleanup undoes
 * both, so the two calls must be paired.
 */
package com.lordedex.massiv.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.analytics2.AnalyticsManager;
import app.availability.RentalStateManager;
import app.util.AnalyticsTracker2;
import app.util.AnalyticsTracker2;
import app.util.AppConfig;
import app.util.BusinessModeHelper;
import app.util.LanguageHelper;
import app.util.PrefsStore;
import app.util.UrlUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import event.RentalStateEvent;

import com.gigcarshare.R;
import com.lordedex.api.impl.enums.MarketType;
import com.lordedex.api.impl.responses.AppNotificationInfo;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.impl.responses.Market;
import com.lordedex.api.impl.responses.Rental;
import com.lordedex.api.impl.responses.Service;
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity;
import com.lordedex.api.impl.utils.LocationUtil;
import com.lordedex.api.interfaces.Carsharing;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.api.utils.NearestMarket;
import com.lordedex.massiv.activity.MainActivity;
import com.lordedex.massiv.enumerable.ContactSupportMode;
import com.lordedex.massiv.fragment.CarsharingFragment;
import com.lordedex.massiv.fragment.ScheduledRentalFragment;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import referrals.ReferralEvents;

import kotlin.Unit;

import trips.TripsLoader;

public class MainActivityRouter {

    /**
     * Observes the current rental; started by startListening, stopped by onDestroyCleanup, and its
     * state is read by routeToCurrentState.
     */
    public RentalStateManager rentalStateManager;
    /**
     * Target of routing; lambdas handed to checkLoginThen receive this same instance as their
     * target.
     */
    private MainActivity activity;
    BusinessModeHelper registrationHelper;
    /**
     * Holds the registration steps and license flag that decide whether registration counts as
     * complete.
     */
    RegistrationStepsManager sessionHelper;
    /**
     * Built once per router from the shared SDK instance and used only by loadTripsThen.
     */
    private final TripsLoader tripsLoader = new TripsLoader(Lordedex.Companion.getInstance());

    /**
     * Creates the helpers from the shared SDK instance and the activity's preferences; nothing is
     * observed until startListening is called.
     */
    public MainActivityRouter(MainActivity activity) {
        this.activity = activity;
        registrationHelper = new BusinessModeHelper(PrefsStore.getInstance(activity), Lordedex.Companion.getInstance());
        sessionHelper = RegistrationStepsManager.FACTORY.getInstance(Lordedex.Companion.getInstance(), registrationHelper);
        rentalStateManager = new RentalStateManager(activity.getContext());
    }

    /**
     * Removing the sticky event keeps a later registration, for instance by a new router, from
     * being handed this stale rental state.
     */
    public void onDestroyCleanup() {
        EventBus.getDefault().removeStickyEvent(RentalStateEvent.class);
        unregisterEventBus(this);
        rentalStateManager.stopObservingRental();
    }

    public void updateHeaderState(MainActivity activity) {
        activity.updateHeader(Lordedex.Companion.getInstance().isCustomerLoggedIn());
    }

    public void showAppNotification(MainActivity activity, AppNotificationInfo info) {
        activity.showAppNotification(info);
    }

    /**
     * Opens external support with ids only when external content is allowed, the config selects
     * the external-URL mode and the app is online. Every other case falls back to the in-app
     * support screen.
     */
    public void openSupport(MainActivity activity, boolean isAllowedExternalContent) {
        if (isAllowedExternalContent) {
            if (AppConfig.INSTANCE.getContactSupportMode() == ContactSupportMode.EXTERNAL_URL && Lordedex.Companion.isOnline()) {
                Map<String, String> customData = new HashMap<>();
                Rental rental = Lordedex.Companion.getInstance().getRental();
                Customer customer = Lordedex.Companion.getInstance().getLoggedInCustomer();
                Market market = Lordedex.Companion.getInstance().getCurrentMarketIfAvailable();
                // Ids are added only for objects the SDK currently has, so a logged-out user with
                // no market sends just the device id.
                if (rental != null) customData.put("rental_id", String.valueOf(rental.getId()));
                if (customer != null) customData.put("customer_id", String.valueOf(customer.getId()));
                if (market != null) customData.put("market_id", String.valueOf(market.getId()));
                // The device id is put even when the lookup yields null.
                String androidId = Settings.Secure.getString(activity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                customData.put("device_id", androidId);

                activity.openExternalSupport(customData);
            } else {
                activity.openSupport();
            }
        } else {
            activity.openSupport();
        }

    }

    public void updateToolbarState() {
        activity.updateToolbar(Lordedex.Companion.getInstance().isCustomerLoggedIn());
    }

    /**
     * The login UI is refreshed only on checkLoginThen's success path; otherwise the customer is
     * redirected instead.
     */
    public void updateLoginState() {
        checkLoginThen(this::updateLoginUi, false);
    }

    public void showNoMarketScreen() {
        showMarketScreen(null);
    }
    /**
     * Opens the carsharing fragment when it is not already shown; otherwise it keeps the fragment
     * and only refreshes it. Null, as passed by showNoMarketScreen, opens it without a market.
     */
    public void showMarketScreen(Market market) {
        if (!(activity.getCurrentFragment() instanceof CarsharingFragment)) {
            openCarsharingMarket(market);
        } else {
            // a market the SDK no longer holds (cleared by the sign-out) is set again, as openCarsharingMarket does
            if (market != null && !market.equals(Lordedex.Companion.getInstance().getCurrentMarketIfAvailable())) {
                Lordedex.Companion.getInstance().setCurrentMarket(market);
            }
            activity.refreshCarsharingFragment();
        }
    }

    /**
     * Checks run in order and the first match wins. A logged-in customer with incomplete steps is
     * logged out. A scheduled market without completed registration goes to registration. A
     * login-required config sends a logged-out user to registration. Only after all of these does
     * onPermitted run.
     */
    public void ensureRegistered( MainActivity activity, Function0<Void> onPermitted) {
         if (Lordedex.Companion.getInstance().isCustomerLoggedIn() && !isRegistrationComplete()) {
            logoutAndOpenRegistration();
        } else if (!isRegistrationComplete() && Lordedex.Companion.getInstance().getMarketType() == MarketType.SCHEDULED) {
            openRegistration(activity);
        } else if (AppConfig.INSTANCE.isLoginRequired() && !Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            openRegistration(activity);
        } else {
             onPermitted.invoke();
        }
    }

    public void openOnboarding(MainActivity activity) {
        activity.openOnboarding();
    }

    /**
     * Opens the same auth screen as openLoginScreen, with false where login passes true.
     */
    public void openRegistration(MainActivity activity) {
        activity.openAuthScreen(false);
    }

    public void openLoginScreen(MainActivity activity) {
        activity.openAuthScreen(true);
    }

    /**
     * Logged-in users go straight in, and with the skip-registration setting the auth screen
     * opens. Otherwise the nearest market's preferred mode decides between the auth screen and the
     * landing page.
     */
    public void openEntryScreen(MainActivity activity) {
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            activity.openLoggedInScreen();
        } else if (Lordedex.Companion.getInstance().getSettings().getSkipAppRegistrationScreen()) {
            activity.openAuthScreen(false);
        } else {
            Lordedex.Companion.getInstance().getNearestMarketByPosition(
                    LocationUtil.INSTANCE.getLatLng(),
                    (com.lordedex.api.interfaces.Error error) -> {
                        activity.showLandingScreen();
                        return null;
                    },
                    (NearestMarket market) -> {
                        if (market.getMarket().getPreferredMode() == MarketType.SCHEDULED) {
                            activity.openAuthScreen(false);
                        } else  {
                            activity.showLandingScreen();
                        }
                        return null;
                    }
            );
        }
    }

    public void openHomeIfNeeded() {
        checkLoginThen(this::openHomeFragment, false);
    }

    public void openProfileIfNeeded(MainActivity activity) {
        checkLoginThen((MainActivity target) -> {
            activity.openProfile();
            return null;
        }, false);
    }

    /**
     * The lambda's target is ignored; the RFID screen opens on the activity passed in.
     */
    public void openRfidCardIfNeeded(MainActivity activity) {
        checkLoginThen((MainActivity target) -> openRfidCardScreen(activity, target), false);
    }

    /**
     * Because the subscription is sticky, a RentalStateEvent posted earlier is delivered as soon
     * as registration happens.
     */
    public void startListening() {
        rentalStateManager.startObservingRental();
        registerEventBus(this);
    }

    /**
     * Only a logged-in customer in IN_RENTAL sees the active rental; everyone else, logged-out
     * users included, gets a market screen from the nearest-market lookup.
     */
    public void routeToCurrentState() {
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            RentalStateManager.RentalState state = rentalStateManager.getState();
            if (state != null && state == RentalStateManager.RentalState.IN_RENTAL) {
                refreshRentalIfActive();
            } else {
                findNearestMarket();
            }
        } else {
            findNearestMarket();
        }
    }

    /**
     * Returns true when the action was handed to the business selection, which runs it later.
     * Returns false when it ran at once because the customer is logged out or offline.
     */
    public boolean proceedIfOnline(Function0<Void> action, boolean showCta, BusinessEntity preferredBusiness, Boolean shouldIntercept) {
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn() && Lordedex.Companion.isOnline()) {
            proceedWithEntity(() -> {
                action.invoke();
                return null;
            }, showCta, preferredBusiness, shouldIntercept);
            return true;
        } else {
            action.invoke();
            return false;
        }
    }

    /**
     * Resets the license confirmation, reloads the registration steps and then routes. One
     * callback serves both error and success, so routing happens even when the fetch fails.
     */
    public void restartFlow() {
        sessionHelper.setLicenseConfirmed(false);
        // the steps first: with none loaded the registration counts as complete
        Function1<Object, Unit> route = loaded -> {
            checkLoginThen((MainActivity target) -> {
                routeToMainScreen(target);
                return null;
            }, true);
            return null;
        };
        sessionHelper.fetchRegistrationSteps(activity, route, route);
    }

    /**
     * Uses the SDK's current market, which may be null. Scheduled selects the scheduled-rental
     * flow, otherwise the carsharing market screen.
     */
    public void openMarket(MainActivity activity, boolean scheduled) {
        Market market = Lordedex.Companion.getInstance().getCurrentMarketIfAvailable();
        if (scheduled) {
            showMarketSelection(market);
        } else {
            showMarketScreen(market);
        }
    }

    /**
     * Cancellation and rental end both re-route from the current state.
     */
    public void onReservationCancelled() {
        routeToCurrentState();
    }

    public void onRentalEnded() {
        routeToCurrentState();
    }

    public void openDashboard(MainActivity activity) {
        activity.openDashboard();
    }

    public void openPaymentIfNeeded(MainActivity activity) {
        checkLoginThen((MainActivity target) -> {
            activity.openPayment();
            return null;
        }, false);
    }

    public void showDefaultMarketSelection() {
        showMarketSelection(null);
    }

    /**
     * Logged-out users go to registration. A logged-in user gets the scheduled-rental fragment
     * unless it is already on screen, in which case nothing happens.
     */
    public void showMarketSelection(Market market) {
        if (!Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            openRegistration(activity);
        } else {
            if (!(activity.getCurrentFragment() instanceof ScheduledRentalFragment)) {
                openMarketSelection(market);
            }

        }
    }

    /**
     * Converts a RuntimeException thrown by action into an SDK Error for onError; other throwables
     * propagate.
     */
    public static void runWithErrorHandler(Function1<com.lordedex.api.interfaces.Error, Unit> onError, Function0<Unit> action) {
        try {
            action.invoke();
        } catch (RuntimeException e) {
            onError.invoke(new com.lordedex.api.interfaces.Error(e));
        }
    }

    /**
     * Restarts MainActivity with RESULT_OK, then finishes the calling activity.
     */
    public static void closeToMainActivity(Activity activity) {
        MainActivity.restart(activity, Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * restartFlow runs first; the user id then goes to Branch when enabled, and to analytics.
     */
    public void onCustomerLoggedIn(Customer customer) {
        restartFlow();
        final String userId = String.valueOf(customer.getId());
        if (AppConfig.INSTANCE.isBranchSDKEnabled()) {
            Branch.getInstance(activity.getContext()).setIdentity(userId);
        }
        AnalyticsTracker2.setUserProperty("user_id", userId);
        AnalyticsTracker2.trackSessionCreation(activity.getContext());
    }

    /**
     * Tracks the sign-up and, with Branch enabled, logs an award event for the new customer's id
     * before routing. A JSON error is printed and routing still happens.
     */
    public void onSignUpCompleted(Activity activity) {
        AnalyticsManager.INSTANCE.trackEvent(activity.getString(R.string.event_name_mobile_sign_up_completed), new HashMap<>());
        AnalyticsTracker2.trackCustomerRegistered(activity.getApplicationContext());
        if (AppConfig.INSTANCE.isBranchSDKEnabled()) {
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("issue_to", String.valueOf(Lordedex.Companion.getInstance().getLoggedInCustomer().getId()));
                ReferralEvents.INSTANCE.logEvent(Branch.getInstance(activity.getApplicationContext()), "Award Credits", eventData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        routeToCurrentState();
    }

    /**
     * The callback runs only when checkLoginThen's checks pass; the activity parameter is not
     * used.
     */
    public void runAfterSelection(MainActivity activity, Function0<Void> callback) {
        checkLoginThen((MainActivity target) -> {
            callback.invoke();
            return null;
        }, false);
    }

    /**
     * Loads trips after the login checks. PAST opens past trips and PAST_AND_UPCOMING opens
     * upcoming trips; any other period leaves the screen unchanged.
     */
    public void loadTripsThen(MainActivity activity, Function1<com.lordedex.api.interfaces.Error, Unit> onError) {
        checkLoginThen((MainActivity target) -> {
            tripsLoader.loadTrips(
                    onError,
                    (TripsLoader.Period period) -> {
                        switch (period) {
                            case PAST:
                                activity.openPastTrips();
                                break;
                            case PAST_AND_UPCOMING:
                                activity.openUpcomingTrips();
                                break;
                            default:
                                break;
                        }
                        return Unit.INSTANCE;
                    }
            );
            return null;
        }, false);
    }

    /**
     * Hands routeByMarketType to WallNavigator.executeWithErrorHandling with the given activity.
     */
    public void requestPermissionsThen(Activity activity) {
        WallNavigator.executeWithErrorHandling(activity, this::routeByMarketType);
    }

    /**
     * Shows the rental rating; reached from a RATE_RENTAL event when rating is not skipped.
     */
    public void showWelcomeScreen() {
        activity.showRentalRating();
    }

    /**
     * The message is shown on checkLoginThen's target, which is the router's activity, not
     * necessarily the parameter.
     */
    public void showAlertMessage(MainActivity activity, String message) {
        checkLoginThen((MainActivity target) -> {
            target.showMessage(message);
            return null;
        }, false);
    }

    public void updateMenuState() {
        activity.updateMenu(Lordedex.Companion.getInstance().isCustomerLoggedIn());
    }

    /**
     * With the skip-registration setting, a logged-in customer is logged out and the registration
     * website opens whatever the logout result, while a logged-out one sees the auth screen.
     * Without the setting the landing screen is shown.
     */
    public void logoutAndOpenRegistration() {
        Lordedex rideApi =  Lordedex.Companion.getInstance();

        if (Lordedex.Companion.getInstance().getSettings().getSkipAppRegistrationScreen()) {
            if(rideApi.isCustomerLoggedIn()) {
                rideApi.logout(activity,
                        (com.lordedex.api.interfaces.Error error) -> {
                            openRegistrationWebsite(activity, false);
                            return null;
                        },
                        () -> {
                            openRegistrationWebsite(activity, false);
                            return null;
                        });
            } else {
                activity.openAuthScreen(false);
            }
        } else {
            activity.showLandingScreen();
        }
    }

    /**
     * Opens the registration URL from the SDK settings in an external viewer, tagged with a target
     * and the current language. Nothing happens when the URL is null, empty or invalid.
     */
    public void openRegistrationWebsite(Activity activity, boolean appRegistration) {
        final String uri = Lordedex.Companion.getInstance().getSettings().getWebUserRegistrationUrl();

        if (uri != null && !TextUtils.isEmpty(uri) && URLUtil.isValidUrl(uri)) {
            HashMap<String, String> params = new HashMap<>();
            if (appRegistration) {
                params.put("target", "app-registration");
            } else {
                params.put("target", "incomplete-registration");
            }

            params.put("language", LanguageHelper.getLanguage());

            Intent intent = new Intent(Intent.ACTION_VIEW, UrlUtils.buildURI(uri, params));
            // Starting only when some activity can handle the intent avoids an
            // ActivityNotFoundException on devices with no browser.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Gate for the routing actions. A logged-in customer runs action when registration is
     * complete. Otherwise, with the skip-registration setting, they are logged out and sent to the
     * registration website; without it the landing screen is shown. A logged-out customer goes to
     * the auth screen, or, when shouldReloadProfile is set, to auth only in a scheduled market and
     * to routeToCurrentState otherwise.
     */
    private void checkLoginThen(Function1<MainActivity, Void> action, boolean shouldReloadProfile) {
        Lordedex rideApi =  Lordedex.Companion.getInstance();

        if (rideApi.isCustomerLoggedIn()) {
            if (Lordedex.Companion.getInstance().getSettings().getSkipAppRegistrationScreen()) {
                if (!sessionHelper.isRegistrationComplete(activity)) {
                    rideApi.logout(activity,
                            (com.lordedex.api.interfaces.Error error) -> {
                                handleLogoutError(error);
                                return null;
                            },
                            () -> {
                                handleLogoutSuccess();
                                return null;
                            });
                } else {
                    action.invoke(activity);
                }
                // The action may already have run before any steps were loaded, so they are
                // fetched and checked again. An incomplete result logs out and opens the
                // registration website. shouldReloadProfile skips this because restartFlow has
                // just fetched them.
                if (!shouldReloadProfile && sessionHelper.getActiveSteps(registrationHelper) == null) {
                    sessionHelper.fetchRegistrationSteps(activity, (com.lordedex.api.interfaces.Error error) -> {
                        // A fetch error is dropped, leaving the earlier decision in place.
                        ignoreRegistrationError(error);
                        return null;
                    }, (ArrayList<RegistrationStepsManager.RegistrationStepInfo> entities) -> {
                        if (!sessionHelper.isRegistrationComplete(activity)) {
                            rideApi.logout(activity,
                                    (com.lordedex.api.interfaces.Error error) -> {
                                        handleLogoutFailure(error);
                                        return null;
                                    },
                                    () -> {
                                        handleLogoutSkipped();
                                        return null;
                                    });
                        }
                        return null;
                    });
                }
            } else {
                if (!isRegistrationComplete()) {
                    activity.showLandingScreen();
                } else {
                    action.invoke(activity);
                }
                // Same recheck as above, but an incomplete result only shows the landing screen.
                if (!shouldReloadProfile && sessionHelper.getActiveSteps(registrationHelper) == null) {
                    sessionHelper.fetchRegistrationSteps(activity, (com.lordedex.api.interfaces.Error error) -> {
                        ignoreSignUpError(error);
                        return null;
                    }, (ArrayList<RegistrationStepsManager.RegistrationStepInfo> entities) -> {
                        if (!isRegistrationComplete()) {
                            activity.showLandingScreen();
                        }
                        return null;
                    });
                }
            }
        } else if (shouldReloadProfile) {
            if (Lordedex.Companion.getInstance().getMarketType() == MarketType.SCHEDULED) {
                activity.openAuthScreen(false);
            } else {
                routeToCurrentState();
            }
        } else {
            activity.openAuthScreen(false);
        }
    }

    /**
     * False for any logged-out user, so callers treat logged out as not registered.
     */
    private boolean isRegistrationComplete() {
        Lordedex rideApi =  Lordedex.Companion.getInstance();
        return rideApi.isCustomerLoggedIn()
                && sessionHelper.isRegistrationComplete(activity);
    }

    /**
     * Loads the services, then calls onInitialized at once when several can be chosen from.
     * Otherwise Carsharing.initialize receives the set together with onError and onInitialized.
     * For example, three services with selection disabled go through initialize.
     */
    static void loadServicesThen(Function1<com.lordedex.api.interfaces.Error, Unit> onError,
                                 Function0<Unit> onInitialized) {

        loadServices(
                    onError,
                    (Set<? extends Service> services) -> {
                        if (hasMultipleServices(services)) {
                            onInitialized.invoke();
                        } else {
                        Carsharing.Companion.getInstance().initialize((Set<Service>) services, onError, onInitialized);
                        }
                        return null;
                    });
    }

    /**
     * True only for more than one service with selection enabled in the config; three services
     * with selection off return false.
     */
    private static boolean hasMultipleServices(Set<? extends Service> services) {
        return services.size() > 1 && AppConfig.INSTANCE.isServiceSelectionEnabled();
    }

    /**
     * Uses the SDK's cached services when present, otherwise fetches them from the SDK and passes
     * the result on.
     */
    private static void loadServices(Function1<com.lordedex.api.interfaces.Error, Unit> onError,
                                     Function1<Set<? extends Service>, Void> onServicesObtained) {
        // Checked again under the lock so concurrent callers fetch the services only once.
        if (Lordedex.Companion.getInstance().getServicesToShow() == null) {
            synchronized (Lordedex.class) {
                if (Lordedex.Companion.getInstance()
                        .getServicesToShow() == null) {

                    Lordedex.Companion.getInstance().getCarsharingServices(
                            onError,
                            (Set<? extends Service> services) -> {
                                onServicesObtained.invoke(services);
                                return null;
                            }
                    );

                } else {
                    onServicesObtained.invoke(Lordedex.Companion.getInstance()
                            .getServicesToShow());
                }
            }
        } else {
            Lordedex.Companion.getInstance();
            onServicesObtained.invoke(Lordedex.Companion
                    .getInstance()
                    .getServicesToShow());
        }
    }

    private void proceedWithEntity(Function0<Void> action, boolean showCta, BusinessEntity preferredBusiness, Boolean shouldIntercept) {
        activity.showBusinessSelection(action, showCta, preferredBusiness, shouldIntercept);
    }

    /**
     * EventBus throws when the same subscriber registers twice, so the check makes repeated
     * startListening calls harmless.
     */
    private static void registerEventBus(MainActivityRouter activity) {
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
    }

    /**
     * Unregisters only if registered, then clears EventBus's subscriber caches.
     */
    private static void unregisterEventBus(MainActivityRouter activity) {
        if (EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
            EventBus.clearCaches();
        }
    }

    /**
     * Being sticky, this also runs on registration with the last posted event. Events are ignored
     * while the activity is inactive or transitioning. FREE restarts the flow and IN_RENTAL shows
     * the rental. RATE_RENTAL shows the rating, or restarts when rating is skipped. Any other
     * state does nothing.
     */
    @Subscribe(sticky = true)
    public void onCustomerStateEvent(RentalStateEvent event) {
        if (!activity.isActive() || activity.isTransitioning()) return;
        if (event.getState() == RentalStateManager.RentalState.FREE) {
            restartFlow();
        } else if (event.getState() == RentalStateManager.RentalState.IN_RENTAL) {
            refreshRentalIfActive();
        } else if (event.getState() == RentalStateManager.RentalState.RATE_RENTAL) {
            if (AppConfig.INSTANCE.isRentalRatingSkipped()) {
                restartFlow();
            } else {
                showWelcomeScreen();
            }
        }
    }

    /**
     * Shows the active rental only when the activity reports that it can.
     */
    private void refreshRentalIfActive() {
        if (activity.canShowRental()) {
            activity.showActiveRental();
        }
    }

    private Void openHomeFragment(MainActivity activity) {
        activity.openHome();
        return null;
    }

    /**
     * Looks up the market nearest the device position; a lookup error shows the screen with no
     * market.
     */
    private void findNearestMarket() {
        Lordedex.Companion.getInstance().getNearestMarketByPosition(
                LocationUtil.INSTANCE.getLatLng(),
                (com.lordedex.api.interfaces.Error error) -> {
                    onNearestMarketError(error);
                    return null;
                },
                (NearestMarket market) -> {
                    onNearestMarketFound(market);
                    return null;
                }
        );
    }

    /**
     * Opens the carsharing fragment with the carsharing services and the given market, which may
     * be null.
     */
    private void openCarsharingMarket(Market market) {
        activity.showCarsharingFragment(Carsharing.Companion.getInstance().getCarsharingServices(), market);
    }

    public void openMarketSelection(Market market) {
        activity.showScheduledRentalFragment(market);
    }

    /**
     * Scheduled markets go to the auth screen; all others re-route from the current state.
     */
    private Void routeByMarketType() {
        if (Lordedex.Companion.getInstance().getMarketType() == MarketType.SCHEDULED) {
            activity.openAuthScreen(false);
        } else {
            routeToCurrentState();
        }
        return null;
    }

    /**
     * Preferred mode picks the flow and position decides whether a market is passed. Inside a
     * scheduled market opens its selection, inside any other opens its carsharing screen, and
     * outside either kind shows the no-market screen.
     */
    private void onNearestMarketFound(NearestMarket nearestMarket) {
        if (nearestMarket.getMarket().getPreferredMode() == MarketType.SCHEDULED) {
            if (nearestMarket.getMode() == NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE) {
                showMarketSelection(nearestMarket.getMarket());
            } else {
                showNoMarketScreen();
            }
        } else {
            if (nearestMarket.getMode() == NearestMarket.CustomerMarketPositionMode.CUSTOMER_INSIDE) {
                showMarketScreen(nearestMarket.getMarket());
            } else {
                showNoMarketScreen();
            }
        }
    }

    /**
     * Does nothing when no customer is logged in. An ordered card shows its status, otherwise the
     * order screen opens.
     */
    private void openRfidCardScreen(MainActivity activity) {
        Customer customer = Lordedex.Companion.getInstance().getLoggedInCustomer();
        if (customer != null) {
            if (customer.isRfidCardOrdered()) {
                activity.openRfidCardStatus();
            } else {
                activity.openRfidCardOrder();
            }
        }
    }

    /**
     * Adapts routeToCurrentState to checkLoginThen's callback type; the target is unused.
     */
    private Void routeToMainScreen(MainActivity activity){
        routeToCurrentState();
        return null;
    }

    private Void updateLoginUi(MainActivity activity) {
        activity.updateLoginState(Lordedex.Companion.getInstance().isCustomerLoggedIn());
        return null;
    }

    private Void openRfidCardScreen(MainActivity activity, MainActivity target) {
        openRfidCardScreen(activity);
        return null;
    }

    /**
     * No-op: a failed step fetch leaves the user where checkLoginThen already put them.
     */
    private static void ignoreRegistrationError(com.lordedex.api.interfaces.Error error) {
    }

    /**
     * This and the other logout handlers below all open the incomplete-registration website,
     * whatever the logout result.
     */
    private Unit handleLogoutSkipped() {
        openRegistrationWebsite(activity, false);
        return null;
    }

    private Unit handleLogoutFailure(com.lordedex.api.interfaces.Error error) {
        openRegistrationWebsite(activity, false);
        return null;
    }

    /**
     * No-op, like ignoreRegistrationError.
     */
    private static void ignoreSignUpError(com.lordedex.api.interfaces.Error error) {
    }

    /**
     * A failed nearest-market lookup still opens the carsharing screen, just with no market.
     */
    private Unit onNearestMarketError(com.lordedex.api.interfaces.Error error) {
        showNoMarketScreen();
        return null;
    }

    private Unit handleLogoutSuccess() {
        openRegistrationWebsite(activity, false);
        return null;
    }

    private Unit handleLogoutError(com.lordedex.api.interfaces.Error error) {
        openRegistrationWebsite(activity, false);
        return null;
    }
}
