/*
 * Hosts the vehicle selection container view and forwards vehicle events from EventBus to it
 * through SelectionListener. While a marker-driven selection is settling, those events are queued
 * and replayed in order once the snap settles. newInstance stores the services and market type in
 * the arguments and keeps the callbacks in fields. onCreateView binds the view, builds the helpers
 * and registers the container as the listener; onStart loads vehicle types, and onResume/onPause
 * open and close the verification-status subscription. Reservation clicks go either through a
 * cost-centre dialog in business mode or straight to the reservation callback, and pricing and
 * payment bottom sheets are added as child fragments under fixed tags.
 */
package com.lordedex.massiv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.AnalyticsTracker2;
import app.util.BusinessModeHelper;
import app.util.FragmentNavigator;
import app.util.PrefsStore;

import butterknife.BindView;
import butterknife.ButterKnife;

import events.ClearSelectionEvent;
import events.MakeSelectedEvent;
import events.VehicleAddedEvent;
import events.VehicleDeselectedEvent;
import events.VehicleEvent;
import events.VehicleRemovedEvent;
import events.VehicleSelectedEvent;
import events.VehicleUpdatedEvent;
import events.VehiclesPublishedEvent;

import com.gigcarshare.R;
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus;
import com.lordedex.api.impl.enums.MarketType;
import com.lordedex.api.impl.responses.Market;
import com.lordedex.api.impl.responses.PricingInfo;
import com.lordedex.api.impl.responses.Service;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.responses.VehicleType;
import com.lordedex.api.interfaces.Carsharing;
import com.lordedex.api.interfaces.Error;
import com.lordedex.api.interfaces.Observable;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.bean.VehicleReservation;
import com.lordedex.massiv.util.MainActivityRouter;
import com.lordedex.massiv.util.RegistrationStepsManager;
import com.lordedex.massiv.view.VehicleSelectionContainerView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lg.VehicleSelectionViewListener;

import app.availability.AvailableVehicleManager;
import app.availability.IdentityVerificationBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Unit;

public class VehicleSelectionFragment extends BaseFragment3 implements VehicleSelectionViewListener, CostCenterDialog.ReservationListener, VehicleDetailsBottomSheet.Listener {

    public static final String TAG = VehicleSelectionFragment.class.getSimpleName();

    /**
     * Shared by all instances. It is set in newInstance and filled lazily in onCreateView if still
     * null.
     */
    private static Lordedex lordedex;

    @BindView(R.id.vehicle_selection_container_view)
    VehicleSelectionContainerView vehicleSelectionContainerView;

    /**
     * Created in onCreateView. It decides between business and normal rental flows and supplies
     * the service type for multi-day pricing.
     */
    private BusinessModeHelper vehicleRepository;
    // While a marker selection is in progress, vehicle events are queued and replayed afterwards.
    private boolean eventsDeferred;
    private SelectionListener selectionListener;
    /**
     * FIFO queue of events that arrived while eventsDeferred was true; onSnapSettled drains it.
     */
    private LinkedList<VehicleEvent> pendingEvents = new LinkedList<>();
    /**
     * Receives the selection listener once it is set, and null in onDestroyView.
     */
    private Function1<SelectionListener, Void> readyCallback;
    /**
     * Used for non-business rentals and for reservations coming back from the cost-centre dialog.
     */
    private Function1<VehicleReservation, Void> reservationCallback;
    private Function0<Void> helpCallback;
    private MainActivityRouter selectionHelper;
    private RegistrationStepsManager verificationLayoutHelper;
    /**
     * Opened in onResume and disposed in onPause.
     */
    private Observable verificationSubscription;
    /**
     * Non-null only while a one-shot layout listener is pending, which stops
     * registerLayoutListener from stacking listeners.
     */
    private ViewTreeObserver layoutObserver;

    private static Unit onVerificationError(Error error) {
        return null;
    }

    private static Unit onPricingError(Error error) {
        return null;
    }

    /**
     * The service set is copied into an ArrayList because a Bundle stores parcelables as lists.
     * The callbacks and selectionHelper are kept in fields rather than in the arguments.
     */
    public static VehicleSelectionFragment newInstance(
            Set<? extends Service> servicesList,
            MarketType marketType,
            Function1<SelectionListener, Void> readyCallback,
            Function1<VehicleReservation, Void> reservationCallback,
            Function0<Void> helpCallback,
            MainActivityRouter selectionHelper) {

        lordedex = Lordedex.Companion.getInstance();
        Bundle args = new Bundle();
        ArrayList<Service> services = new ArrayList<>();
        services.addAll(servicesList);
        args.putParcelableArrayList("service", services);
        args.putSerializable("market_type", marketType);


        VehicleSelectionFragment fragment = new VehicleSelectionFragment();
        fragment.setArguments(args);
        fragment.readyCallback = readyCallback;
        fragment.setReservationCallback(reservationCallback);
        fragment.setHelpCallback(helpCallback);
        fragment.selectionHelper = selectionHelper;

        return fragment;
    }

    /**
     * Maps each event subtype to its listener method; any other VehicleEvent subtype does nothing.
     * It needs selectionListener, which is set in onCreateView.
     */
    private void dispatchEvent(VehicleEvent payload) {
        if (payload instanceof VehicleAddedEvent) {
            selectionListener.onVehicleAdded(((VehicleAddedEvent) payload).getVehicle());

        } else if (payload instanceof VehicleRemovedEvent) {
            selectionListener.onVehicleRemoved(((VehicleRemovedEvent) payload).getVehicle());

        } else if (payload instanceof VehiclesPublishedEvent) {
            selectionListener.onVehiclesReplaced(((VehiclesPublishedEvent) payload).getVehicles());

        } else if (payload instanceof VehicleUpdatedEvent) {
            selectionListener.onVehicleDataUpdated(((VehicleUpdatedEvent) payload).getVehicle());
        }
    }

    /**
     * Routes the event to the queue while a marker selection is settling, and to the listener
     * otherwise.
     */
    private void dispatchOrQueue(VehicleEvent payload) {
        if (eventsDeferred) {
            pendingEvents.add(payload);
        } else {
            dispatchEvent(payload);
        }
    }

    /**
     * Runs refreshPendingVerification once, after the container's next global layout pass. The
     * guard skips registration while a listener is still pending or while the view is unbound.
     */
    private void registerLayoutListener() {
        if (layoutObserver == null && vehicleSelectionContainerView != null) {
            layoutObserver = vehicleSelectionContainerView.getViewTreeObserver();
            layoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it fires only for this one layout
                    // pass.
                    layoutObserver.removeOnGlobalLayoutListener(this);
                    refreshPendingVerification();
                    // Clearing the field lets a later status update register a new listener.
                    layoutObserver = null;
                }
            });
        }
    }

    /**
     * Finds the sheet by the tag that showPaymentOptions uses, so at most one payment sheet is
     * attached.
     */
    private void removePaymentFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(CreditCardSelectionFragment.class.getSimpleName());
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Finds the sheet by the tag that showPricingDetails uses.
     */
    private void removePricingFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(PricingDetailsFragment.class.getSimpleName());
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }


    private void dismissRentalReasonDialog() {
        // This tag matches the one startRental uses when it adds the cost-centre dialog.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("RentalReasonDialogFragment");
        if (fragment != null) {
            FragmentNavigator.dismissFragment(getChildFragmentManager(), fragment);
        }
    }

    /**
     * In business mode, any open cost-centre dialog is dismissed, a vehicle-type lookup sets the
     * display name, and a new dialog is shown that reports back through onReservationChanged.
     * Otherwise the reservation goes straight to reservationCallback with the given type.
     */
    private void startRental(VehicleReservation reservation, VehicleReservation.ReservationType reservationType) {
        if (vehicleRepository.isBusinessMode()) {
            dismissRentalReasonDialog();
            Vehicle vehicle = reservation.getVehicle();
            AvailableVehicleManager.INSTANCE.fetchVehicleTypes(throwable -> onPricingError(throwable), serviceInfoResponse -> {
                // Every matching type overwrites the name, so the last match in the list wins.
                for (VehicleType t : serviceInfoResponse) {
                    if (vehicle.isOf(t)) {
                        reservation.setVehicleDisplayName(t.getVehicleDisplayName());
                    }
                }
                return null;
            });
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            CostCenterDialog dialog = CostCenterDialog.newInstance(
                    new VehicleReservation(reservation.getVehicle(), reservation.getPricingId(), reservationType, null, reservation.getVehicleDisplayName()),
                    null,
                    null,
                    null);
            dialog.setReservationListener(this);
            transaction.add(dialog, "RentalReasonDialogFragment");
            transaction.commit();
        } else {
            reservationCallback.invoke(new VehicleReservation(reservation.getVehicle(), reservation.getPricingId(), reservationType, null));
        }
    }

    /**
     * Passes the new listener to readyCallback when one was given.
     */
    private void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        if (readyCallback != null) {
            readyCallback.invoke(this.selectionListener);
        }
    }

    private void setHelpCallback(Function0<Void> helpCallback) {
        this.helpCallback = helpCallback;
    }


    private void setReservationCallback(Function1<VehicleReservation, Void> reservationCallback) {
        this.reservationCallback = reservationCallback;
    }

    /**
     * Both click handlers share startRental and differ only in the reservation type they pass.
     */
    @Override
    public void onInstantRentalClicked(VehicleReservation reservation) {
        startRental(reservation, VehicleReservation.ReservationType.INSTANT_RENTAL);
    }

    @Override
    public void onReserveClicked(VehicleReservation reservation) {
        startRental(reservation, VehicleReservation.ReservationType.RENTAL);
    }

    /**
     * The null check covers calls that arrive after the view has been unbound.
     */
    @Override
    public void onDefaultCardSelected() {
        if (vehicleSelectionContainerView != null) {
            vehicleSelectionContainerView.refreshSelection();
        }
    }

    @Override
    public void onReservationChanged(VehicleReservation reservation) {
        reservationCallback.invoke(reservation);
    }

    public void refreshPendingVerification() {
        if (vehicleSelectionContainerView != null) {
            IdentityVerificationBanner.animateVerificationBanner(getContext(), vehicleSelectionContainerView.getPendingVerificationLayout(), verificationLayoutHelper);
        }
    }

    /**
     * The flag is false here and true in onVehicleTypeSelected.
     */
    @Override
    public void setInitialVehicleType(String make) {
        EventBus.getDefault().post(new MakeSelectedEvent(make, false));
    }

    /**
     * Analytics runs only while the fragment is attached, but the event is posted either way. Its
     * AUTO source does not start deferral in onVehicleSelectedEvent.
     */
    @Override
    public void onVehicleFocused(Vehicle vehicle) {
        if (isAdded()) {
            AnalyticsTracker2.trackVehicleSelected(vehicle);
        }
        EventBus.getDefault().post(new VehicleSelectedEvent(new VehicleSelectedEvent.Selection(vehicle, VehicleSelectedEvent.Selection.Source.AUTO)));
    }

    public void clearSelection() {
        if (vehicleSelectionContainerView != null)
            vehicleSelectionContainerView.resetAndRefresh();
    }


    /**
     * ThreadMode.MAIN delivers these events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvailableVehicleAdded(VehicleAddedEvent payload) {
        dispatchOrQueue(payload);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvailableVehicleRemoved(VehicleRemovedEvent payload) {
        dispatchOrQueue(payload);
    }

    /**
     * Ends deferral without replaying the queue; queued events stay until the next onSnapSettled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvailableVehiclesCleared(ClearSelectionEvent payload) {
        eventsDeferred = false;
        selectionListener.onVehiclesCleared();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvailableVehiclesReplaced(VehiclesPublishedEvent payload) {
        dispatchOrQueue(payload);
    }

    /**
     * The arguments must hold the "service" list that newInstance stores. The container view
     * becomes both the view listener and the SelectionListener, so readyCallback fires here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vehicle_selection, container, false);
        viewUnbinder = ButterKnife.bind(this, rootView);
        if (lordedex == null) {
            lordedex = Lordedex.Companion.getInstance();
        }
        vehicleRepository = new BusinessModeHelper(PrefsStore.getInstance(requireContext()), lordedex);
        verificationLayoutHelper = RegistrationStepsManager.FACTORY.getInstance(lordedex, vehicleRepository);
        vehicleSelectionContainerView.setSelectionViewListener(this);
        vehicleSelectionContainerView.setInstantRental(Lordedex.Companion.getInstance().getSettings().isInstantRentalEnabled());
        // This must come before any event dispatch, because dispatchEvent and the subscribers call
        // selectionListener directly.
        setSelectionListener(vehicleSelectionContainerView);
        ArrayList<Service> servicesList = getArguments().getParcelableArrayList("service");
        services = new HashSet<>(servicesList);
        MarketType marketType = null;
        Bundle data = getArguments();
        // The instanceof test also rejects a missing value, leaving marketType null.
        if (data != null && data.getSerializable("market_type") instanceof MarketType) {
            marketType = (MarketType) data.getSerializable("market_type");
        }
        vehicleSelectionContainerView.initialize(marketType, getChildFragmentManager(), selectionHelper);
        // The parent must be a CarsharingFragment or null; any other parent type fails this cast.
        vehicleSelectionContainerView.setVehiclesAvailableListener((CarsharingFragment) getParentFragment());
        refreshPendingVerification();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null tells the holder that the container view has gone.
        if (readyCallback != null) {
            readyCallback.invoke(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (verificationSubscription != null) {
            verificationSubscription.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any status update, whatever its value, schedules a banner refresh after the next layout.
        verificationSubscription = Lordedex.Companion.getInstance().observeCustomerForVerificationStatus(throwable -> onVerificationError(throwable), this::onVerificationStatus);
        // Pushes the current snapshot of available vehicles directly to the view, bypassing the
        // deferral queue.
        vehicleSelectionContainerView.onVehiclesReplaced(AvailableVehicleManager.INSTANCE.getAvailableVehicles());
    }

    @Override
    public void onStart() {
        super.onStart();
        Market market = Lordedex.Companion.getInstance().getCurrentMarketIfAvailable();
        // With no current market, a null id is passed to the vehicle-type lookup.
        Long marketId = market != null ? market.getId() : null;
        AvailableVehicleManager.INSTANCE.fetchVehicleTypesById(marketId, errorDismissHandler, this::onVehicleTypesLoaded);
        // services is rebuilt from the arguments on every start, as well as in onCreateView.
        ArrayList<Service> servicesList = getArguments().getParcelableArrayList("service");
        services = new HashSet<>(servicesList);

    }

    private Unit onVerificationStatus(IdentityVerificationStatus status) {
        registerLayoutListener();
        return null;
    }

    private Unit onVehicleTypesLoaded(List<VehicleType> vehicleTypeList) {
        // The listener gets its own ArrayList copy of the loaded types.
        selectionListener.setVehicleTypes(new ArrayList<>(vehicleTypeList));
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleDataUpdatedEvent(VehicleUpdatedEvent event) {
        dispatchOrQueue(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleDeselectedEvent(VehicleDeselectedEvent event) {
        // Deselection is applied at once and never queued.
        selectionListener.onVehicleDeselected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleSelectedEvent(VehicleSelectedEvent event) {
        // Only a MARKER selection starts deferral; selections from any other source are ignored
        // here.
        if (event.getSelection().getSource() == VehicleSelectedEvent.Selection.Source.MARKER) {
            eventsDeferred = true;
            selectionListener.onVehicleMarked(event.getSelection().getVehicle());
        }
    }

    public void reloadVehicles() {
        vehicleSelectionContainerView.resetAndRefresh();
    }

    /**
     * Ends deferral, then replays queued events in arrival order. For example, after a marker tap,
     * an Added event and then a Removed event are queued and are dispatched in that order. poll
     * returns null once the queue is empty, which ends the loop.
     */
    @Override
    public void onSnapSettled() {
        eventsDeferred = false;
        if (!pendingEvents.isEmpty()) {
            while (true) {
                VehicleEvent payload = pendingEvents.poll();
                if (payload == null) {
                    break;
                }
                dispatchEvent(payload);
            }
        }
    }

    public void scrollToPosition(int position) {
        // Calls made while the fragment is not resumed are dropped.
        if (isResumed()) {
            vehicleSelectionContainerView.setCurrentVehicleOnCarousel(position);
        }
    }

    @Override
    public void onVerificationPendingClicked() {
        AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.identity_verification_pending_help_clicked), "button");
        // helpCallback must have been given to newInstance.
        helpCallback.invoke();
    }

    /** Shows the vehicle selected for rental in the list. */
    public void selectVehicle(Vehicle vehicle) {
        // Unlike a MARKER selection event, this does not start event deferral.
        if (selectionListener != null) {
            selectionListener.onVehicleMarked(vehicle);
        }
    }

    /**
     * Removes any payment sheet, then requests multi-day packages; on success showPaymentOptions
     * adds a new sheet, and failures go to errorRetryHandler.
     */
    public void loadMultiDayPricing(Vehicle vehicle) {
        removePaymentFragment();
        Carsharing.Companion.getInstance().getMultiDayPricingPackages(vehicleRepository.getServiceType(), vehicle, errorRetryHandler,
                pricingPackages -> showPaymentOptions(vehicle, pricingPackages));
    }

    @Override
    public void onVehicleTypeSelected(String bodyStyle) {
        if (isAdded()) {
            AnalyticsTracker2.trackEventWithFields(getString(R.string.rental_vehicle_type_selected), "button", getString(R.string.vehicle_type), String.valueOf(bodyStyle));
        }

        EventBus.getDefault().post(new MakeSelectedEvent(bodyStyle, true));
    }

    public void showPricingDetails(Vehicle vehicle, PricingInfo pricingInfo) {
        // Removing first keeps a single sheet under this tag, which removePricingFragment relies
        // on.
        removePricingFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        VehicleDetailsBottomSheet fragment = PricingDetailsFragment.FACTORY.create(
                vehicle,
                pricingInfo,
                vehicleSelectionContainerView.getDefaultCreditCardData(),
                vehicleSelectionContainerView.getAvailableCreditCards(),
                selectionHelper);
        fragment.setListener(this);
        transaction.add(fragment, PricingDetailsFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * Adds the sheet under the tag removePaymentFragment looks up. It returns null as the Unit
     * result of the pricing callback.
     */
    private Unit showPaymentOptions(Vehicle vehicle, List pricingPackages) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        VehicleDetailsBottomSheet fragment = CreditCardSelectionFragment.FACTORY.create(
                vehicle,
                vehicleSelectionContainerView.getDefaultCreditCardData(),
                vehicleSelectionContainerView.getAvailableCreditCards(),
                pricingPackages,
                selectionHelper);
        fragment.setListener(this);
        transaction.add(fragment, CreditCardSelectionFragment.class.getSimpleName());
        transaction.commit();
        return null;
    }

    /**
     * Implemented by the container view passed to setSelectionListener. It receives every vehicle
     * change this fragment forwards.
     */
    public interface SelectionListener {

        void onVehicleAdded(Vehicle vehicle);

        void onVehiclesReplaced(List<Vehicle> vehicleList);

        void onVehicleRemoved(Vehicle vehicle);

        void onVehicleDeselected();

        void onVehicleDataUpdated(Vehicle vehicle);

        void onVehicleMarked(Vehicle vehicle);

        void onVehiclesCleared();

        void setVehicleTypes(List<VehicleType> vehicleTypesList);

        /**
         * An alias for onVehiclesCleared.
         */
        default void clearVehicles() {
            onVehiclesCleared();
        }

        /**
         * An alias for onVehiclesReplaced.
         */
        default void setVehicles(List<Vehicle> vehicleList) {
            onVehiclesReplaced(vehicleList);
        }

        /** The vehicle could not be reserved: show it as it is again. */
        default void onReservationFailed(Vehicle vehicle) {
            onVehicleDataUpdated(vehicle);
        }
    }
}
