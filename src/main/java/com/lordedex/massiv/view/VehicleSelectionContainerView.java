/*
 * Runs the bottom vehicle picker: a page-snapping horizontal carousel of vehicles ordered by
 * distance, an optional vehicle-type slider headed by an all-cars entry, a reserve button, a
 * secondary multi-day or instant-rental button, and the default payment card row. initialize must
 * be called first, because it inflates and binds the views and creates the vehicle adapter that
 * most other methods use. Vehicle events arrive through the fragment and adapter listener methods,
 * which edit the adapter, replace the current reservation and move the carousel. The snap helper
 * then records the centred vehicle or type and reports focus and type changes to the selection
 * listener. Button enablement combines the reservationEnabled flag with connectivity, and
 * readiness reaches the VehiclesAvailableListener only after the type slider is set up and either
 * vehicles exist in an on-demand market or the market is mixed.
 */
package com.lordedex.massiv.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.util.ActionBarBranding;
import app.util.AnalyticsTracker2;
import app.util.AppConfig;
import app.util.BluetoothHelper;
import app.util.BusinessModeHelper;
import app.util.DistanceUtil;
import app.util.FragmentNavigator;
import app.util.MapUtil;
import app.util.PrefsStore;
import app.util.ToastUtils;
import app.util.VehicleLocations;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gigcarshare.R;
import com.google.android.gms.maps.model.LatLng;
import com.lordedex.api.impl.enums.MarketType;
import com.lordedex.api.impl.responses.CreditCard;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.responses.VehicleType;
import com.lordedex.api.impl.responses.businesstobusiness.BusinessEntity;
import com.lordedex.api.impl.utils.LocationUtil;
import com.lordedex.api.interfaces.Carsharing;
import com.lordedex.api.interfaces.Error;
import com.lordedex.api.interfaces.Observable;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.api.offline.NetworkAdapter;
import com.lordedex.api.utils.MarketExtKt;
import com.lordedex.api.utils.VehicleExtKt;
import com.lordedex.massiv.adapter.VehicleAdapter;
import com.lordedex.massiv.adapter.VehicleTypeAdapter;
import com.lordedex.massiv.bean.VehicleReservation;
import com.lordedex.massiv.fragment.BluetoothPromptDialog;
import com.lordedex.massiv.fragment.VehicleSelectionFragment;
import com.lordedex.massiv.fragment.CreditCardPickerSheet;
import com.lordedex.massiv.fragment.BusinessEntityFragment;
import com.lordedex.massiv.model.DetailsCreditCardData;
import com.lordedex.massiv.util.BraintreePaymentHelper;
import com.lordedex.massiv.util.MainActivityRouter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lg.VehicleSelectionViewListener;

import kotlin.Unit;

/**
 * Implements the four listener interfaces so that its collaborators can call straight back into
 * it; the two adapters and the card sheet register it in initialize, setUpVehicleTypeSlider and
 * showPaymentCardPicker.
 */
public class VehicleSelectionContainerView
        extends RelativeLayout
        implements
                VehicleSelectionFragment.SelectionListener,
                VehicleTypeAdapter.ItemClickListener,
                VehicleAdapter.VehicleClickListener,
                CreditCardPickerSheet.CardListUpdateListener {

    /**
     * Replaced on every onVehicleMarked call after all its pending callbacks are cleared, so only
     * the latest 300 ms re-enable of the buttons runs.
     */
    private Handler handler;

    /**
     * Created in initialize and null before it, so updateReserveButton, isMultiDaySupported and
     * the card row click need initialize to have run.
     */
    private BusinessModeHelper userPermissions;

    /**
     * Each bound field is filled by ButterKnife.bind in initialize and is null until then.
     */
    @BindView(R.id.layout_od_sr_switch)
    View layoutScheduleReserve;

    @BindView(R.id.layout_schedule)
    View layoutSchedule;

    @BindView(R.id.reserve_default_payment_card_view)
    View defaultPaymentCardView;

    @BindView(R.id.default_payment_card_icon)
    ImageView defaultPaymentCardIcon;

    @BindView(R.id.default_payment_card_text)
    TextView defaultPaymentCardText;

    @BindView(R.id.reserve_layout)
    LinearLayout reserveLayout;

    @BindView(R.id.btn_reserve)
    MaterialDebouncingButton buttonReserve;

    @BindView(R.id.recycler_vehicle_selector)
    SmoothScrollHorizontalRecyclerView recyclerVehicleList;

    @BindView(R.id.recycler_vehicle_type_scroller)
    SmoothScrollHorizontalRecyclerView recyclerVehicleTypes;

    @BindView(R.id.view_pending_verification)
    LinearLayout pendingVerificationLayout;

    @BindView(R.id.tv_no_available_vehicles)
    View tvNoVehicles;

    @BindView(R.id.iv_no_available_vehicles_image)
    View ivNoVehicles;

    @BindView(R.id.secondary_vehicle_selection_button)
    DebouncingButton secondaryButton;

    @BindView(R.id.driver_license_update_view)
    DriverLicenseUpdateView driverLicenseUpdateView;

    /**
     * Target index of the last marked-vehicle scroll. It starts at 0 and is set to -1 when the
     * list is replaced, so the next mark jumps straight to its vehicle without the follow-up
     * animation.
     */
    private int pendingScrollIndex;
    /**
     * Set on the carousel's first completed layout, when its snap helper is attached. It is
     * cleared when vehicles are cleared or when the snap helper finds a view of neither known
     * kind, so the next layout attaches a fresh helper.
     */
    boolean vehicleListLaidOut = false;
    boolean vehicleTypesLaidOut = false;
    boolean loadingVehicles = false;
    /**
     * hasVehicles, typeSliderReady and rentalFlowStarted together gate
     * notifyVehiclesAvailableIfReady; rentalFlowStarted keeps onVehiclesReady to a single call
     * until a reset clears it.
     */
    boolean hasVehicles = false;
    boolean typeSliderReady = false;
    boolean rentalFlowStarted = false;
    /**
     * Set only through setInstantRental, and only honoured for a logged-in customer (see
     * isInstantRentalEnabled2).
     */
    boolean instantRental = false;

    /**
     * Connectivity subscription made in initialize and disposed when the view is detached.
     */
    private Observable networkObservable;

    /**
     * Adapts an optional error callback to the Unit-returning function shape the API callbacks
     * use; a null callback means the error is dropped.
     */
    private static Unit invokeErrorCallback(Function1 errorCallback, Error error) {

        if (errorCallback != null) {
            errorCallback.invoke(error);
        }

        return null;
    }

    /**
     * Network observer errors are ignored; only connectivity changes act on the buttons.
     */
    private static Unit noopNetworkCallback(Error e) {

        return null;
    }

    /**
     * Error branch of the pricing refresh in setVehicleTypes; the slider is built from the given
     * types even when the refresh fails.
     */
    private Unit onVehicleTypesRefreshed(List<VehicleType> vehicleTypes, Error error) {
        setUpVehicleTypeSlider(vehicleTypes);
        return null;
    }

    /**
     * Success branch of the same refresh, with the same effect as the error branch.
     */
    private Unit onVehicleTypesFallback(List<VehicleType> vehicleTypes) {
        setUpVehicleTypeSlider(vehicleTypes);
        return null;
    }

    private static Unit noopRefreshErrorCallback(Error e) {

        return null;
    }

    private static Unit noopRefreshCallback() {

        return null;
    }

    /**
     * Both outcomes of the forced fetch in promptForPaymentCard open the picker. After a failed
     * fetch, it shows whatever creditCards held before.
     */
    private Unit onPaymentCardsUnavailable() {
        showPaymentCardPicker();

        return null;
    }

    private Unit onPaymentCardsError(Error error) {
        showPaymentCardPicker();

        return null;
    }

    /**
     * Picks the default card from the last fetched list and renders it. When none is found,
     * defaultCreditCard keeps its earlier value, while the icon and text are still handed a null
     * card.
     */
    private Unit updateCreditCardDisplay() {
        CreditCard selectedCreditCard = BraintreePaymentHelper.getDefaultCard(creditCards);

        if (selectedCreditCard != null) {
            defaultCreditCard =
                    new DetailsCreditCardData(
                            selectedCreditCard.getCardType().toString(),
                            selectedCreditCard.getLastFourDigits(),
                            selectedCreditCard.getCardTag().toString());
        }

        BraintreePaymentHelper.displayCard(
                getContext(), selectedCreditCard, defaultPaymentCardIcon, defaultPaymentCardText);

        return null;
    }

    /**
     * For a guest nothing happens: neither callback runs and the card row's visibility is left as
     * it was. For a logged-in customer, the row is shown and the cards are requested with refresh
     * passed through; on success they are stored by setCreditCards before onFetched runs.
     */
    private void fetchPaymentCards(
            Boolean refresh, Function1<? super Error, Unit> onError, Function0<Unit> onFetched) {
        Lordedex instance = Lordedex.Companion.getInstance();

        if (instance.isCustomerLoggedIn()) {
            defaultPaymentCardView.setVisibility(VISIBLE);

            instance.getPaymentCards(
                    refresh,
                    error -> invokeErrorCallback(onError, error),
                    cardList -> setCreditCards(onFetched, cardList));
        }
    }

    /**
     * Empty pricing callbacks for resetAndRefresh, where the refresh outcome is not acted on here.
     */
    private static Unit noopPricingCallback() {

        return null;
    }

    private static Unit noopPricingErrorCallback(Error e) {

        return null;
    }

    private static Unit noopErrorCallback(Error ignored) {

        return null;
    }

    /**
     * Copies the received list into a new ArrayList before invoking onFetched, so the display and
     * the picker both read the new cards; a null onFetched is allowed.
     */
    private Unit setCreditCards(Function0 onFetched, List<CreditCard> creditCards) {
        this.creditCards = new ArrayList<>(creditCards);

        if (onFetched != null) {
            onFetched.invoke();
        }

        return null;
    }

    /**
     * Each constructor only calls the parent; the view has no content until initialize inflates
     * it.
     */
    public VehicleSelectionContainerView(Context context) {
        super(context);
    }

    public VehicleSelectionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VehicleSelectionContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private FragmentManager fragmentManager;
    /**
     * Null until the first successful card fetch, so the picker and getAvailableCreditCards can
     * receive null before then.
     */
    private ArrayList<CreditCard> creditCards;
    private VehicleSelectionViewListener selectionListener;
    /**
     * Cleared for 300 ms while a marked vehicle is brought into view. setButtonsEnabled is passed
     * this value when the snap helper lands on a new vehicle.
     */
    private boolean reservationEnabled = true;
    /**
     * Set when onVehiclesReplaced delivers a list; while it is false, onVehiclesLoaded tells the
     * listener the vehicles were reset.
     */
    private boolean vehiclesFiltered = false;
    private MainActivityRouter mainFlowController;
    private VehiclesAvailableListener vehiclesAvailableListener;
    private VehicleAdapter vehicleAdapter;
    /**
     * The vehicle view the carousel's snap helper last settled on; it is written from inside
     * findSnapView.
     */
    VehicleSelectionView selectedVehicleView;
    private DetailsCreditCardData defaultCreditCard;
    private LinearLayoutManager vehicleLayoutManager;

    /**
     * The carousel's helper only; the type slider's helper is a local created in
     * getVehicleTypeLayoutManager.
     */
    SnapHelper snapHelper;

    /**
     * Vehicle and pricing id currently targeted. A null pricing id is filled from the snapped view
     * by withPricingId when a reserve or instant-rental action is sent.
     */
    VehicleReservation reservation;
    VehicleTypeAdapter vehicleTypeAdapter;

    /**
     * An id of "0" marks the all-cars entry added in setUpVehicleTypeSlider.
     */
    VehicleType selectedVehicleType;
    VehicleTypeTabView selectedVehicleTypeView;

    /**
     * An index of -1 from findInsertIndex means no farther vehicle was found, so the new one is
     * appended; otherwise upsertVehicle places it at that index.
     */
    private void insertVehicle(int index, Vehicle vehicle) {
        if (index < 0) {
            vehicleAdapter.addItem(vehicle);
        } else {
            vehicleAdapter.upsertVehicle(index, vehicle);
        }
    }

    /**
     * Returns the position of the first listed vehicle that is farther from the user than the new
     * one. Example: existing distances 100, 300 and 500 m with a new vehicle at 350 m give 2; at
     * 600 m no entry is farther and -1 is returned; an empty list gives 0.
     */
    private int findInsertIndex(Vehicle vehicle) {
        if (getVehicles().isEmpty()) {
            return 0;
        }

        LatLng latLng = LocationUtil.INSTANCE.getLatLng();
        double distance = DistanceUtil.distanceMeters(VehicleLocations.toLatLng(vehicle), latLng);

        for (int i = 0; i < getVehicles().size(); i++) {
            if (distance < DistanceUtil.distanceMeters(VehicleLocations.toLatLng(getVehicles().get(i)), latLng)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Fetch errors are dropped; on success the default card row is redrawn.
     */
    private void loadPaymentCards(boolean refresh) {
        fetchPaymentCards(refresh, error -> noopErrorCallback(error), () -> updateCreditCardDisplay());
    }

    /**
     * Always forces a fresh fetch and opens the picker whatever the result.
     */
    private void promptForPaymentCard() {
        fetchPaymentCards(true, error -> onPaymentCardsError(error), () -> onPaymentCardsUnavailable());
    }

    /**
     * Only when the reservation has no pricing id and a snapped view exists does it return a new
     * reservation: same vehicle, with the snapped view's pricing id. In every other case the same
     * object comes back, possibly still without an id.
     */
    private VehicleReservation withPricingId(VehicleReservation reservation) {
        if (reservation.getPricingId() == null) {
            VehicleSelectionView currentView = findCurrentVehicleView();
            if (currentView != null) {
                return new VehicleReservation(reservation.getVehicle(), currentView.getPricingId());
            }
        }

        return reservation;
    }

    /**
     * Returns null before the first carousel layout has attached the snap helper. Calling
     * findSnapView also runs the overridden snap logic, which can update selectedVehicleView,
     * replace reservation and notify the selection listener.
     */
    private VehicleSelectionView findCurrentVehicleView() {
        if (recyclerVehicleList == null || recyclerVehicleList.getLayoutManager() == null || snapHelper == null) {
            return null;
        }

        View snappedView = snapHelper.findSnapView(vehicleLayoutManager);

        if (snappedView instanceof VehicleSelectionView) {
            return (VehicleSelectionView) snappedView;
        }

        return null;
    }

    /**
     * Matches by id rather than by reference. A vehicle with a null id never matches and yields
     * -1.
     */
    private int indexOfVehicle(Vehicle vehicle) {

        for (int i = 0; i < getVehicles().size(); i++) {
            Long vehId = vehicle.getId();

            if (vehId != null && vehId.equals(getVehicles().get(i).getId())) {
                return i;
            }
        }

        return -1;
    }

    private boolean isMultiDaySelected() {
        return selectedVehicleView != null
                && selectedVehicleView.getVehicle() != null
                && isMultiDaySupported(selectedVehicleView.getVehicle());
    }

    /**
     * True only when the vehicle being removed is the reserved one, the carousel is idle, and at
     * least one other vehicle remains to move to. In that case the removal waits for the carousel
     * to move off it.
     */
    private boolean shouldScrollAwayBeforeRemoval(Vehicle vehicle) {

        Long id = vehicle.getId();
        VehicleReservation reservation = this.reservation;

        if (reservation == null || id == null) {
            return false;
        }

        if (id.equals(reservation.getVehicle().getId())
                && recyclerVehicleList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && getVehicles().size() > 1) {

            return true;
        }

        return false;
    }

    /**
     * Every vehicle passes when no type adapter exists (zero or one type) or the all-cars entry
     * "0" is selected. If the slider exists but no type has been snapped yet, selectedVehicleType
     * is null and every vehicle is rejected.
     */
    private boolean matchesSelectedType(Vehicle vehicle) {
        if (vehicleTypeAdapter == null
                || selectedVehicleType != null && selectedVehicleType.getVehicleTypeId().equals("0")) {
            return true;
        }

        return selectedVehicleType != null && vehicle.isOf(selectedVehicleType);
    }

    /**
     * Builds a PagerSnapHelper whose findSnapView also records the selection. The same factory
     * serves both recyclers and branches on the class of the view found.
     */
    private SnapHelper getPagerSnapHelper() {
        return new PagerSnapHelper() {
            // Kept per helper instance, so each newly attached carousel helper treats its first
            // vehicle change as the first selection.
            private boolean firstSelection = true;

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View view = super.findSnapView(layoutManager);

                if (view instanceof VehicleSelectionView) {
                    VehicleSelectionView vehicleView = (VehicleSelectionView) view;
                    selectedVehicleView = vehicleView;

                    Vehicle previousVehicle = reservation != null ? reservation.getVehicle() : null;

                    updateSecondaryButton();

                    // Reference comparison: a different object for the same vehicle also counts as
                    // a change and rebuilds the reservation with the view's pricing id.
                    if (previousVehicle != selectedVehicleView.getVehicle()) {
                        reservation =
                                new VehicleReservation(
                                        selectedVehicleView.getVehicle(),
                                        selectedVehicleView.getPricingId());

                        // When the customer is outside the current market, the first selection is
                        // not reported as a focus; every later change is.
                        if (MarketExtKt.isCustomerInsideMarket(Lordedex.Companion.getInstance().getCurrentMarketIfAvailable()) || !firstSelection) {
                            selectionListener.onVehicleFocused(reservation.getVehicle());
                        }

                        firstSelection = false;
                        // Reapplies the button state for the newly centred vehicle, still gated by
                        // reservationEnabled and by connectivity.
                        setButtonsEnabled(reservationEnabled);
                    }

                    // The settled notification is withheld while the RecyclerView is computing a
                    // layout, so only lookups made outside a layout pass report it.
                    if (!recyclerVehicleList.isComputingLayout()) {
                        selectionListener.onSnapSettled();
                    }

                } else if (view instanceof VehicleTypeTabView) {
                    VehicleTypeTabView vehicleTypeTabView = (VehicleTypeTabView) view;

                    if (selectedVehicleTypeView != null) {
                        selectedVehicleTypeView.applyDeselectedStyle();
                    }

                    selectedVehicleTypeView = vehicleTypeTabView;
                    selectedVehicleTypeView.applySelectedStyle();

                    // The listener hears about a type only when it differs from the previous one
                    // by equals, so repeated snap lookups on the same tab do not fire again.
                    if (selectedVehicleType == null
                            || !selectedVehicleType.equals(selectedVehicleTypeView.getVehicleType())) {
                        selectedVehicleType = selectedVehicleTypeView.getVehicleType();
                        selectionListener.onVehicleTypeSelected(selectedVehicleType.getVehicleTypeId());
                    }

                } else {
                    // Reset the carousel is loaded flag if an unexpected view is given
                    vehicleListLaidOut = false;
                }

                return view;
            }
        };
    }

    /**
     * The background follows business mode; the label comes from getReserveButtonStringRes. The
     * last branding argument is false whenever a multi-day vehicle is selected or instant rental
     * is enabled.
     */
    private void updateReserveButton() {
        if (userPermissions.isBusinessMode()) {
            buttonReserve.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.b2b_button_affirmative));
        } else {
            buttonReserve.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.button_affirmative));
        }

        ActionBarBranding.applyButtonBranding(
                buttonReserve,
                getContext(),
                R.string.b2b_reserve_with_business,
                getReserveButtonStringRes(),
                !isMultiDaySelected() && !isInstantRentalEnabled2());
    }

    /**
     * Order matters: a guest always gets the register-or-login label, even when instant rental is
     * set.
     */
    private int getReserveButtonStringRes() {
        if (!Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            return R.string.reserve_car_register_or_login;
        }

        if (instantRental) {
            return R.string.instant_rentals_reserve_button;
        }

        return R.string.vehicle_selection_reserve;
    }

    /**
     * The snap helper is attached only after the first completed layout. The fling listener is
     * cleared first because SnapHelper.attachToRecyclerView throws IllegalStateException when
     * another OnFlingListener is already set.
     */
    private LinearLayoutManager getVehicleSelectionLayoutManager() {
        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Hack to check for first layout of vehicle carousel
                if (!vehicleListLaidOut) {
                    vehicleListLaidOut = true;

                    recyclerVehicleList.setOnFlingListener(null);
                    snapHelper = getPagerSnapHelper();
                    snapHelper.attachToRecyclerView(recyclerVehicleList);
                }
            }
        };
    }

    /**
     * Multi-day support of the selected vehicle takes precedence over instant rental. When neither
     * applies, the button is hidden and the reserve layout goes back to full width, undoing the
     * zero width set in showMultiDayButton.
     */
    private void updateSecondaryButton() {
        if (selectedVehicleView != null
                && selectedVehicleView.getVehicle() != null
                && isMultiDaySupported(selectedVehicleView.getVehicle())) {
            showMultiDayButton();
        } else if (isInstantRentalEnabled2()) {
            showInstantRentalsButton();
        } else {
            secondaryButton.setVisibility(GONE);

            reserveLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            reserveLayout.requestLayout();
        }
        ActionBarBranding.applyButtonBranding(
                buttonReserve,
                getContext(),
                R.string.b2b_reserve_with_business,
                getReserveButtonStringRes(),
                !isMultiDaySelected() && !isInstantRentalEnabled2());
    }

    /**
     * Clears the flag each time a new slider manager is built. Its first completed layout then
     * scrolls to the adapter's middle position and attaches a fresh snap helper.
     */
    private LinearLayoutManager getVehicleTypeLayoutManager() {
        vehicleTypesLaidOut = false;

        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Hack to check for first layout of vehicle type slider
                if (!vehicleTypesLaidOut) {
                    vehicleTypesLaidOut = true;

                    recyclerVehicleTypes.setOnFlingListener(null);
                    recyclerVehicleTypes.scrollToPosition(vehicleTypeAdapter.getMiddlePosition());

                    SnapHelper snapHelper = getPagerSnapHelper();
                    snapHelper.attachToRecyclerView(recyclerVehicleTypes);
                }
            }
        };
    }

    /**
     * Keeps the empty-state views and buttons in step with the adapter on full changes, insertions
     * and removals; item changes and moves are not observed.
     */
    private final RecyclerView.AdapterDataObserver scrollObserver =
            new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updateEmptyState();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updateEmptyState();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    updateEmptyState();
                }
            };

    /**
     * Returns the adapter's own item list; the index helpers here treat its positions as the
     * carousel positions.
     */
    private List<Vehicle> getVehicles() {
        return vehicleAdapter.getItems();
    }

    /**
     * Removes any existing Bluetooth prompt by its tag before showInstantRentalDialog adds a new
     * one, so repeated taps do not stack copies.
     */
    private void hideVehicleDetailFragment() {
        FragmentNavigator.removeFragmentByTag(
                fragmentManager, BluetoothPromptDialog.class.getSimpleName());
    }

    private void hideCardFragment() {
        FragmentNavigator.removeFragmentByTag(
                fragmentManager, CreditCardPickerSheet.class.getSimpleName());
    }

    /**
     * Removes the vehicle from the adapter; it is the last step of onVehicleRemoved.
     */
    private void selectVehicle(Vehicle vehicle) {
        vehicleAdapter.removeVehicle(vehicle);
    }

    /**
     * The one-shot listener is registered before the scroll starts, so the removal happens only
     * once the carousel has come to rest. The destination is the neighbour: removing index 4
     * scrolls to 3, and removing index 0 scrolls to 1.
     */
    private void scrollToVehicleThenSelect(Vehicle vehicle) {
        recyclerVehicleList.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            recyclerVehicleList.removeOnScrollListener(this);
                            selectVehicle(vehicle);
                        }
                    }
                });

        int index = indexOfVehicle(vehicle);

        int dest = index != 0 ? index - 1 : index + 1;
        recyclerVehicleList.smoothScrollToPosition(dest);
    }

    /**
     * Each button is enabled only when both the caller allows it and the network adapter reports
     * online.
     */
    private void setButtonsEnabled(boolean enabled) {
        buttonReserve.setEnabledWithAlpha(enabled && NetworkAdapter.INSTANCE.isOnline());
        secondaryButton.setEnabledWithAlpha(enabled && NetworkAdapter.INSTANCE.isOnline());
    }

    /**
     * On the first scroll callback after registration, it starts a smooth scroll to index, records
     * that index in pendingScrollIndex and removes itself. A preceding scrollToPosition jump
     * therefore ends with a short animation.
     */
    private void setSelectionScrollListener(int index) {
        recyclerVehicleList.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        recyclerVehicleList.smoothScrollToPosition(index);
                        pendingScrollIndex = index;
                        recyclerVehicleList.removeOnScrollListener(this);
                    }
                });
    }

    private void showInstantRentalDialog() {
        hideVehicleDetailFragment();

        FragmentNavigator.addFragment(
                fragmentManager,
                BluetoothPromptDialog.Factory.create(),
                BluetoothPromptDialog.class.getSimpleName(),
                false);
    }

    /**
     * Replaces any open picker with one built from the current creditCards. This view receives its
     * onDismissed callback, which reloads the cards.
     */
    private void showPaymentCardPicker() {
        hideCardFragment();
        CreditCardPickerSheet creditCardPickerSheet = CreditCardPickerSheet.Factory.newInstance(creditCards);
        creditCardPickerSheet.setCardListUpdateListener(this);
        FragmentNavigator.addFragment(
                fragmentManager,
                creditCardPickerSheet,
                CreditCardPickerSheet.class.getSimpleName(),
                false);
    }

    /**
     * Removes any earlier business entity fragment before adding one that shows the given entity's
     * name.
     */
    private void showBusinessEntity(BusinessEntity businessEntity) {
        FragmentNavigator.removeFragmentByTag(
                fragmentManager, BusinessEntityFragment.class.getSimpleName());
        BusinessEntityFragment businessEntityFragment =
                BusinessEntityFragment.Companion.newInstance(businessEntity.getName());
        FragmentNavigator.addFragment(
                fragmentManager,
                businessEntityFragment,
                BusinessEntityFragment.class.getSimpleName(),
                false);
    }

    private void showInstantRentalsButton() {
        secondaryButton.setVisibility(VISIBLE);
        secondaryButton.setText(getContext().getString(R.string.instant_rentals_button));
        secondaryButton.setTag(getContext().getString(R.string.instant_rentals_button));
        secondaryButton.setEnabled(true);
    }

    /**
     * Shrinks the reserve layout to width 0, which updateSecondaryButton later restores to
     * MATCH_PARENT. It calls setButtonsEnabled(true) without checking reservationEnabled, and asks
     * the secondary button to lay out again 20 ms later.
     */
    private void showMultiDayButton() {
        secondaryButton.setText(getContext().getString(R.string.multi_day_button));
        secondaryButton.setVisibility(VISIBLE);
        secondaryButton.setTag(getContext().getString(R.string.multi_day_button));
        secondaryButton.setEnabled(true);

        reserveLayout.getLayoutParams().width = 0;
        reserveLayout.requestLayout();

        setButtonsEnabled(true);

        secondaryButton.postDelayed(() -> this.requestSecondaryLayout(), 20);
    }

    private void requestSecondaryLayout() {
        secondaryButton.requestLayout();
    }

    /**
     * Passes connectivity straight to setButtonsEnabled, so regaining the network enables both
     * buttons even while reservationEnabled is false.
     */
    private Unit onNetworkStateChanged(Boolean enabled) {
        setButtonsEnabled(enabled);
        return null;
    }

    /**
     * Runs 300 ms after onVehicleMarked disables the buttons for a scroll.
     */
    private void enableButtonsAfterScroll() {
        reservationEnabled = true;
        setButtonsEnabled(true);
    }

    /**
     * && binds tighter than ||, so the test is typeSliderReady and either (vehicles present in an
     * ON_DEMAND market) or a MIXED market without needing vehicles. Example: slider ready with no
     * vehicles passes for MIXED but fails for ON_DEMAND. It then fires onVehiclesReady at most
     * once until rentalFlowStarted is cleared, and enables the buttons.
     */
    private void notifyVehiclesAvailableIfReady() {
        if (typeSliderReady
                && (hasVehicles
                && Lordedex.Companion.getInstance().getMarketType() == MarketType.ON_DEMAND
                || Lordedex.Companion.getInstance().getMarketType() == MarketType.MIXED)) {
            if (vehiclesAvailableListener != null && !rentalFlowStarted) {
                vehiclesAvailableListener.onVehiclesReady();
                rentalFlowStarted = true;
                reservationEnabled = true;
                setButtonsEnabled(true);
            }
        }
    }

    /**
     * Does nothing before initialize creates the adapter. With items, the reserve button appears,
     * and the secondary button is made visible only for instant rental; with none, both buttons
     * are removed from layout and the empty image and text appear.
     */
    void updateEmptyState() {

        if (vehicleAdapter != null) {
            if (vehicleAdapter.getItemCount() > 0) {
                ivNoVehicles.setVisibility(INVISIBLE);
                tvNoVehicles.setVisibility(INVISIBLE);
                buttonReserve.setVisibility(VISIBLE);

                if (isInstantRentalEnabled2()) {
                    secondaryButton.setVisibility(VISIBLE);
                }

            } else {
                ivNoVehicles.setVisibility(VISIBLE);
                tvNoVehicles.setVisibility(VISIBLE);
                buttonReserve.setVisibility(GONE);
                secondaryButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Forces a fresh card fetch and redraws the default card row.
     */
    public void refreshSelection() {
        loadPaymentCards(true);
    }

    /**
     * Recomputes hasVehicles from the adapter and, if a view is already snapped, rebuilds the
     * reservation from it. Unless the list came from onVehiclesReplaced, the listener is told of a
     * reset and rentalFlowStarted is cleared, so the readiness check can fire onVehiclesReady
     * again.
     */
    void onVehiclesLoaded() {
        if (!getVehicles().isEmpty()) {
            hasVehicles = true;

            if (selectedVehicleView != null) {
                reservation =
                        new VehicleReservation(
                                selectedVehicleView.getVehicle(), selectedVehicleView.getPricingId());
            }
        } else {
            hasVehicles = false;
        }

        if (!vehiclesFiltered) {
            if (vehiclesAvailableListener != null) {
                vehiclesAvailableListener.onVehiclesReset();
            }

            rentalFlowStarted = false;
        }

        notifyVehiclesAvailableIfReady();
    }

    /**
     * Branch order: customers with deferred payment see their business entity. Otherwise, the card
     * picker opens only when multiple cards are supported and a default card has been found;
     * failing both, the router's openHomeIfNeeded is called.
     */
    @OnClick(R.id.reserve_default_payment_card_view)
    public void onDefaultCreditCardItemClicked() {
        Customer customer = Lordedex.Companion.getInstance().getLoggedInCustomer();

        if (userPermissions.hasDeferredPayment()) {
            showBusinessEntity(customer.getBusinessEntity());
        } else if (Lordedex.Companion.getInstance().getSettings().getSupportForMultiplePaymentCards() == true && defaultCreditCard != null) {
            promptForPaymentCard();
        } else {
            mainFlowController.openHomeIfNeeded();
        }
    }

    /**
     * A guest gets a new empty list; a logged-in customer gets the stored list itself, which is
     * null before the first fetch.
     */
    public ArrayList<CreditCard> getAvailableCreditCards() {
        return Lordedex.Companion.getInstance().isCustomerLoggedIn() ? creditCards : new ArrayList<>();
    }

    public VehicleSelectionView getCurrentSelectedVehicleView() {
        return selectedVehicleView;
    }

    public DetailsCreditCardData getDefaultCreditCardData() {
        return Lordedex.Companion.getInstance().isCustomerLoggedIn() ? defaultCreditCard : null;
    }

    public LinearLayout getPendingVerificationLayout() {
        return pendingVerificationLayout;
    }

    /**
     * Must run before every other method. Binding precedes any view access, and userPermissions is
     * built before updateReserveButton reads it. The carousel's layout manager is set before the
     * adapter so that its first completed layout attaches the snap helper. The router is stored
     * last, and scheduleClicked and the card row click dereference it.
     */
    public void initialize(
            MarketType serviceType, FragmentManager fragmentManager, MainActivityRouter router) {

        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.vehicle_selection_container_view, this, true);

        ButterKnife.bind(this, view);

        this.fragmentManager = fragmentManager;

        userPermissions = new BusinessModeHelper(PrefsStore.getInstance(getContext()), Lordedex.Companion.getInstance());

        updateReserveButton();

        vehicleAdapter = new VehicleAdapter(loadingVehicles);
        // The observer keeps the empty state in step from the first insertion onward.
        vehicleAdapter.registerAdapterDataObserver(scrollObserver);
        vehicleAdapter.setListener(this);
        vehicleLayoutManager = getVehicleSelectionLayoutManager();
        vehicleLayoutManager.setItemPrefetchEnabled(true);
        recyclerVehicleList.setLayoutManager(vehicleLayoutManager);
        recyclerVehicleList.setAdapter(vehicleAdapter);
        // Tells RecyclerView that adapter changes do not alter the carousel's own size, so it can
        // skip requesting a parent relayout.
        recyclerVehicleList.setHasFixedSize(true);

        loadPaymentCards(false);

        if (router != null) {
            driverLicenseUpdateView.setMainFlowController(router);
        }

        // underline schedule text
        TextView tvSchedule = findViewById(R.id.tv_schedule);
        if (tvSchedule != null) {
            tvSchedule.setPaintFlags(tvSchedule.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        updateScheduleVisibility(serviceType);

        pendingVerificationLayout.setTranslationY(500);

        // Observer errors are ignored and each connectivity change updates the buttons. The
        // subscription is disposed on detach and is only created here, so a reattached view stays
        // unsubscribed unless initialize runs again.
        networkObservable = Lordedex.Companion.observeNetwork(
                getContext(),
                error -> noopNetworkCallback(error),
                connected -> onNetworkStateChanged(connected));

        this.mainFlowController = router;
    }

    public boolean isInstantRentalEnabled2() {
        return Lordedex.Companion.getInstance().isCustomerLoggedIn() && instantRental;
    }

    /**
     * Multi-day needs a logged-in customer and support for the vehicle among the carsharing
     * services for the user's service type.
     */
    public boolean isMultiDaySupported(Vehicle vehicle) {
        return Lordedex.Companion.getInstance().isCustomerLoggedIn() && VehicleExtKt.isMultiDaySupported(vehicle, Carsharing.Companion.getInstance().getCarsharingServices(), userPermissions.getServiceType());
    }

    /**
     * Taps are ignored until a reservation exists. Tapping the reserved vehicle refocuses it;
     * tapping another scrolls to it, and the snap helper then updates the reservation.
     */
    @Override
    public void onClick(int index, View view) {
        if (view instanceof VehicleSelectionView) {
            Vehicle vehicle = ((VehicleSelectionView) view).getVehicle();

            if (vehicle == null || reservation == null) {
                return;
            }

            if (Objects.equals(vehicle.getId(), reservation.getVehicle().getId())) {
                selectionListener.onVehicleFocused(reservation.getVehicle());
            } else {
                recyclerVehicleList.smoothScrollToPosition(index);
            }
        }
    }

    /**
     * Reloads the cards without forcing a refresh once the picker closes.
     */
    @Override
    public void onDismissed() {
        loadPaymentCards(false);
    }

    /**
     * Hides the license banner and the pending-verification view, and re-evaluates the card row
     * and the secondary button for the now verified customer.
     */
    public void refreshAfterVerification() {
        driverLicenseUpdateView.hideBanner();
        updatePaymentCardVisibility();
        updateSecondaryButton();
        pendingVerificationLayout.setVisibility(GONE);
    }

    /**
     * Empties the carousel and refreshes pricing, ignoring its outcome. It then resets the reserve
     * button's background and label and reloads cards, which does nothing for a guest because
     * fetchPaymentCards acts only for a logged-in customer.
     */
    public void resetAndRefresh() {
        vehicleAdapter.clearItems(false);
        // a guest (after sign-out) has no card to show
        updatePaymentCardVisibility();

        Carsharing.Companion.getInstance().refreshPricing(error -> noopPricingErrorCallback(error), () -> noopPricingCallback());
        updateReserveButton();
        loadPaymentCards(false);
    }

    /**
     * Vehicles outside the selected type are dropped; the rest are inserted by distance from the
     * user.
     */
    @Override
    public void onVehicleAdded(Vehicle vehicle) {
        if (matchesSelectedType(vehicle)) {
            int index = findInsertIndex(vehicle);
            insertVehicle(index, vehicle);
        }
    }

    /**
     * When the reserved vehicle changes, its pricing id is dropped and pricing is refreshed;
     * withPricingId later takes the id from the snapped view.
     */
    @Override
    public void onVehicleDataUpdated(Vehicle vehicle) {
        if (reservation != null && Objects.equals(vehicle.getId(), reservation.getVehicle().getId())) {
            reservation = new VehicleReservation(reservation.getVehicle(), null);
            Carsharing.Companion.getInstance().refreshPricing(error -> noopRefreshErrorCallback(error), () -> noopRefreshCallback());
        }
    }

    /**
     * Clearing the reservation also resets the listener and the ready flag, but only while
     * vehicles remain listed and a listener is set.
     */
    @Override
    public void onVehicleDeselected() {
        reservation = null;

        if (!getVehicles().isEmpty()) {
            if (vehiclesAvailableListener != null) {
                vehiclesAvailableListener.onVehiclesReset();
                rentalFlowStarted = false;
            }
        }
    }

    /**
     * Three cases. If the old and new vehicles are both listed, the buttons are disabled for 300
     * ms and the carousel moves. If only the new one is listed, the carousel jumps to it.
     * Otherwise, a toast says the vehicle is already reserved. Example: from index 2 to 9 the gap
     * is 7 > 3, so it jumps to 6 and the scroll listener smooth-scrolls to 9; from 9 to 2 it jumps
     * to 5; gaps of 3 or less scroll smoothly all the way.
     */
    @Override
    public void onVehicleMarked(Vehicle vehicle) {
        if (handler != null) {
            // Drops any pending re-enable from an earlier mark so it cannot enable the buttons in
            // the middle of this scroll.
            handler.removeCallbacksAndMessages(null);
        }

        handler = new Handler();
        int previousVehicleIndex = reservation != null ? indexOfVehicle(reservation.getVehicle()) : -1;
        int targetVehicleIndex = indexOfVehicle(vehicle);

        // Runs before the scroll so a ready list is reported even when the marked vehicle is
        // missing.
        notifyVehiclesAvailableIfReady();

        if (previousVehicleIndex > -1 && targetVehicleIndex > -1) {
            reservationEnabled = false;
            setButtonsEnabled(false);
            reservation = new VehicleReservation(vehicle, null);
            handler.postDelayed(() -> enableButtonsAfterScroll(), 300);
            int scrolledAmount = Math.abs(previousVehicleIndex - targetVehicleIndex);

            if (scrolledAmount > 3) {
                setSelectionScrollListener(targetVehicleIndex);

                // Optimization: Quicker animation when skipping more than 3 items
                if (previousVehicleIndex < targetVehicleIndex) {
                    recyclerVehicleList.scrollToPosition(targetVehicleIndex - 3);
                } else if (previousVehicleIndex > targetVehicleIndex) {
                    recyclerVehicleList.scrollToPosition(targetVehicleIndex + 3);
                }

            } else {
                recyclerVehicleList.smoothScrollToPosition(targetVehicleIndex);
            }

        } else if (targetVehicleIndex > -1) {
            reservation = new VehicleReservation(vehicle, null);

            // Nothing scrolls if this index is already pending. After a list replacement (-1), the
            // index is only recorded and the carousel jumps without animation; otherwise the jump
            // is followed by a smooth scroll to the same index.
            if (targetVehicleIndex != pendingScrollIndex) {
                if (pendingScrollIndex == -1) {
                    pendingScrollIndex = targetVehicleIndex;
                } else {
                    setSelectionScrollListener(targetVehicleIndex);
                }

                recyclerVehicleList.scrollToPosition(targetVehicleIndex);
            }

        } else {
            ToastUtils.show(getContext(), getContext().getString(R.string.reservation_error_vehicle_already_reserved));
        }
    }

    /**
     * The reserved vehicle, while the carousel is idle and others remain, is removed only after
     * the carousel scrolls off it; any other vehicle is removed at once.
     */
    @Override
    public void onVehicleRemoved(Vehicle vehicle) {
        if (shouldScrollAwayBeforeRemoval(vehicle)) {
            scrollToVehicleThenSelect(vehicle);
        } else {
            selectVehicle(vehicle);
        }
    }

    /**
     * Falls back to the snapped view when no reservation exists yet, and does nothing when neither
     * exists.
     */
    @OnClick(R.id.btn_reserve)
    void reserveClicked() {
        if (reservation != null) {
            selectionListener.onReserveClicked(withPricingId(reservation));
        } else if (selectedVehicleView != null) {
            reservation =
                    new VehicleReservation(
                            selectedVehicleView.getVehicle(), selectedVehicleView.getPricingId());
            selectionListener.onReserveClicked(withPricingId(reservation));
        }
    }

    @OnClick(R.id.view_pending_verification)
    void onVerificationPendingClick() {
        selectionListener.onVerificationPendingClicked();
    }

    @OnClick(R.id.layout_od_sr_switch)
    public void scheduleClicked() {
        mainFlowController.showMarketSelection(Lordedex.Companion.getInstance().getCurrentMarketIfAvailable());
    }

    /**
     * The multi-day path needs a reserved vehicle that supports it and an online network; an
     * offline tap does nothing. Every other tap takes the instant-rental path. If Bluetooth must
     * be enabled, the prompt dialog is shown; otherwise instant rental starts for the current
     * reservation, if there is one.
     */
    @OnClick(R.id.secondary_vehicle_selection_button)
    void secondaryVehicleSelectionButtonClicked() {
        if (reservation != null && isMultiDaySupported(reservation.getVehicle())) {
            if (NetworkAdapter.INSTANCE.isOnline()) {

                AnalyticsTracker2.trackAnalyticsEvent(
                        getContext().getString(R.string.multi_day_rental_selected), "button");

                vehiclesAvailableListener.onVehicleSelectedForRental(reservation.getVehicle());
            }
        } else {
            boolean bluetoothEnableRequired =
                    BluetoothHelper.INSTANCE.isBluetoothRequired(
                            Lordedex.Companion.getInstance(), BluetoothAdapter.getDefaultAdapter());

            if (!bluetoothEnableRequired) {
                if (reservation != null) {
                    selectionListener.onInstantRentalClicked(withPricingId(reservation));
                }
            } else {
                showInstantRentalDialog();
            }
        }
    }

    /**
     * Clears the laid-out flag so the next carousel layout attaches a fresh snap helper.
     * onVehiclesLoaded then sees an empty list and sets hasVehicles to false.
     */
    @Override
    public void onVehiclesCleared() {
        vehicleListLaidOut = false;
        vehicleAdapter.clearItems(false);
        reservation = null;
        onVehiclesLoaded();
    }

    /**
     * Distances go into a HashMap keyed by vehicle, so vehicles that are equal by equals collapse
     * into one entry before sorting.
     */
    @Override
    public void onVehiclesReplaced(List<Vehicle> vehicles) {
        final LatLng latLng = Lordedex.Companion.getInstance().getLatLng();
        Map<Vehicle, Double> unsortedMap = new HashMap<>();

        for (Vehicle vehicle : vehicles) {
            unsortedMap.put(vehicle, DistanceUtil.distanceMeters(latLng, vehicle.getLatlng()));
        }

        // order vehicles by distance from the user
        Map<Vehicle, Double> sortedMap = MapUtil.sortByValue(unsortedMap);
        List<Vehicle> sortedVehicles = new ArrayList<>();

        for (Map.Entry<Vehicle, Double> entry : sortedMap.entrySet()) {
            sortedVehicles.add(entry.getKey());
        }
        // Makes the next onVehicleMarked jump without the follow-up smooth-scroll listener.
        pendingScrollIndex = -1;
        vehicleAdapter.addItems(sortedVehicles, false);
        // Set before onVehiclesLoaded so that this load does not send a reset to the listener.
        vehiclesFiltered = true;
        onVehiclesLoaded();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ends the connectivity callbacks so they no longer touch this view's buttons.
        if (networkObservable != null) {
            networkObservable.dispose();
            networkObservable = null;
        }
    }

    public void updatePaymentCardVisibility() {
        // INVISIBLE rather than GONE keeps the row's space for guests.
        defaultPaymentCardView.setVisibility(
                Lordedex.Companion.getInstance().isCustomerLoggedIn() ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCurrentVehicleOnCarousel(int index) {
        // Out-of-range indexes are ignored.
        if (index >= 0 && index < vehicleAdapter.getItemCount()) {
            recyclerVehicleList.smoothScrollToPosition(index);
        }
    }

    public void setInstantRental(boolean instantRental) {
        this.instantRental = instantRental;
    }

    public void setSelectionViewListener(
            VehicleSelectionViewListener vehicleSelectionViewListener) {
        selectionListener = vehicleSelectionViewListener;
    }

    @Override
    public void onItemClick(int index) {
        recyclerVehicleTypes.smoothScrollToPosition(index);
    }

    @Override
    public void setVehicleTypes(List<VehicleType> vehicleTypes) {
        // The slider is built only after refreshPricing reports back, on either outcome.
        Carsharing.Companion.getInstance()
                .refreshPricing(
                        error -> onVehicleTypesRefreshed(vehicleTypes, error),
                        () -> onVehicleTypesFallback(vehicleTypes));
    }

    // Called once pricing has been refreshed for the received vehicle types
    void setUpVehicleTypeSlider(List<VehicleType> vehicleTypes) {
        // One type becomes the initial type, and the slider stays hidden with no adapter, so
        // matchesSelectedType accepts every vehicle. An empty list only marks the slider ready.
        if (vehicleTypes.size() == 1) {
            selectionListener.setInitialVehicleType(vehicleTypes.get(0).getVehicleTypeId());
            recyclerVehicleTypes.setVisibility(GONE);

        } else if (vehicleTypes.size() > 1) {
            String vehicleTypeName = getContext().getString(R.string.all_cars);

            // Inserts the all-cars entry at the front of the caller's list, which must therefore
            // be mutable. Example: types A and B yield a slider of All cars, A, B, with "0" as the
            // initial type.
            vehicleTypes.add(
                    0,
                    new VehicleType(
                            "0",
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            vehicleTypeName,
                            null,
                            null,
                            null,
                            false,
                            false));

            vehicleTypeAdapter = new VehicleTypeAdapter(vehicleTypes);
            vehicleTypeAdapter.setOnItemClickListener(this);

            recyclerVehicleTypes.setLayoutManager(getVehicleTypeLayoutManager());
            recyclerVehicleTypes.setAdapter(vehicleTypeAdapter);

            selectionListener.setInitialVehicleType("0");
            recyclerVehicleTypes.setVisibility(VISIBLE);
        }
        // Marked ready for any list size, including empty, then readiness is re-checked.
        typeSliderReady = true;
        notifyVehiclesAvailableIfReady();
    }

    public void setVehiclesAvailableListener(VehiclesAvailableListener vehiclesAvailableListener) {
        this.vehiclesAvailableListener = vehiclesAvailableListener;
    }

    public void updateScheduleVisibility(MarketType serviceType) {
        final MarketType currentMarketServiceType = serviceType;
        // The schedule controls show only in a MIXED market when instant schedule rental is off
        // and isG2App is false; in every other case both are hidden.
        if (currentMarketServiceType != MarketType.MIXED || AppConfig.INSTANCE.isInstantScheduleRentalEnabled2()) {
            layoutScheduleReserve.setVisibility(GONE);
            layoutSchedule.setVisibility(GONE);
        } else {
            if (!AppConfig.INSTANCE.isG2App()) {
                layoutScheduleReserve.setVisibility(VISIBLE);
                layoutSchedule.setVisibility(VISIBLE);
            } else {
                layoutScheduleReserve.setVisibility(GONE);
                layoutSchedule.setVisibility(GONE);
            }
        }
    }

    /**
     * onVehiclesReady is called from notifyVehiclesAvailableIfReady, onVehiclesReset from
     * onVehiclesLoaded and onVehicleDeselected, and onVehicleSelectedForRental from the multi-day
     * button.
     */
    public interface VehiclesAvailableListener {
        void onVehiclesReady();

        void onVehicleSelectedForRental(Vehicle vehicle);

        void onVehiclesReset();
    }

}
