package com.lordedex.massiv.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.binding.MainActivityBinding;
import app.util.ToastUtils;
import callbacks.RfidOrderedCallBackInterface;

import com.gigcarshare.R;
import com.google.android.material.navigation.NavigationView;
import com.lyft.kronos.KronosClock;
import com.lordedex.api.impl.responses.AppNotificationInfo;
import com.lordedex.api.impl.responses.Market;
import com.lordedex.api.impl.responses.ScheduledRental;
import com.lordedex.api.impl.responses.Service;
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.api.utils.ClockProvider;
import com.lordedex.massiv.fragment.AppNotificationFragment;
import com.lordedex.massiv.fragment.CarsharingFragment;
import com.lordedex.massiv.fragment.DamageReportFragment;
import com.lordedex.massiv.fragment.LoginFragment;
import com.lordedex.massiv.fragment.ScheduledRentalFragment;
import com.lordedex.massiv.fragment.PastTripsFragment;
import com.lordedex.massiv.fragment.PaymentPromoFragment;
import com.lordedex.massiv.fragment.ReferAFriendFragment;
import com.lordedex.massiv.fragment.RegistrationFlowFragment;
import com.lordedex.massiv.fragment.RfidCardOrderFragment;
import com.lordedex.massiv.fragment.RfidOrderedBottomSheet;
import com.lordedex.massiv.fragment.RentalExtensionFragment;
import com.lordedex.massiv.fragment.UpcomingTripDetailFragment;
import com.lordedex.massiv.fragment.UpcomingTripsFragment;
import com.lordedex.massiv.fragment.SignInFragment;
import com.lordedex.massiv.fragment.TripRatingFragment;
import com.lordedex.massiv.fragment.SettingsFragment;
import com.lordedex.massiv.util.MainActivityRouter;
import com.lordedex.massiv.util.RegistrationStepsManager;
import com.lordedex.massiv.util.WallNavigator;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The app's one main screen: a drawer around the content frame, where {@link MainActivityRouter} puts the screen that
 * the customer's state calls for. Screens of jobs that are not in the build yet are named where they open.
 */
public class MainActivity extends BaseActivity implements ExtendedActivityMarker, CarsharingFragment.DamageButtonClickListener,
        RfidOrderedCallBackInterface {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    public KronosClock clock;
    private ActionBarDrawerToggle drawerToggle;

    private MainActivityBinding binding;
    private MainActivityRouter router;
    private com.lordedex.api.interfaces.Observable geofenceNotifications;

    public static void restart(Activity activity, int resultCode) {
        activity.setResult(resultCode);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the drawer views are bound in BaseActivity.onCreate, so the layout comes first
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        super.onCreate(savedInstanceState);
        setSupportActionBar(findViewById(R.id.toolbar));
        // the toolbar's control opens the drawer (a signed-in customer's only, see updateToolbar)
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, findViewById(R.id.toolbar), R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        binding.mixedBanner.loggedOutBanner.getRoot().setOnClickListener(view -> openAuthScreen(true));
        findViewById(R.id.menu_logout).setOnClickListener(view -> logout());
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        router = new MainActivityRouter(this);
        clock = ClockProvider.INSTANCE.getKronosClock();
        router.openEntryScreen(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        router.startListening();
        // a customer's state is checked again; a guest keeps the landing screen (the router's check opens a guest's sign-up)
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) router.updateLoginState();
        else updateLoginState(false);
        geofenceNotifications = Lordedex.Companion.getInstance().observeGeofenceNotifications(this, error -> null, info -> {
            // Play services reports the entering on the geofence service's worker thread
            runOnUiThread(() -> router.showAppNotification(this, info));
            return null;
        });
    }

    @Override
    protected void onPause() {
        geofenceNotifications.dispose();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        router.onDestroyCleanup();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getCurrentFragment() != null && getCurrentFragment().getChildFragmentManager().popBackStackImmediate()) {
            // the screen's own step goes back first (the registration's policies step to its form)
        } else if (getCurrentFragment() instanceof LoginFragment && getSupportFragmentManager().popBackStackImmediate()) {
            // the second factor's code screen goes back to the sign-in form that opened it
        } else {
            new WallNavigator().navigateWallScreens(this, this);
        }
    }

    public MainActivityRouter getRouter() {
        return router;
    }

    public MainActivityRouter getFlowController() {
        return router;
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public boolean isActive() {
        return isResumed();
    }

    public boolean isTransitioning() {
        return isFinishing() || isChangingConfigurations();
    }

    private void showScreen(Fragment fragment) {
        // a screen over the map goes on the back stack, which Back pops to the map (WallNavigator's MAIN_SCREEN); a map clears it
        boolean map = fragment instanceof CarsharingFragment || fragment instanceof ScheduledRentalFragment;
        boolean stacked = !map && getCurrentFragment() != null;
        boolean popped = map && getSupportFragmentManager().getBackStackEntryCount() > 0;
        if (map) getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        String tag = fragment.getClass().getSimpleName();
        // the stack's entries and the map that pops them allow reordering, so the map beneath, which the pop brings back and
        // the replace removes, is not made again in between (made again while it left, it took the market's update and
        // started a vehicle load whose end nothing took)
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setReorderingAllowed(stacked || popped)
                .setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_right, R.animator.slide_out_left)
                .replace(R.id.content_frame, fragment, tag);
        if (stacked) transaction.addToBackStack(tag);
        transaction.commit();
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_profile) router.openProfileIfNeeded(this);
        else if (id == R.id.nav_payment) router.openPaymentIfNeeded(this);
        else if (id == R.id.nav_past_trips) openPastTrips();
        else if (id == R.id.nav_upcoming_trips) router.loadTripsThen(this, errorHandler);
        else if (id == R.id.nav_rfid_card) router.openRfidCardIfNeeded(this);
        else if (id == R.id.nav_refer_a_friend) showScreen(new ReferAFriendFragment());
        else if (id == R.id.nav_support) router.openSupport(this, true);
        return true;
    }

    private void logout() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Lordedex.Companion.getInstance().logout(this, errorHandler, () -> {
            // the guest's registration starts again from the app's own sequence, not the signed-in customer's steps
            RegistrationStepsManager.FACTORY.getInstance(Lordedex.Companion.getInstance(), null).resetRegistrationSteps(this);
            showLandingScreen();
            router.routeToCurrentState();
            return null;
        });
    }

    // region screens
    public void openMainScreen() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // a guest's map is as at the landing, under the banner that the sign-in or registration hid
        if (!Lordedex.Companion.getInstance().isCustomerLoggedIn()) showLandingScreen();
    }

    public void showLandingScreen() {
        // a customer whose registration is not complete lands on its first open step; a guest sees the banner over the map
        boolean loggedIn = Lordedex.Companion.getInstance().isCustomerLoggedIn();
        if (loggedIn && !(getCurrentFragment() instanceof RegistrationFlowFragment)) {
            openAuthScreen(false);
        } else if (!loggedIn) {
            binding.mixedBanner.loggedOutBanner.getRoot().setVisibility(View.VISIBLE);
        }
        updateLoginState(loggedIn);
    }

    public void openLoggedInScreen() {
        updateLoginState(true);
        router.routeToCurrentState();
    }

    public void openHome() {
        router.routeToCurrentState();
    }

    public void openDashboard() {
        router.routeToCurrentState();
    }

    public void showCarsharingFragment(Set<? extends Service> services, Market market) {
        if (market != null) {
            Lordedex.Companion.getInstance().setCurrentMarket(market);
        }
        showScreen(CarsharingFragment.newInstance(services, market != null ? market.getPreferredMode() : null, router));
    }

    public void refreshCarsharingFragment() {
        Fragment current = getCurrentFragment();
        if (current instanceof CarsharingFragment) {
            ((CarsharingFragment) current).refreshVehicleSelection();
        }
    }

    public void showScheduledRentalFragment(Market market) {
        if (market != null) {
            Lordedex.Companion.getInstance().setCurrentMarket(market);
        }
        showScreen(ScheduledRentalFragment.Companion.create(market != null ? market.getPreferredMode() : null, router));
    }

    public void openAuthScreen(boolean login) {
        binding.mixedBanner.loggedOutBanner.getRoot().setVisibility(View.GONE);
        showScreen(login ? SignInFragment.newInstance(router) : RegistrationFlowFragment.newInstance(router));
    }

    public void openOnboarding() {
        // no onboarding screen stands in the tree, and nothing opens it
    }

    public void openProfile() {
        Lordedex.Companion.getInstance().getPrivacyOptions(errorHandler, options -> {
            showScreen(SettingsFragment.newInstance(options, router));
            return Unit.INSTANCE;
        });
    }

    public void openPayment() {
        showScreen(PaymentPromoFragment.newInstance());
    }

    public void openPastTrips() {
        showScreen(PastTripsFragment.newInstance());
    }

    public void openUpcomingTrips() {
        showScreen(UpcomingTripsFragment.Companion.createInstance(router));
    }

    public void openRfidCardOrder() {
        showScreen(RfidCardOrderFragment.Companion.newInstance());
    }

    public void openRfidCardStatus() {
        RfidOrderedBottomSheet.Companion.createDefault().show(getSupportFragmentManager(), RfidOrderedBottomSheet.class.getSimpleName());
    }

    @Override
    public void onRfidOrdered() {
        RfidOrderedBottomSheet.Companion.newInstance(true).show(getSupportFragmentManager(), RfidOrderedBottomSheet.class.getSimpleName());
    }

    @Override
    public void onRfidOrderCompleteDismissed() {
        openHome();
    }

    @Override
    public void onContactSupportClicked() {
        openSupport();
    }

    @Override
    public void onMemberSupportClicked() {
        openSupport();
    }

    public void openSupport() {
        requestSupportNumber();
    }

    public void openExternalSupport(Map<String, String> customData) {
        Uri.Builder url = Uri.parse(Lordedex.Companion.getInstance().getSettings().getAboutCustomerSupportUrl()).buildUpon();
        for (Map.Entry<String, String> entry : customData.entrySet()) {
            url.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        openWebPage(url.build().toString(), false);
    }

    public boolean canShowRental() {
        return isActive();
    }

    public void showActiveRental() {
        // the carsharing screen follows the rental itself and shows its live rental sheet
        if (!(getCurrentFragment() instanceof CarsharingFragment)) {
            showCarsharingFragment(com.lordedex.api.interfaces.Carsharing.Companion.getInstance().getCarsharingServices(),
                    Lordedex.Companion.getInstance().getCurrentMarketIfAvailable());
        }
    }

    public void showRentalRating() {
        showScreen(TripRatingFragment.newInstance(router));
    }

    public void showBusinessSelection(Function0<Void> action, boolean showCta, BusinessEntity preferredBusiness, Boolean shouldIntercept) {
        // no business picker stands in the tree: the trip goes on with the profile in use (BusinessModeHelper)
        action.invoke();
    }

    @Override
    public void onDamageButtonClick(Function1<View, Void> unlockCallback) {
        DamageReportFragment.newInstance(unlockCallback).show(getSupportFragmentManager(), DamageReportFragment.class.getSimpleName());
    }

    public void showAppNotification(AppNotificationInfo info) {
        AppNotificationFragment.newInstance(info.getId(), info.getImageUrl()).show(getSupportFragmentManager(), AppNotificationFragment.class.getSimpleName());
    }

    public void openWebPage(String url, boolean external) {
        if (external) {
            new WallNavigator().openUrl(this, url);
        } else {
            WebViewActivity.Companion.start(this, null, url);
        }
    }

    public void openExtendRental(ScheduledRental rental) {
        RentalExtensionFragment.Companion.newInstance(rental).show(getSupportFragmentManager(), RentalExtensionFragment.class.getSimpleName());
    }

    /** The extension sheet extended [rental]: the screen that shows it shows its new return time. */
    public void rentalExtended(ScheduledRental rental) {
        Fragment current = getCurrentFragment();
        if (current instanceof UpcomingTripDetailFragment) {
            ((UpcomingTripDetailFragment) current).showRental(rental);
        } else {
            refreshCarsharingFragment();
        }
    }

    public void onRegistrationStepResumed() {
        router.updateToolbarState();
    }

    public void onRegistrationStepPaused() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void showMessage(String message) {
        ToastUtils.INSTANCE.show(this, message);
    }
    // endregion

    // region state
    public void updateHeader(boolean loggedIn) {
        navigationView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    public void updateToolbar(boolean loggedIn) {
        drawerLayout.setDrawerLockMode(loggedIn ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(loggedIn);
    }

    public void updateMenu(boolean loggedIn) {
        findViewById(R.id.menu_logout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    public void refreshCustomer() {
        router.updateHeaderState(this);
    }

    public void onCarsharingResumed() {
        router.updateToolbarState();
    }

    public void onCarsharingPaused() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void updateLoginState(boolean loggedIn) {
        // a guest sees the logged-out banner over whatever screen the router shows
        if (loggedIn) {
            binding.mixedBanner.loggedOutBanner.getRoot().setVisibility(View.GONE);
        }
        updateHeader(loggedIn);
        updateToolbar(loggedIn);
        updateMenu(loggedIn);
    }
    // endregion
}
