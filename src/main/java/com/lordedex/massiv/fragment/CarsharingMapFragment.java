/*
 * Hosts the carsharing Google map in a child SupportMapFragment and swaps between rental map
 * controllers according to the flow state passed to setFlowState. Once the map is prepared and
 * loaded, setupMapContent fetches markets and parking facilities, installs the vehicle selection
 * controller, loads the initial or nearest market and registers for bus events. Vehicle add,
 * remove, update and publish events then feed the shared pins renderer and can auto-select the
 * closest vehicle. The active controller is held in mapController, and region callbacks compare
 * against it so that results for a replaced controller are dropped. Camera zoom changes, relayed
 * through StationHelper, decide whether market markers or vehicle pins are shown.
 */
package com.lordedex.massiv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.SessionTracker;
import app.analytics2.AnalyticsManager;
import app.availability.AvailableVehicleManager;
import helper.StationHelper;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import app.map.RentalMapController;
import kotlin.jvm.functions.Function1;
import map.MapListener;
import app.controllers.MarketCallback;
import app.controllers.VehicleListCallback;
import app.controllers.VehiclePinsRenderer;
import events.ClearSelectionEvent;
import events.MapClearedEvent;
import events.VehicleAddedEvent;
import events.VehicleRemovedEvent;
import events.VehicleSelectedEvent;
import events.VehicleUpdatedEvent;
import events.VehiclesPublishedEvent;
import app.map.BasicRentalMapController;
import app.map.BothLayersRenderer;
import app.map.FullRentalMapController;
import app.map.MapReadyListener;
import app.map.MarketMarkers;
import app.map.ParkingMarkerManager;
import app.map.PinsAndRouteRenderer;
import app.map.PinsOnlyRenderer;
import app.map.SelectedVehicleRenderer;
import app.map.MainFlowController;
import app.map.VehicleMarkerTag;
import app.util.AnalyticsTracker2;
import app.util.AppLogger;
import app.util.DistanceUtil;
import app.util.UrlUtils;
import app.util.VehicleLocations;

import butterknife.ButterKnife;


import carsharing.market.LoadCarsharingDataForMarketUseCase;
import carsharing.market.LoadCarsharingDataForMarketUseCase.MarketLoadStatus;
import carsharing.market.MarketByPositionLoader;
import carsharing.market.MarketVisibility;

import com.gigcarshare.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.lordedex.api.analytics.interfaces.models.AnalyticsData;
import com.lordedex.api.interfaces.models.RoleResourceModel;
import com.lordedex.api.impl.enums.MarketType;
import com.lordedex.api.impl.responses.Facility;
import com.lordedex.api.impl.responses.Market;
import com.lordedex.api.impl.responses.Rental;
import com.lordedex.api.impl.responses.Service;
import com.lordedex.api.impl.responses.ServiceRegion;
import com.lordedex.api.impl.responses.Station;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.responses.VehicleMarkerUrl;
import com.lordedex.api.impl.responses.VehicleType;
import com.lordedex.api.impl.utils.LocationUtil;
import com.lordedex.api.interfaces.Carsharing;
import com.lordedex.api.interfaces.Observable;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.api.utils.MarketExtKt;
import com.lordedex.api.utils.NearestMarket;
import com.lordedex.massiv.activity.MainActivity;
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter;
import com.lordedex.massiv.api.GoogleApiRetrofitClient;
import com.lordedex.massiv.application.MassivApplication;
import com.lordedex.massiv.model.VehicleTypeDetail;
import com.lordedex.massiv.util.MainActivityRouter;
import com.lordedex.massiv.view.VehicleSelectionContainerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Carsharing Map feature.
 */
public class CarsharingMapFragment extends BaseMapFragment implements GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnPolygonClickListener, MapReadyListener.MapReadyHandler,
        StationHelper.Listener {


    public static final String TAG = CarsharingMapFragment.class.getSimpleName();

    /**
     * Market marker layer. It is null until the market list arrives in onMarketsLoaded and is
     * cleared again in onDestroyView, so the uses below check it before calling.
     */
    private MarketCallback marketCallback;

    /**
     * Created in onMapPrepared and handed to every controller built here, so all of them draw into
     * the same set of vehicle pins.
     */
    private VehiclePinsRenderer vehiclePinsRenderer;
    private VehicleListCallback listCallback;
    private VehicleSelectionContainerView.VehiclesAvailableListener vehiclesAvailableListener;
    private Market initialMarket;
    private MarketSelectionListener marketSelectionListener;
    private MapListener mapListener;
    private GoogleApiRetrofitClient googleApiClient;
    /**
     * Set only by newInstance and not stored in the arguments bundle; setupMapContent invokes it
     * with the controller just installed for vehicle selection.
     */
    private Function1<RentalMapController, Void> mapControllerCallback;
    /**
     * Each controller field is filled lazily by its factory method below and set back to null in
     * onDestroyView, so the next view builds new controllers against its new GoogleMap.
     */
    private RentalMapController selectedVehicleController;
    private RentalMapController pinsOnlyController;
    private RentalMapController pinsAndRouteController;
    private RentalMapController bothLayersController;
    private RentalMapController vehicleMapLayerController;
    private RentalMapController basicRentalController;
    private RentalMapController fullRentalController;
    private GoogleMap googleMap;
    private MarkerInfoWindowAdapter infoWindowAdapter;
    /**
     * Last state passed to setFlowState. While it is null, updateMarketDisplay returns at once and
     * onResume does not pick a controller.
     */
    private CarsharingFragment.FlowState flowState;
    /**
     * Taken from the last non-null rental given to setFlowState and otherwise kept as it was;
     * controllerFor reads it to choose between the scheduled and the on-demand controller for each
     * rental state.
     */
    private boolean scheduledRental = false;
    /**
     * Live subscriptions to service region updates. They are disposed and the list is replaced
     * whenever a controller is activated or its regions are loaded again.
     */
    private ArrayList<Observable> regionObservables = new ArrayList<>();
    /**
     * Login role at creation or at the last reload; onResume compares it with resolveRole to
     * decide whether the market list must be fetched again.
     */
    private RoleResourceModel currentRole = null;
    private final MarketVisibility marketVisibility =
            new MarketVisibility(Lordedex.Companion.getInstance());
    private LoadCarsharingDataForMarketUseCase loadMarketUseCase =
            new LoadCarsharingDataForMarketUseCase(Lordedex.Companion.getInstance(),
                    Carsharing.Companion.getInstance(), AvailableVehicleManager.INSTANCE);
    /**
     * Field initializers run in declaration order, so loadMarketUseCase is already assigned when
     * this loader is built with it.
     */
    private final MarketByPositionLoader marketByPositionLoader = new MarketByPositionLoader(
            Lordedex.Companion.getInstance(),
            loadMarketUseCase);
    /**
     * The StationHelper is only created on the first getValue call, which happens in
     * onMarketsLoaded, so it binds to the googleMap set at that moment; onDestroyView replaces
     * this Lazy so the next view gets a helper for its own map.
     */
    private Lazy<StationHelper> stationHelper = LazyKt.lazy(this::createStationHelper);

    /**
     * Router used to open market selection for scheduled markets; it is set only through
     * newInstance.
     */
    private MainActivityRouter mainFlowController = null;
    /**
     * Created together with the child map fragment in onCreateView and released in onDestroyView.
     */
    private MapReadyListener mapReadyListener;
    /**
     * Created in setupMapContent before setFlowState runs, because every controller factory passes
     * it to the controller it builds.
     */
    private ParkingMarkerManager parkingMarkerManager;

    /**
     * The services travel in the arguments bundle under a fixed key and are read back in onCreate;
     * the callback and the router are assigned directly on the new instance.
     */
    public static CarsharingMapFragment newInstance(Set<? extends Service> services,
                                                    Function1<RentalMapController, Void> mapControllerCallback,
                                                    MainActivityRouter mainFlowController) {
        CarsharingMapFragment fragment = new CarsharingMapFragment();
        Bundle bundle = new Bundle();
        // The set is copied into an ArrayList because putParcelableArrayList takes an ArrayList.
        bundle.putParcelableArrayList("com.gigcarshare.Service", new ArrayList<>(services));
        fragment.setArguments(bundle);
        fragment.mapControllerCallback = mapControllerCallback;
        fragment.mainFlowController = mainFlowController;
        return fragment;
    }

    public void setMarketSelectionListener(MarketSelectionListener marketSelectionListener) {
        this.marketSelectionListener = marketSelectionListener;
    }

    public void setMapListener(MapListener mapListener) {
        this.mapListener = mapListener;
    }

    /** Moves the map back to the user's position. */
    public void centerOnUser() {
        // Before the map has loaded there is no controller, and the request is ignored.
        if (mapController != null) {
            mapController.recenterOnCurrentLocation();
        }
    }

    public void setListCallback(VehicleListCallback listCallback) {
        this.listCallback = listCallback;
    }

    public void setInitialMarket(Market market) {
        initialMarket = market;
    }

    /**
     * Update the listener on vehicle status.
     */
    public void setSheetListener(
            VehicleSelectionContainerView.VehiclesAvailableListener vehiclesAvailableListener) {
        this.vehiclesAvailableListener = vehiclesAvailableListener;
    }

    /**
     * Stops the location observation of the pins-only controller.
     */
    @Override
    public void disposeLocation() {
        if (pinsOnlyController != null) {
            pinsOnlyController.disposeLocationObservable();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Requires the host application to be a MassivApplication; the Google API client built
        // from its Retrofit instance is passed to every controller created here.
        MassivApplication application = (MassivApplication) getActivity().getApplication();
        googleApiClient = application.retrofitClient.getRetrofit().create(GoogleApiRetrofitClient.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvailableVehicleAdded(VehicleAddedEvent event) {
        // The new vehicle is first drawn as a pin. When a vehicle is already selected, the
        // customer's distance to it is compared with the distance to the new vehicle.
        if (vehiclePinsRenderer != null) {
            vehiclePinsRenderer.addVehicle(event.getVehicle());
        }
        if (mapController != null && mapController.getSelectedVehicle() != null) {

            LatLng position = Lordedex.Companion.getInstance().getLatLng();
            double oldDistance = DistanceUtil.distanceMeters(
                    position,
                    VehicleLocations.toLatLng(mapController.getSelectedVehicle()));
            double newDistance = DistanceUtil.distanceMeters(
                    position,
                    VehicleLocations.toLatLng(event.getVehicle()));
            // A closer new vehicle triggers a rescan of the whole available list, but only while
            // the customer is inside the current market. For example, selected vehicle 800 m away
            // and new one 300 m away: showNearestVehicles runs and posts the closest vehicle as
            // the new selection.
            if (newDistance < oldDistance &&
                    MarketExtKt.isCustomerInsideMarket(Lordedex.Companion.getInstance().getCurrentMarketIfAvailable())) {
                showNearestVehicles(AvailableVehicleManager.INSTANCE.getAvailableVehicles());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvailableVehicleRemoved(VehicleRemovedEvent event) {
        // The active controller is told about the vehicle before its pin is removed from the
        // shared renderer.
        notifyVehicleUpdated(event.getVehicle());
        if (vehiclePinsRenderer != null) {
            vehiclePinsRenderer.onVehicleRemoved(event.getVehicle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvailableVehiclesCleared(ClearSelectionEvent event) {
        // Clearing drops every pin and then lets the active controller refresh its own map state.
        if (vehiclePinsRenderer != null) {
            vehiclePinsRenderer.reset();
        }
        notifyMapUpdate();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAvailableVehiclesReplaced(VehiclesPublishedEvent event) {
        SessionTracker sessionTracker = SessionTracker.Companion.get(AnalyticsManager.INSTANCE);
        sessionTracker.start(getContext());

        if (vehiclePinsRenderer != null) {
            vehiclePinsRenderer.setVehicles(event.getVehicles());
        }

        if (MarketExtKt.isCustomerInsideMarket(Lordedex.Companion.getInstance().getCurrentMarketIfAvailable())) {
            showNearestVehicles(event.getVehicles());
        }
        activateController(selectedVehicleController);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // eventBusEnabled and services are assigned before super.onCreate is called, so both are
        // already in place while the base class's onCreate runs; bus registration here happens
        // later, in setupMapContent or onResume.
        eventBusEnabled = false;
        currentRole = resolveRole();
        Bundle arguments = getArguments();
        // Arguments are only set by newInstance, so a fragment built any other way fails here with
        // this message.
        Objects.requireNonNull(arguments, "Illegal Fragment instantiation: " +
                "Fragment arguments not set");
        ArrayList<? extends Service> serviceList = arguments
                .getParcelableArrayList("com.gigcarshare.Service");
        services = new HashSet<>(serviceList);

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        AppLogger.logFragmentLifecycle("onCreateView " + this.getClass().getSimpleName());

        View view = inflater.inflate(R.layout.fragment_carsharing_map, container, false);

        viewUnbinder = ButterKnife.bind(this, view);

        // mapFragment is nulled in onDestroyView, so each new view creates a fresh
        // SupportMapFragment tied to the view lifecycle. The MapReadyListener gets this fragment
        // as handler, and onMapPrepared receives the map when it is ready.
        if (mapFragment == null) {
            GoogleMapOptions options = new GoogleMapOptions();
            options.useViewLifecycleInFragment(true);
            mapFragment = SupportMapFragment.newInstance(options);
            mapReadyListener = new MapReadyListener(mapFragment, view, this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.keep_child_fragment, 0, 0, 0);
            transaction.replace(R.id.layout_carsharing_map_container, mapFragment, null);
            transaction.commit();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Every controller holds the old GoogleMap, so all of them are dropped with the view, and
        // the StationHelper Lazy is replaced for the same reason.
        selectedVehicleController = null;
        pinsOnlyController = null;
        pinsAndRouteController = null;
        bothLayersController = null;
        vehicleMapLayerController = null;
        basicRentalController = null;
        fullRentalController = null;
        stationHelper = LazyKt.lazy(this::createStationHelper);

        mapReadyListener.release();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(mapFragment);
        // commitAllowingStateLoss lets the child removal go through even when the fragment state
        // has already been saved, which Android allows to happen before onDestroyView.
        transaction.commitAllowingStateLoss();
        mapFragment = null;

        if (marketCallback != null) {
            marketCallback.clear();
            marketCallback = null;
        }

        // Passing false disposes every region subscription but keeps the list itself; the next
        // activateController call starts a new list.
        clearRegionObservers(false);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only a station marker with a description URL opens a localized web page, which requires
        // the host to be MainActivity; every other tag, including a station without a URL, just
        // moves the camera through focusMarker.
        if (marker.getTag() instanceof Facility) {
            focusMarker(marker);
        } else if (marker.getTag() instanceof com.lordedex.massiv.model.Station) {
            if (((com.lordedex.massiv.model.Station) marker.getTag()).getDescriptionURL() != null) {
                ((MainActivity) getContext()).openWebPage(
                        UrlUtils.buildLocalizedUrl(
                                ((com.lordedex.massiv.model.Station) marker.getTag()).getDescriptionURL()), false);
            } else {
                focusMarker(marker);
            }
        } else {
            focusMarker(marker);
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // A tap on empty map clears the selection by posting MapClearedEvent and asks the listener
        // to reset its vehicle list.
        clearSelection();
        if (mapListener != null) {
            mapListener.resetVehicleList();
        }
    }

    @Override
    public void onPause() {
        // The selection is cleared on pause, so the screen comes back without a selected vehicle;
        // the child map fragment's onPause is forwarded before super.onPause.
        clearSelection();
        if (mapFragment != null) {
            mapFragment.onPause();
        }

        super.onPause();
    }

    @Override
    public void onPolygonClick(Polygon polygon) {
        clearSelection();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bus is only registered once a controller exists; before the map has loaded,
        // setupMapContent registers it instead if the fragment is resumed by then.
        if (mapController != null) {
            registerEventBus();
        }
        // While a scheduled rental is being driven, the rental is read again from the shared
        // instance and re-applied through setFlowState.
        if (flowState == CarsharingFragment.FlowState.BOOKED_DRIVING && scheduledRental) {
            refreshRental();
        }
        if (flowState != null && flowState != CarsharingFragment.FlowState.VEHICLE_SELECTION) {
            // Called for its side effect: each factory except the vehicle selection one activates
            // its controller and restarts region subscriptions, while the returned controller is
            // not switched in.
            controllerFor(flowState);
        }
        if (googleMap != null) {
            updateMarketDisplay(googleMap.getCameraPosition().zoom);
        }
        if (googleMap != null) {
            // When the login state changed since the last check, markets are fetched again and
            // onMarketsReloaded rebuilds the markers; otherwise the marker display is recomputed
            // for the current zoom.
            if (isRoleChanged()) {
                currentRole = resolveRole();
                Lordedex.Companion.getInstance().getMarkets(
                        errorRetryHandler,
                        this::onMarketsReloaded);
            } else {
                updateMarketDisplay(googleMap.getCameraPosition().zoom);
            }
        }
    }

    @Override
    public void onStart() {
        // onStart and onStop are forwarded to the child map fragment before the calls to super.
        if (mapFragment != null) {
            mapFragment.onStart();
        }

        super.onStart();
    }


    @Override
    public void onStop() {
        if (mapFragment != null) {
            mapFragment.onStop();
        }

        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleDataUpdatedEvent(VehicleUpdatedEvent event) {
        if (vehiclePinsRenderer != null) {
            vehiclePinsRenderer.onVehicleUpdated(event.getVehicle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleSelectedEvent(VehicleSelectedEvent event) {
        // Analytics are logged only for marker taps. With vehicle marker types enabled and a
        // marker present, its name is logged with the vehicle id; in every other case the id goes
        // under the vehicle key. Every source, including list selections, then selects the vehicle
        // on the map.
        if (event.getSelection().getSource() == VehicleSelectedEvent.Selection.Source.MARKER) {
            Vehicle selectedVehicle = event.getSelection().getVehicle();

            if (Lordedex.Companion.getInstance().getSettings().isVehicleMarkerTypeEnabled()) {
                VehicleMarkerUrl marker = selectedVehicle.getVehicleMarker();
                if (marker != null) {
                    AnalyticsTracker2.trackVehicleInfo(getString(R.string.rental_map_vehicle_selected),
                            String.valueOf(selectedVehicle.getId()),
                            marker.getName());
                } else {
                    AnalyticsTracker2.trackEventWithFields(getString(R.string.rental_map_vehicle_selected), "button",
                            getString(R.string.vehicle_key), String.valueOf(selectedVehicle.getId()));
                }
            } else {
                AnalyticsTracker2.trackEventWithFields(getString(R.string.rental_map_vehicle_selected),
                        "button", getString(R.string.vehicle_key),
                        String.valueOf(selectedVehicle.getId()));
            }
        }

        selectVehicleOnMap(event.getSelection().getVehicle());
    }

    /**
     * Order matters: onFlowChanged adjusts the market markers, scheduledRental is updated from the
     * rental before controllerFor reads it, flowState and the pin mode are set, and the new
     * controller replaces the old one. A null rental leaves scheduledRental unchanged. Before the
     * map exists controllerFor returns null, so only the state is recorded and mapController
     * becomes null.
     */
    public void setFlowState(CarsharingFragment.FlowState state, @Nullable Rental rental) {
        onFlowChanged(state);
        Long offerId = null;
        if (rental != null) {
            scheduledRental = rental.isScheduledRental();
            offerId = rental.getScheduledRentalRequestId();
        }

        // Get the controller associated with the flow state.
        RentalMapController newController = controllerFor(state);
        flowState = state;
        if (vehiclePinsRenderer != null) vehiclePinsRenderer.setMode(state);

        // Update the controller for rendering.
        if (newController != null) {
            newController.setRental(rental);
            // For a scheduled rental that is reserved, parked or driving, the start station is
            // fetched and drawn by the controller captured here once the answer arrives.
            if (scheduledRental && offerId != null && rental.getScheduledRental() != null
                    && (state == CarsharingFragment.FlowState.RESERVED
                    || state == CarsharingFragment.FlowState.BOOK_PARKED
                    || state == CarsharingFragment.FlowState.BOOKED_DRIVING)) {
                Carsharing.Companion.getInstance().getStation(rental.getScheduledRental().getStartStationId(),
                        errorSnackbarHandler, (station) ->
                                applyStationSelection(newController, station));
            }
        }

        switchController(newController);
    }

    public void refreshStationSelection() {
        // In vehicle selection with a controller in place, the nearest market to the current
        // location is looked up behind a loading dialog and handled in
        // handleNearestMarketForPosition, which dismisses the dialog later.
        if (mapController != null && flowState == CarsharingFragment.FlowState.VEHICLE_SELECTION) {
            LatLng current = LocationUtil.INSTANCE.getLatLng();
            showLoadingDialog(R.string.loading_message);
            Lordedex.Companion.getInstance().getNearestMarketByPosition(current,
                    errorRetryHandler, (nearestMarket) ->
                            handleNearestMarketForPosition(current, nearestMarket));

        } else {
            // In any other case map tracking stops and the pins-only controller, if it has been
            // built, starts observing location again.
            stopMapTracking();
            if (pinsOnlyController != null) {
                pinsOnlyController.observeLocation();
            }
        }
    }

    /**
     * Maps each rental state to a scheduled or on-demand controller; for example RESERVED with
     * scheduledRental true yields vehicleMapLayerController, and with false
     * pinsAndRouteController. It returns null before the map is ready and for states not listed.
     */
    private RentalMapController controllerFor(CarsharingFragment.FlowState state) {

        if (googleMap == null) {
            return null;
        }

        switch (state) {

            case VEHICLE_SELECTION:
                return selectedVehicleController();

            case RESERVED:
                return scheduledRental ? vehicleMapLayerController() :
                        pinsAndRouteController();

            case BOOKED_DRIVING:
                return scheduledRental ? basicRentalController() :
                        pinsOnlyController();

            case BOOK_PARKED:
                return scheduledRental ? fullRentalController() :
                        bothLayersController();

            default:
                return null;
        }

    }

    private void resetVehicleSelection() {
        if (vehiclesAvailableListener != null) {
            vehiclesAvailableListener.onVehiclesReset();
        }
    }

    /**
     * Finds the closest vehicle and the vehicles within a mile and a quarter mile of the position.
     */
    private ClosestVehicleInfo findClosestVehicles(LatLng position,
                                                   List<? extends Vehicle> vehicles) {
        // Requires a non-empty list, because element 0 seeds the search; both callers check for
        // emptiness first.
        List<Vehicle> nearbyVehicles = new ArrayList<>();
        List<Vehicle> closeVehicles = new ArrayList<>();
        Vehicle closestVehicle = vehicles.get(0);

        double closestDistance = DistanceUtil.distanceMeters(
                position, VehicleLocations.toLatLng(closestVehicle));

        // The loop runs from the second element on and keeps the smallest distance. A distance
        // under 1609.34 m adds the vehicle to nearbyVehicles and under 402.336 m also to
        // closeVehicles; a vehicle 300 m away lands in both lists, one 1000 m away only in
        // nearbyVehicles.
        for (Vehicle vehicle : vehicles.subList(1, vehicles.size())) {
            Double vehicleDistance = DistanceUtil.distanceMeters(position,
                    VehicleLocations.toLatLng(vehicle));

            if (vehicleDistance < closestDistance) {
                closestVehicle = vehicle;
                closestDistance = vehicleDistance;
            }

            if (vehicleDistance < 1609.34) {
                nearbyVehicles.add(vehicle);
                if (vehicleDistance < 402.336) {
                    closeVehicles.add(vehicle);
                }
            }
        }
        return new ClosestVehicleInfo(nearbyVehicles, closeVehicles, closestVehicle, closestDistance);
    }

    /**
     * This and the factories below build their renderer once per view with the shared pins
     * renderer, info window adapter, zoom and padding settings, parking manager and API client,
     * then activate it on every call.
     */
    private RentalMapController bothLayersController() {
        if (bothLayersController == null) {
            // The booked-state controllers take bookedMapZoomLevel and get null in the fourth
            // argument, while the reserved and selection controllers take mapZoomLevel and this.
            bothLayersController = new BothLayersRenderer(requireContext(), googleMap,
                    vehiclePinsRenderer, null, this, this, infoWindowAdapter,
                    bookedMapZoomLevel,
                    mapZoomSpeed,
                    mapBoundsPadding,
                    parkingMarkerManager,
                    googleApiClient);
        }
        activateController(bothLayersController);
        return bothLayersController;
    }

    private RentalMapController pinsOnlyController() {
        if (pinsOnlyController == null) {
            pinsOnlyController = new PinsOnlyRenderer(requireContext(), googleMap,
                    vehiclePinsRenderer, null, this, this, infoWindowAdapter,
                    bookedMapZoomLevel,
                    mapZoomSpeed,
                    mapBoundsPadding,
                    parkingMarkerManager,
                    googleApiClient);
        }
        activateController(pinsOnlyController);
        return pinsOnlyController;
    }

    private RentalMapController pinsAndRouteController() {
        if (pinsAndRouteController == null) {
            pinsAndRouteController = new PinsAndRouteRenderer(requireContext(), googleMap,
                    vehiclePinsRenderer, this, this, this, infoWindowAdapter, mapZoomLevel,
                    mapZoomSpeed,
                    mapBoundsPadding,
                    parkingMarkerManager,
                    googleApiClient);
        }
        activateController(pinsAndRouteController);
        return pinsAndRouteController;
    }

    private RentalMapController vehicleMapLayerController() {
        if (vehicleMapLayerController == null) {
            vehicleMapLayerController = new MainFlowController(requireContext(),
                    googleMap, vehiclePinsRenderer,
                    this, this, this, infoWindowAdapter, mapZoomLevel, mapZoomSpeed,
                    mapBoundsPadding,
                    parkingMarkerManager,
                    googleApiClient);
        }
        activateController(vehicleMapLayerController);
        return vehicleMapLayerController;
    }

    /**
     * Unlike the other factories this one does not activate the controller;
     * onAvailableVehiclesReplaced activates it when vehicles are published.
     */
    private RentalMapController selectedVehicleController() {
        if (selectedVehicleController == null) {
            selectedVehicleController = new SelectedVehicleRenderer(requireContext(),
                    googleMap, vehiclePinsRenderer,
                    this, this, this, infoWindowAdapter, mapZoomLevel, mapZoomSpeed,
                    mapBoundsPadding,
                    parkingMarkerManager,
                    googleApiClient);
        }
        return selectedVehicleController;
    }

    private RentalMapController basicRentalController() {
        if (basicRentalController == null) {
            basicRentalController = new BasicRentalMapController(requireContext(), googleMap,
                    vehiclePinsRenderer, null, this, this,
                    infoWindowAdapter,
                    bookedMapZoomLevel,
                    mapZoomSpeed,
                    mapBoundsPadding,
                    parkingMarkerManager,
                    googleApiClient);
        }
        activateController(basicRentalController);
        return basicRentalController;
    }

    private RentalMapController fullRentalController() {
        if (fullRentalController == null) {
            fullRentalController = new FullRentalMapController(requireContext(), googleMap,
                    vehiclePinsRenderer, null, this, this,
                    infoWindowAdapter,
                    bookedMapZoomLevel,
                    mapZoomSpeed,
                    mapBoundsPadding,
                    parkingMarkerManager,
                    googleApiClient);
        }
        activateController(fullRentalController);
        return fullRentalController;
    }

    private void handleNearestMarket(NearestMarket nearestMarket) {
        // The vehicle sheet is reset only when a current market exists and the nearest market has
        // a different id; with no current market nothing happens.
        if (hasCurrentMarket() &&
                nearestMarket.getMarket().getId() != getCurrentMarket().getId()) {
            resetVehicleSelection();
        }
    }

    private boolean hasCurrentMarket() {
        return Lordedex.Companion.getInstance().getCurrentMarketIfAvailable() != null;
    }

    /**
     * Throws when there is no current market, so the callers check hasCurrentMarket first.
     */
    private Market getCurrentMarket() {
        Market currentMarket = Lordedex.Companion.getInstance().getCurrentMarketIfAvailable();
        Objects.requireNonNull(currentMarket, "currentMarket == null");
        return currentMarket;
    }

    private RoleResourceModel resolveRole() {
        return Lordedex.Companion.getInstance().isCustomerLoggedIn() ?
                RoleResourceModel.CUSTOMER :
                RoleResourceModel.ANONYMOUS;
    }

    /**
     * Applies the result of loading a market to the map.
     */
    private void handleMarketLoadStatus(MarketLoadStatus status) {
        // A loaded market posts ClearSelectionEvent and shows its marker.
        if (status instanceof MarketLoadStatus.MarketLoaded) {
            EventBus.getDefault().post(new ClearSelectionEvent());
            Market loadedMarket = ((MarketLoadStatus.MarketLoaded) status).getMarket();
            if (marketCallback != null && loadedMarket != null) {
                marketCallback.showMarket(loadedMarket);
            }
        }

        // A resumed fragment goes back to vehicle selection, which rebuilds the market markers in
        // onFlowChanged.
        if (isResumed2()) {
            setFlowState(CarsharingFragment.FlowState.VEHICLE_SELECTION, null);
        }

        // Runs last, so if the loaded market is the current one its marker ends up hidden again.
        if (marketCallback != null) {
            if (hasCurrentMarket()) {
                marketCallback.hideMarket(getCurrentMarket());
            }
        }
    }

    /**
     * Updates the market markers and vehicle pins for the given zoom level.
     */
    private void updateMarketDisplay(float altitude) {

        // Nothing is shown or hidden until a flow state exists.
        if (flowState == null) {
            return;
        }

        // MarketVisibility turns the zoom level and the flow state into one of the results handled
        // below.
        MarketVisibility.VisibilityResult result = marketVisibility.resolveVisibility(
                new MarketVisibility.Param(altitude, flowState));

        switch (result) {
            // Market markers are shown, the current one or all of them when there is no current
            // market, while vehicle pins and region overlays are hidden and any selection is
            // cleared.
            case DISPLAY_CURRENT_MARKET:
                if (marketCallback != null) {
                    if (hasCurrentMarket()) {
                        marketCallback.showMarket(getCurrentMarket());
                    } else {
                        marketCallback.showAll();
                    }
                }
                vehiclePinsRenderer.setPinsVisible(false);

                if (mapController != null) {
                    mapController.removeRegionOverlays();
                }

                resetVehicleSelection();
                clearSelection();
                break;

            // The current market's marker is hidden, regions are drawn again and vehicle pins are
            // shown.
            case HIDE_CURRENT_MARKET:
                if (marketCallback != null && hasCurrentMarket()) {
                    marketCallback.hideMarket(getCurrentMarket());
                }
                if (mapController != null) {
                    mapController.refreshRegions();
                }
                vehiclePinsRenderer.setPinsVisible(true);
                break;

            // All market markers are hidden only while a rental is in progress; vehicle pins are
            // shown in either case.
            case HIDE_ALL_MARKETS:
                Rental rental = Lordedex.Companion.getInstance().getRental();
                if (rental != null && rental.isInProgress()) {
                    if (marketCallback != null) {
                        marketCallback.hideAll();
                    }
                }

                vehiclePinsRenderer.setPinsVisible(true);

                break;
            default:
                AppLogger.logActivityError("Unknown value = " + result);
                break;
        }
        // Parking pins are refreshed after every result, including the unknown one.
        if (mapController != null) {
            mapController.updateParkingPins();
        }
    }

    /**
     * Loads the data of the given market.
     */
    private void loadMarket(final Market market) {
        // The dialog shown here is dismissed in onMarketLoadStatusChanged once the use case
        // reports a status.
        showLoadingDialog(R.string.loading_message);
        moveCameraToMarket(market);

        loadMarketUseCase.load(market, errorRetryHandler,
                (marketLoadStatus) -> onMarketLoadStatusChanged(market, marketLoadStatus));
    }

    private void showNearestVehicles(List<? extends Vehicle> vehicles) {
        LatLng position = Lordedex.Companion.getInstance().getLatLng();
        // An empty list is skipped, which keeps findClosestVehicles from reading element 0 of
        // nothing.
        if (vehicles.size() > 0) {
            ClosestVehicleInfo info = findClosestVehicles(position, vehicles);
            showClosestVehicles(position, info);
        }
    }

    private void showClosestVehicles(LatLng position, ClosestVehicleInfo info) {
        // The closest vehicle is posted with the LIST source, so onVehicleSelectedEvent selects it
        // on the map without logging a marker tap.
        postVehicleSelected(info.closestVehicle, VehicleSelectedEvent.Selection.Source.LIST);
        if (listCallback != null) {
            listCallback.notifyListChanged();
        }

        if (vehiclesAvailableListener != null) {
            vehiclesAvailableListener.onVehiclesReady();
        }

        AnalyticsTracker2.trackVehicleAvailability(getContext(), info.closestVehicle, info.closeVehicles, info.nearbyVehicles, info.distance);

    }

    private void handleVehicleRequest(LatLng position, @Nullable Vehicle vehicle) {
        // With no vehicle passed, the closest available vehicle is selected only when
        // DistanceUtil.isWithinMile accepts its distance, and it is posted with the MARKER source,
        // so it is tracked like a tap. The sheet is told vehicles are ready whenever the list is
        // non-empty.
        if (vehicle == null) {
            List<Vehicle> vehicles = AvailableVehicleManager.INSTANCE.getAvailableVehicles();
            if (!vehicles.isEmpty()) {
                ClosestVehicleInfo info = findClosestVehicles(position, vehicles);
                if (DistanceUtil.isWithinMile(info.distance)) {
                    postVehicleSelected(info.closestVehicle, VehicleSelectedEvent.Selection.Source.MARKER);
                    AnalyticsTracker2.trackVehicleAvailability(getContext(), info.closestVehicle, info.closeVehicles, info.nearbyVehicles, info.distance);
                }

                if (vehiclesAvailableListener != null) {
                    vehiclesAvailableListener.onVehiclesReady();
                }
            }
        } else {
            // A vehicle passed in is selected again and the camera fits both the customer and that
            // vehicle.
            selectVehicleOnMap(vehicle);
            fitVehicleBounds(vehicle);
        }
    }

    private void focusMarker(Marker marker) {
        LatLng markerPosition = marker.getPosition();
        double distance = DistanceUtil.distanceMeters(markerPosition, LocationUtil.INSTANCE.getLatLng());
        // Markers within 1609.34 m of the customer are zoomed to and farther ones only panned to;
        // a marker 2000 m away takes the moveMapTo branch.
        if (distance <= 1609.34) {
            zoomMapTo(markerPosition);
        } else {
            moveMapTo(markerPosition);
        }
    }

    private void selectVehicleOnMap(Vehicle vehicle) {
        if (mapController != null) {
            // Parsed as (visible and parent is CarsharingFragment) ? parent's choice : true, so
            // selection animates unless the fragment is visible inside a CarsharingFragment, which
            // then decides.
            boolean animate = isVisible() && getParentFragment() instanceof CarsharingFragment
                    ? ((CarsharingFragment) getParentFragment()).shouldAnimateSelection() : true;
            mapController.onVehicleSelected(vehicle, animate);
        }
    }

    private boolean handleMarkerClick(Marker marker) {
        // Returning true consumes the tap, so the map skips its default camera move and info
        // window; other tags return false and keep that default.
        Object markerTag = marker.getTag();

        if (markerTag instanceof Market) {
            Market market = (Market) markerTag;
            AnalyticsData analyticsData = new AnalyticsData();
            analyticsData.addEntry(getString(R.string.market_key), market.getId());
            analyticsData.addEntry(getString(R.string.market_name), market.getName());

            AnalyticsTracker2.trackEventWithData(getString(R.string.market_selection_click), "button", analyticsData);

            // Scheduled markets open market selection through the router; any other market type is
            // loaded in place.
            if (market.getMarketType() == MarketType.SCHEDULED) {
                mainFlowController.openMarketSelection(market);
            } else {
                loadMarket(market);
            }
            return true;

        } else if (markerTag instanceof VehicleMarkerTag) {
            Vehicle vehicle = ((VehicleMarkerTag) markerTag).getVehicle();
            // Vehicle markers show their info window and post a MARKER selection, which
            // onVehicleSelectedEvent tracks and applies.
            marker.showInfoWindow();
            EventBus.getDefault().post(new VehicleSelectedEvent(new VehicleSelectedEvent.Selection(
                    vehicle, VehicleSelectedEvent.Selection.Source.MARKER)));
            return true;

        } else if (markerTag instanceof Facility &&
                ((Facility) markerTag).isEnhancedViewEnabled()) {
            // Only facilities with the enhanced view enabled are handled here; the camera centres
            // on the pin and the details sheet opens.
            AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.parking_pin_clicked), "button");
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            showFacilityDetails((Facility) markerTag);
            return true;
        }

        return false;
    }

    private void moveCameraToMarket(Market market) {
        LatLngBounds region = market.getRegion();
        // A market with region bounds is fitted to them with no padding; otherwise the camera
        // centres on the market position at zoom 11.5.
        if (region != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(region, 0));
        } else {
            CameraPosition position = new CameraPosition.Builder().target(market.getPosition()).zoom(11.5F).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    private void switchController(RentalMapController controller) {
        // The static helper receives the old and the new controller before the field is updated,
        // so it can hand over between them.
        RentalMapController.switchController(this.mapController, controller);
        this.mapController = controller;
    }

    private void showFacilityDetails(Facility facility) {
        // Any existing details sheet is removed in its own transaction before a new one is added
        // under the same tag.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                FacilityDetailsSheet.class.getSimpleName());

        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(FacilityDetailsSheet.Companion.create(facility),
                FacilityDetailsSheet.class.getSimpleName());
        transaction.commit();
    }

    private void refreshVehicleSelection() {
        if (vehiclesAvailableListener != null) {
            vehiclesAvailableListener.onVehiclesReady();
        }
    }

    private boolean isRoleChanged() {
        return currentRole != resolveRole();
    }

    private void clearRegionObservers(boolean reset) {
        // With reset false the disposed objects stay in the list; with true a new list is started
        // so later subscriptions are tracked apart from them.
        for (Observable regionObservable : regionObservables) {
            regionObservable.dispose();
        }

        if (reset) {
            regionObservables = new ArrayList<>();
        }
    }

    private void refreshRental() {
        Rental rental = Lordedex.Companion.getInstance().getRental();
        // Re-applies the current flow state with the latest rental, which rebuilds the controller
        // choice from it.
        setFlowState(this.flowState, rental);
    }

    private void activateController(RentalMapController controller) {

        // cancel subscriptions
        clearRegionObservers(true);
        // Subscriptions and region drawings of the current mapController are cleared before the
        // new controller asks for regions.
        clearMapRegions();

        // The vehicle selection renderer loads service regions only when a current market exists;
        // every other controller loads the regions of the active rental, and none without one.
        if (controller instanceof SelectedVehicleRenderer) {
            if (Lordedex.Companion.getInstance().getCurrentMarketIfAvailable() != null) {
                Carsharing.Companion.getInstance().getServiceRegions(
                        errorRetryHandler,
                        (regions) ->
                                onServiceRegionsLoaded(controller, regions));
            }

        } else {
            Rental rental = Lordedex.Companion.getInstance().getRental();
            if (rental != null) {
                Carsharing.Companion.getInstance().getServiceRegions(
                        rental,
                        errorRetryHandler,
                        (regions) -> onRentalRegionsLoaded(controller, regions));
            }
        }
    }

    private Unit onRegionUpdated(RentalMapController controller, ServiceRegion region, Long status) {
        // Updates reach the controller only while the fragment is resumed and the controller is
        // still the active one, so a replaced controller stops receiving them.
        if (isResumed2() && mapController == controller) {
            controller.updateRegion(region, status);
        }
        return null;
    }

    private Unit onServiceRegionsLoaded(RentalMapController controller, List<ServiceRegion> regions) {
        // Same filtering as onRegionUpdated; the controller receives a copy of the regions and
        // each region gets its own update subscription.
        if (isResumed2() && mapController == controller) {
            controller.setServiceRegions(new ArrayList<>(regions));
            updateServiceRegions(new ArrayList<>(regions), controller);
        }
        return null;
    }

    private Unit onRentalRegionsLoaded(RentalMapController controller, List<ServiceRegion> regions) {
        // Same filtering and steps as onServiceRegionsLoaded, applied to the regions of the active
        // rental.
        if (isResumed2() && mapController == controller) {
            controller.setServiceRegions(new ArrayList<>(regions));
            updateServiceRegions(new ArrayList<>(regions), controller);
        }
        return null;
    }

    private void routeToMarket(Market market) {
        if (mapController != null) {
            // Fits the route from the customer's location to the market position when a controller
            // exists.
            mapController.fitRoute(
                    LocationUtil.INSTANCE.getLatLng(),
                    market.getPosition());
        }
    }

    private void clearMapRegions() {
        if (mapController != null) {
            mapController.clearRegions();
        }
    }

    private void fitVehicleBounds(Vehicle vehicle) {
        // Bounds are built from the customer's location and the vehicle position, so both end up
        // in view.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(LocationUtil.INSTANCE.getLatLng())
                .include(VehicleLocations.toLatLng(vehicle))
                .build();

        if (mapController != null) {
            mapController.animateToBounds(bounds);
        }
    }

    private StationHelper createStationHelper() {
        // Zoom changes go to onZoomChanged and the helper's other events to this fragment as its
        // listener.
        StationHelper stationHelper = new StationHelper(this.googleMap);
        stationHelper.setZoomListener(this::onZoomChanged);
        stationHelper.setListener(this);
        return stationHelper;
    }

    private void requestNearestMarket() {
        // The nearest market to the customer's location is handled in handleNearestMarketResult.
        Lordedex.Companion.getInstance().getNearestMarketByPosition(
                LocationUtil.INSTANCE.getLatLng(),
                errorRetryHandler,
                this::handleNearestMarketResult);
    }

    private void updateServiceRegions(List<ServiceRegion> regions, RentalMapController controller) {
        // Existing subscriptions are disposed and the list reset before one subscription is added
        // per region.
        if (regionObservables.size() > 0) {
            clearRegionObservers(true);
        }

        for (ServiceRegion region : regions) {
            observeServiceRegion(region, controller);
        }
    }

    private void observeServiceRegion(ServiceRegion region, RentalMapController controller) {
        Observable regionObservable = Lordedex.Companion.getInstance().observeServiceRegion(
                region,
                errorRetryHandler,
                (serviceRegion, status) ->
                        onRegionUpdated(controller, serviceRegion, status));

        // A null observable is not stored, so there is nothing to dispose for that region.
        if (regionObservable != null) {
            regionObservables.add(regionObservable);
        }
    }

    private void onFlowChanged(CarsharingFragment.FlowState state) {
        // Entering vehicle selection shows every market marker and then hides the current market's
        // one when the zoom is above 7.0.
        if (state == CarsharingFragment.FlowState.VEHICLE_SELECTION) {
            if (marketCallback != null) {
                marketCallback.showAll();
                if (hasCurrentMarket() && googleMap.getCameraPosition().zoom > 7.0F) {
                    marketCallback.hideMarket(getCurrentMarket());
                }
            }
        }
    }

    private void notifyMapUpdate() {
        if (mapController != null) {
            mapController.onMapUpdate();
        }
    }

    private void notifyVehicleUpdated(Vehicle vehicle) {
        if (mapController != null) {
            mapController.onVehicleUpdated(vehicle);
        }
    }

    private void clearSelection() {
        notifyMapUpdate();
        EventBus.getDefault().post(new MapClearedEvent());
    }

    /**
     * Package-private; every selection passes through the bus, where onVehicleSelectedEvent picks
     * it up.
     */
    void postVehicleSelected(Vehicle vehicle, VehicleSelectedEvent.Selection.Source source) {
        EventBus.getDefault().post(new VehicleSelectedEvent(new VehicleSelectedEvent.Selection(
                vehicle, source)));
    }

    /**
     * Keeps the ready map and creates the renderers that depend on it.
     */
    @Override
    public void onMapPrepared(GoogleMap googleMap) {
        // A map that arrives after the fragment was detached is ignored.
        if (isAdded()) {
            this.googleMap = googleMap;
            googleMap.setPadding(mapBoundsPadding, mapBoundsPadding, mapBoundsPadding, mapBoundsPadding);
            vehiclePinsRenderer = new app.map.VehiclePinsRenderer(getContext(), googleMap);
            infoWindowAdapter = new MarkerInfoWindowAdapter(getContext());
            // Content setup waits until the map has finished loading, so markets and controllers
            // are only built after that point.
            googleMap.setOnMapLoadedCallback(this::onMapLoaded);
        }
    }

    private void onMapLoaded() {
        setupMapContent();
    }

    private void setupMapContent() {

        // Markets are fetched only when no marker layer exists yet.
        if (marketCallback == null) {
            Lordedex.Companion.getInstance().getMarkets(
                    errorRetryHandler,
                    markets -> onMarketsLoaded(markets));
        }

        parkingMarkerManager = new ParkingMarkerManager(googleMap);
        parkingMarkerManager.loadFacilities();

        // Builds the vehicle selection controller with the parking manager created above;
        // mapControllerCallback then receives it, or null if the map is not available.
        setFlowState(CarsharingFragment.FlowState.VEHICLE_SELECTION, null);
        if (mapControllerCallback != null) {
            mapControllerCallback.invoke(mapController);
        }
        startMapTracking();

        // Either the initial market is loaded or the nearest market to the customer is requested.
        if (initialMarket != null) {
            loadMarket(initialMarket);

        } else {
            requestNearestMarket();
        }

        googleMap.setOnMarkerClickListener(this::handleMarkerClick);

        // Covers the case where onResume ran before any controller existed and therefore skipped
        // registration.
        if (isResumed()) {
            registerEventBus();
        }
    }

    private Unit onMarketsLoaded(List<Market> markets) {
        // The result is dropped once the fragment has no context. The single StationHelper
        // instance serves as camera move, idle and move-started listener.
        if (this.getContext() != null) {
            marketCallback = new MarketMarkers(this.getContext(), googleMap, markets);

            googleMap.setOnCameraMoveListener(stationHelper.getValue());
            googleMap.setOnCameraIdleListener(stationHelper.getValue());
            googleMap.setOnCameraMoveStartedListener(stationHelper.getValue());
        }

        return Unit.INSTANCE;
    }

    private Unit onMarketsReloaded(List<Market> markets) {
        if (this.getContext() != null) {
            // The old markers are cleared before being replaced, then visibility is recomputed for
            // the current zoom.
            if (marketCallback != null) {
                marketCallback.clear();
                marketCallback = null;
            }

            marketCallback = new MarketMarkers(this.getContext(), googleMap, markets);
            updateMarketDisplay(googleMap.getCameraPosition().zoom);
        }
        return Unit.INSTANCE;
    }

    private Unit onMarketLoadStatusChanged(Market market, MarketLoadStatus status) {
        // Order: the sheet is told vehicles are ready, a reset while the customer is inside the
        // market refreshes the station selection, the status is applied, the dialog is dismissed,
        // and the listener gets the requested market.
        refreshVehicleSelection();

        if (status.equals(MarketLoadStatus.MarketLoadReset.INSTANCE) && MarketExtKt.isCustomerInsideMarket(market)) {
            refreshStationSelection();
        }

        CarsharingMapFragment.this.handleMarketLoadStatus(status);
        dismissLoading();

        if (marketSelectionListener != null) {
            marketSelectionListener.onMarketSelected(market);
        }

        return Unit.INSTANCE;
    }

    private Unit applyStationSelection(RentalMapController controller, Station station) {
        List<VehicleTypeDetail> appVehicleTypeDetails =
                new ArrayList<>();
        // A station without a vehicle type list yields an empty list; each type becomes a
        // VehicleTypeDetail with two null fields and a final FALSE.
        if (station.getAvailableVehicleTypes() != null) {
            for (VehicleType vehicleType : station.getAvailableVehicleTypes()) {
                VehicleTypeDetail appVehicleTypeDetail =
                        new VehicleTypeDetail(vehicleType.getImageUrlString(),
                                vehicleType.getVehicleDisplayName(),
                                vehicleType.getServiceId(),
                                vehicleType.getVehicleTypeId(),
                                vehicleType.getMaximumNumberOfPassengers(),
                                vehicleType.getEstimatedFuelEfficiencyDisplay(),
                                null,
                                null,
                                vehicleType.isAvailable(),
                                Boolean.FALSE);
                appVehicleTypeDetails.add(appVehicleTypeDetail);
            }
        }

        // The API station is converted into the app's Station model before the controller draws
        // it.
        com.lordedex.massiv.model.Station massivStation = new com.lordedex.massiv.model.Station(
                station.getId(),
                station.getName(),
                station.getDistance(),
                null,
                station.getLocation(),
                station.getDescriptionURL(),
                station.getCodeName(),
                null,
                null,
                false,
                Long.valueOf(station.getSelectedCarsharingService()),
                appVehicleTypeDetails);

        showStationOnMap(controller, massivStation);
        return null;
    }

    private void showStationOnMap(RentalMapController controller, com.lordedex.massiv.model.Station station) {
        // The flag passed is true only in RESERVED. The info window and camera fit follow only in
        // RESERVED or BOOKED_DRIVING, so BOOK_PARKED shows the marker alone.
        controller.showStationMarker(station, this.flowState ==
                CarsharingFragment.FlowState.RESERVED);

        if (this.flowState == CarsharingFragment.FlowState.RESERVED ||
                this.flowState == CarsharingFragment.FlowState.BOOKED_DRIVING) {
            controller.showStationInfoWindow();
            controller.fitToStation();
        }
    }

    /**
     * Calls updateMarketDisplay method.
     */
    private Unit onZoomChanged(Float zoomLevel) {
        // Returns Unit because StationHelper takes a Kotlin function.
        updateMarketDisplay(zoomLevel);
        return Unit.INSTANCE;
    }

    private Unit handleNearestMarketResult(NearestMarket nearestMarket) {
        // Outside every market the current market is cleared and a route to the nearest market is
        // fitted; otherwise the nearest market becomes current and tracking stops.
        if (nearestMarket.getMode() == NearestMarket.CustomerMarketPositionMode.CUSTOMER_OUTSIDE) {
            Lordedex.Companion.getInstance().clearCurrentMarket();
            routeToMarket(nearestMarket.getMarket());
        } else {
            Lordedex.Companion.getInstance().setCurrentMarket(nearestMarket.getMarket());
            stopMapTracking();
        }

        return Unit.INSTANCE;
    }

    private Unit handleNearestMarketForPosition(LatLng customerPosition,
                                                NearestMarket nearestMarket) {

        handleNearestMarket(nearestMarket);

        stopMapTracking();

        // The selected vehicle is read before the asynchronous load and passed on, so the vehicle
        // selected at request time is used; refreshStationSelection only gets here after checking
        // mapController.
        Vehicle vehicle = mapController.getSelectedVehicle();
        marketByPositionLoader.loadNearestMarket(
                new MarketByPositionLoader
                        .Param(customerPosition,
                        MarketByPositionLoader.MapViewType.ON_DEMAND),
                errorRetryHandler, (nearestMarketResult) ->
                        handleCustomerPosition(customerPosition, vehicle, nearestMarketResult));

        return Unit.INSTANCE;
    }

    private Unit handleCustomerPosition(LatLng position,
                                        @Nullable Vehicle vehicle,
                                        MarketByPositionLoader.NearestMarketResult result) {

        // The listener first hears about the current market, if there is one.
        if (marketSelectionListener != null) {
            Market currentMarket = Lordedex.Companion.getInstance().getCurrentMarketIfAvailable();
            if (currentMarket != null) {
                marketSelectionListener.onMarketSelected(currentMarket);
            }
        }

        // A reloaded local market is applied as loaded. An unchanged local market is applied as a
        // reset and then a vehicle request runs.
        if (result instanceof MarketByPositionLoader.NearestMarketResult.CustomerInLocalMarketReloaded) {
            Market nearestMarket = ((MarketByPositionLoader.NearestMarketResult
                    .CustomerInLocalMarketReloaded) result).getMarket();
            handleMarketLoadStatus(new MarketLoadStatus.MarketLoaded(nearestMarket));

        } else if (result instanceof MarketByPositionLoader.NearestMarketResult.CustomerInLocalMarket) {

            handleMarketLoadStatus(MarketLoadStatus.MarketLoadReset.INSTANCE);
            handleVehicleRequest(position, vehicle);

        } else if (result instanceof MarketByPositionLoader.NearestMarketResult.CustomerOutsideWithMarket) {

            // Outside a market that still exists, only the vehicle request runs.
            handleVehicleRequest(position, vehicle);

        } else if (!(result instanceof MarketByPositionLoader.NearestMarketResult.CustomerOutsideWithoutMarket)
                && !(result instanceof MarketByPositionLoader.NearestMarketResult.CustomerInOnDemandMarket)
                && result instanceof MarketByPositionLoader.NearestMarketResult.CustomerInScheduledRentalMarket) {

            // A scheduled rental market opens market selection through the router; other results
            // only reach the dismiss below.
            Market schedMarket = ((MarketByPositionLoader.NearestMarketResult.CustomerInScheduledRentalMarket) result).getNearestMarket();
            mainFlowController.openMarketSelection(schedMarket);
        }

        // Ends the loading dialog shown in refreshStationSelection.
        dismissLoading();
        return Unit.INSTANCE;
    }

    public interface MarketSelectionListener {
        void onMarketSelected(Market market);
    }

    /**
     * Closest vehicle and the vehicles near a position.
     */
    private static class ClosestVehicleInfo {
        private final List<Vehicle> nearbyVehicles;
        private final List<Vehicle> closeVehicles;
        private final double distance;
        final Vehicle closestVehicle;

        private ClosestVehicleInfo(List<Vehicle> nearbyVehicles, List<Vehicle> closeVehicles,
                                   Vehicle closestVehicle, double distance) {
            this.nearbyVehicles = nearbyVehicles;
            this.closeVehicles = closeVehicles;
            this.distance = distance;
            this.closestVehicle = closestVehicle;
        }
    }
}
