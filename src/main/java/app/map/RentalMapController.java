/*
 * Owns one Google map and draws on it the rental vehicle marker, a station marker, service-region
 * polygons and a single route polyline, while deciding how the camera frames them. Subclasses
 * drive it through start and stop, which here only refresh parking pins for the current zoom.
 * Routes arrive asynchronously: requestRouteIfAllowed checks walking distance, and
 * requestDirections cancels any pending call before enqueueing a new one. The callback then draws
 * the first returned route and may rewrite the marker info window. Region polygons are kept per
 * region id so they can be restyled, hidden, taken off the map and re-added as regions change.
 */
package app.map;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.util.AppConfig;
import app.util.AppLogger;
import app.util.DistanceUtil;
import app.util.PrefsStore;
import app.util.VehicleLocations;

import carsharing.market.ParkingPinsVisibility;

import com.gigcarshare.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lordedex.api.impl.responses.Rental;
import com.lordedex.api.impl.responses.ServiceRegion;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.responses.VehicleMarkerUrl;
import com.lordedex.api.impl.utils.LocationUtil;
import com.lordedex.api.interfaces.Observable;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.adapter.MarkerInfoWindowAdapter;
import com.lordedex.massiv.api.GoogleApiRetrofitClient;
import com.lordedex.massiv.enumerable.TravelMode;
import com.lordedex.massiv.model.Station;

import directions.DirectionsLeg;
import directions.DirectionsResponse;
import directions.DirectionsRoute;

import app.vehicles.MarkerIconProvider;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import app.controllers.VehiclePinsRenderer;

import com.google.maps.android.data.Layer;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;

import map.MapController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RentalMapController implements MapController {

    /**
     * This caps how often fitRoute frames both points by bounds when they are beyond walking
     * distance. With 2, the first two calls frame both points, and later calls for points farther
     * apart only centre on the destination.
     */
    private static final int FIT_MAX_ATTEMPTS = 2;

    protected final VehiclePinsRenderer visibilityListener;
    private final GoogleMap map;
    /**
     * Maps the camera zoom to a show or hide decision for parking pins; it is read by
     * updateParkingPins.
     */
    private final ParkingPinsVisibility zoomLevelMapper;
    /**
     * Set through setRental, where null means no rental. fitRentalRoute and fitRentalBounds
     * dereference it, so they need it non-null.
     */
    private Rental rental;
    private GoogleMap.OnMapClickListener mapClickListener;
    private GoogleMap.OnPolygonClickListener polygonClickListener;
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
    protected MarkerInfoWindowAdapter infoWindowAdapter;
    /**
     * Holds the subscription from observeLocation so it can be disposed before a new one is made.
     */
    private Observable locationObservable;
    /**
     * Zoom level used only by animateCameraTo, and therefore by animateToLocation and
     * recenterOnCurrentLocation.
     */
    private float zoom;
    private int animationDuration;
    /**
     * Padding in pixels applied on every side when animateToBounds frames a bounds.
     */
    private int boundsPadding;
    /**
     * Created hidden by setRental and revealed or hidden by subclasses through
     * setRentalMarkerVisible.
     */
    private Marker rentalMarker;
    /**
     * The tag of this marker holds the Station that showStationRoute reads back.
     */
    private Marker stationMarker;

    /**
     * Insertion order is kept, so refreshRegions and removeRegionOverlays walk the polygons in the
     * order they were added.
     */
    private LinkedHashMap<Long, GeoJsonLayer> regionPolygons = new LinkedHashMap<>();

    /**
     * This counter is only incremented in this class, so once it reaches FIT_MAX_ATTEMPTS the
     * limit applies for the rest of this controller's life.
     */
    private int fitAttempts;
    private ParkingMarkerManager parkingPinsLayer;
    private GoogleApiRetrofitClient apiClient;
    /**
     * drawRoute removes this polyline before adding the next one, so at most one route drawn by
     * this controller is on the map.
     */
    private Polyline routePolyline;
    /**
     * Kept so that a newer request or cancelDirections can cancel it.
     */
    private Call<DirectionsResponse> directionsCall;
    private final Context context;

    /**
     * Calls initMap immediately, so the map must be ready and context non-null at construction,
     * because initMap reads resources.
     */
    protected RentalMapController(
            Context context,
            GoogleMap map,
            VehiclePinsRenderer visibilityListener,
            GoogleMap.OnMapClickListener onMapClickListener,
            GoogleMap.OnPolygonClickListener onPolygonClickListener,
            GoogleMap.OnInfoWindowClickListener infoWindowClickListener,
            MarkerInfoWindowAdapter infoWindowAdapter,
            float zoom,
            int animationDuration,
            int boundsPadding,
            ParkingMarkerManager parkingPinsLayer,
            GoogleApiRetrofitClient apiClient
    ) {
        new ArrayList<>();
        this.zoomLevelMapper = new ParkingPinsVisibility(Lordedex.Companion.getInstance());
        this.context = context;
        this.map = map;
        this.mapClickListener = onMapClickListener;
        this.polygonClickListener = onPolygonClickListener;
        this.infoWindowClickListener = infoWindowClickListener;
        this.zoom = zoom;
        this.animationDuration = animationDuration;
        this.boundsPadding = boundsPadding;
        this.visibilityListener = visibilityListener;
        this.infoWindowAdapter = infoWindowAdapter;
        this.parkingPinsLayer = parkingPinsLayer;
        this.apiClient = apiClient;
        initMap();
    }

    /**
     * The outgoing controller is stopped before the incoming one starts, so the old stop runs
     * before the new start. Either argument may be null to only stop or only start.
     */
    public static void switchController(MapController controllerOut, MapController controllerIn) {
        if (controllerOut != null) {
            controllerOut.stop();
        }

        if (controllerIn != null) {
            controllerIn.start();
        }
    }

    public Polyline addPolyline(PolylineOptions polylineOptions) {
        return map.addPolyline(polylineOptions);
    }

    /**
     * Nothing happens for a null route or null points, and any existing route stays. Otherwise the
     * old polyline is removed just before the new one is added, using the colour and width from
     * resources.
     */
    public void drawRoute(DirectionsRoute route) {
        if (route != null && route.getPoints() != null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(ContextCompat.getColor(context, R.color.polyline_color));
            polylineOptions.width(context.getResources().getDimension(R.dimen.polyline_width));
            polylineOptions.addAll(route.getPoints());
            clearRoute();
            this.routePolyline = addPolyline(polylineOptions);
        }
    }

    /**
     * Any pending call is cancelled first, so at most one directions call from this controller is
     * in flight. Points are sent as "lat,lng" text, for example "52.5,13.4", with walking mode. If
     * context is null or no key is configured, nothing is sent and the callback is never invoked.
     */
    public void requestDirections(
            LatLng pointFrom, LatLng pointTo, retrofit2.Callback<DirectionsResponse> callback) {
        cancelDirections();
        final String apiKey = context == null ? null : AppConfig.INSTANCE.getGoogleMapsApiKey();
        if (apiKey != null) {
            directionsCall = apiClient.getDirection(pointFrom.latitude + "," + pointFrom.longitude,
                    pointTo.latitude + "," + pointTo.longitude,
                    TravelMode.WALKING.getValue(), apiKey);
            directionsCall.enqueue(callback);
        }
    }

    /**
     * Pans with the current zoom, unlike animateToLocation, which also sets the zoom field.
     */
    public void moveCameraTo(LatLng latLng) {
        map.animateCamera(
                CameraUpdateFactory.newLatLng(latLng),
                animationDuration,
                null
        );
    }

    public void clearRoute() {
        if (routePolyline != null) {
            routePolyline.remove();
            routePolyline = null;
        }
    }

    protected void setRentalMarkerVisible(boolean visible) {
        if (rentalMarker != null) {
            rentalMarker.setVisible(visible);
        }
    }

    /**
     * A null renderer makes this a no-op, so subclasses can call it without checking.
     */
    protected void notifyVisibility(boolean visible) {
        if (visibilityListener != null) {
            visibilityListener.setPinsVisible(visible);
        }
    }

    /**
     * Refreshes the info window in two stages. First, it shows immediately the vehicle's short
     * address as title and licence plate as snippet, with a walking or driving icon chosen by
     * straight-line distance from LocationUtil's position. Later, if a directions call is made and
     * returns a route, the route is drawn and the window is rewritten by showRouteInfo. A null
     * marker skips everything, including the route request.
     */
    protected void updateVehicleMarker(final Vehicle vehicle, final Marker vehicleMarker) {
        if (vehicleMarker == null) {
            return;
        }

        final LatLng latLngVehicle = VehicleLocations.toLatLng(vehicle);
        final LatLng latLngNow = LocationUtil.INSTANCE.getLatLng();
        final String vicinity = vehicle.getGpsPosition().getLocation().getShortDisplayAddress();
        final String licensePlate = vehicle.getLicensePlateNumber();
        final double distance = DistanceUtil.distanceMeters(latLngNow, latLngVehicle);

        if (DistanceUtil.isWithinMile(distance)) {
            infoWindowAdapter.getCustomInfoWindow().showWalkingIcon();
        } else {
            infoWindowAdapter.getCustomInfoWindow().showDrivingIcon();
        }

        showMarkerInfo(vehicleMarker, vicinity, licensePlate);

        requestRouteIfAllowed(latLngNow, latLngVehicle, new Callback<DirectionsResponse>() {
            @Override
            public void onResponse(
                    Call<DirectionsResponse> call,
                    Response<DirectionsResponse> response
            ) {
                // Only the first route is used. A missing body or an empty route list leaves the
                // first-stage info window in place, and failures, including Retrofit's
                // cancellation callback, are ignored.
                if (response.body() != null &&
                        response.body().getRoutes() != null &&
                        response.body().getRoutes().size() > 0) {
                    final DirectionsRoute route = response.body().getRoutes().get(0);
                    drawRoute(route);
                    showRouteInfo(route, vehicleMarker, vehicle);
                }
            }

            @Override
            public void onFailure(Call<DirectionsResponse> call, Throwable t) {
            }
        });
    }

    /**
     * The camera goes through fitRoute, so the attempt limit and the reservation rule decide
     * between framing both points and centring on the vehicle.
     */
    protected void fitRentalRoute() {
        updateVehicleMarker(rental.getVehicle(), rentalMarker);
        fitRoute(getCurrentLatLng(), rental.getVehicle().getLatlng());
    }

    /**
     * Unlike fitRentalRoute, this always frames both the current position and the vehicle,
     * whatever the attempt count.
     */
    protected void fitRentalBounds() {
        updateVehicleMarker(rental.getVehicle(), rentalMarker);
        animateToBounds(buildBounds(getCurrentLatLng(), rental.getVehicle().getLatlng()));
    }

    /**
     * This only acts when the station marker's tag is a Station, as set by showStationMarker. The
     * route request is asynchronous, so the camera starts framing the user and station before any
     * route is drawn. The station's info window text is never replaced by route details here.
     */
    protected void showStationRoute() {
        if (stationMarker != null && stationMarker.getTag() != null && stationMarker.getTag() instanceof Station) {
            Station station = (Station) stationMarker.getTag();
            final LatLng latLngStation =
                    new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude());
            final LatLng latLngNow = getCurrentLatLng();

            showStationInfoWindow();

            requestRouteIfAllowed(latLngNow, latLngStation, new Callback<DirectionsResponse>() {
                @Override
                public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                    if (response.body() != null &&
                            response.body().getRoutes() != null &&
                            response.body().getRoutes().size() > 0) {
                        final DirectionsRoute route = response.body().getRoutes().get(0);
                        drawRoute(route);
                    }
                }

                @Override
                public void onFailure(Call<DirectionsResponse> call, Throwable t) {
                }
            });

            animateToBounds(buildBounds(latLngNow, latLngStation));
        }
    }

    public void animateToLocation(LatLng latLng) {
        animateCameraTo(latLng, null);
    }

    @Override
    public void showStationInfoWindow() {
        if (stationMarker != null) {
            stationMarker.showInfoWindow();
        }
    }

    /**
     * Removes every polygon from the map and forgets it. removeRegionOverlays, by contrast, only
     * takes polygons off the map so that refreshRegions can add them back.
     */
    @Override
    public void clearRegions() {
        Set<Long> cpMapKeys = regionPolygons.keySet();
        for (Long regionId : cpMapKeys) {
            if (regionPolygons.containsKey(regionId)) {
                regionPolygons.get(regionId)
                        .removeLayerFromMap();
            }
        }
        regionPolygons.clear();
    }

    @Override
    public void disposeLocationObservable() {
        if (locationObservable != null) {
            locationObservable.dispose();
            locationObservable = null;
        }
    }

    /**
     * The map-update and vehicle callbacks do nothing in this base class, and getSelectedVehicle
     * returns null.
     */
    @Override
    public void onMapUpdate() {
    }

    @Override
    public void onVehicleUpdated(Vehicle vehicle) {
    }

    @Override
    public void onVehicleSelected(Vehicle vehicle, boolean scrollToSelection) {
    }

    @Override
    public void onVehicleDeselected(final Vehicle vehicle) {
    }

    /**
     * Re-adds every stored polygon with its current style. It pairs with removeRegionOverlays,
     * which leaves the entries in the map.
     */
    @Override
    public void refreshRegions() {
        Set<Long> cpMapKeys = regionPolygons.keySet();
        for (Long regionId : cpMapKeys) {
            GeoJsonLayer regionPolygon = regionPolygons.get(regionId);
            if (regionPolygon != null) {
                regionPolygon.addLayerToMap();
            }
        }
    }

    /**
     * Centres on the destination instead of framing both points in three cases: the source is
     * null, this controller's rental is reserved, or the limit has been reached and the points
     * fail the walking-distance check. For example, with no reservation and points 3 km apart,
     * calls one and two frame both points and raise fitAttempts to 2, and the third only centres.
     * Points within walking distance keep being framed while the counter keeps rising.
     */
    @Override
    public void fitRoute(LatLng sourceLatLng, LatLng destinationLatLng) {
        if ((fitAttempts >= FIT_MAX_ATTEMPTS && !isWithinWalkingDistance(sourceLatLng, destinationLatLng)) ||
                sourceLatLng == null ||
                hasReservedRental()) {
            moveCameraTo(destinationLatLng);
        } else {
            fitAttempts++;
            animateToBounds(buildBounds(sourceLatLng, destinationLatLng));
        }
    }

    @Override
    public Vehicle getSelectedVehicle() {
        return null;
    }

    @Override
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void fitToStation() {
        if (stationMarker != null) {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            animateToBounds(buildBounds(getCurrentLatLng(), stationMarker.getPosition()));
        }
    }

    /**
     * Turns off the location button, rotation, zoom controls, indoor maps and toolbar, while
     * keeping the other gestures. The location layer is enabled only when permission is granted,
     * since the Maps SDK requires it.
     */
    @Override
    public void configureMap() {
        map.getUiSettings().setMyLocationButtonEnabled(false);
        if (Lordedex.Companion.getInstance().checkLocationPermission(context)) {
            map.setMyLocationEnabled(true);
        }
        map.getUiSettings().setAllGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setIndoorLevelPickerEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setIndoorEnabled(false);
    }

    /**
     * Replaces any earlier subscription. Each location update recentres the camera at the zoom
     * field, and location errors are ignored.
     */
    @Override
    public void observeLocation() {
        disposeLocationObservable();
        locationObservable =
                Lordedex.Companion.observeLocation(error -> {
                    return onLocationError(error);
                }, location -> {
                    return onLocationUpdate(location);
                });
    }

    /**
     * Clears all polygons first, so the list fully replaces the previous set. addRegion skips
     * HIDDEN regions, so they get no entry.
     */
    @Override
    public void setServiceRegions(List<ServiceRegion> regions) {
        clearRegions();
        for (final ServiceRegion region : regions) {
            addRegion(region);
        }
    }

    @Override
    public void animateToBounds(LatLngBounds bounds) {
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding), animationDuration, null);
    }

    /**
     * Always drops the previous marker. For a non-null rental, it then adds a hidden default pin
     * at the vehicle's position, with a custom icon loaded asynchronously by Picasso.
     */
    @Override
    public void setRental(Rental rental) {
        this.rental = rental;
        if (rentalMarker != null) {
            rentalMarker.remove();
            rentalMarker = null;
        }
        if (this.rental != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(MarkerIconProvider.getInstance().getIcon(R.drawable.primary_pin));
            markerOptions.position(rental.getVehicle().getLatlng());
            rentalMarker = getMap().addMarker(markerOptions);
            rentalMarker.setZIndex(MarkerLayer.STATION.zIndex);
            rentalMarker.setVisible(false);

            // the marker image of the last rental is reused from the cache
            final Long LAST_RENTAL_ID = PrefsStore.getInstance(context).getLong("lastRentalId");
            final String LAST_MARKER_URL = PrefsStore.getInstance(context).getString("lastMarkerUrl");
            // For example, if the stored id is 42 and the rental id is 42 with a stored URL, the
            // image is fetched into Picasso's cache and then applied by an offline-only load. For
            // rental id 43, the vehicle's marker URL is loaded bypassing the disk cache, and both
            // stored values are overwritten, but only when the vehicle has a marker URL.
            if (LAST_RENTAL_ID.equals(rental.getId()) && LAST_MARKER_URL != null) {
                final MarkerPicassoTarget picassoMarkerTarget = new MarkerPicassoTarget(rentalMarker);
                Picasso.with(context).load(LAST_MARKER_URL).fetch(new com.squareup.picasso.Callback() {
                    @Override
                         public void onSuccess() {
                        Picasso.with(context).load(LAST_MARKER_URL).networkPolicy(NetworkPolicy.OFFLINE).into(picassoMarkerTarget);
                    }

                    @Override
                         public void onError() {
                    }
                });
            } else if (rental.getVehicle().getVehicleMarker() != null) {
                VehicleMarkerUrl vehicleMarkerUrl = rental.getVehicle().getVehicleMarker();
                final MarkerPicassoTarget picassoMarkerTarget = new MarkerPicassoTarget(rentalMarker);
                Picasso.with(context).load(vehicleMarkerUrl.getAbsoluteMarkerUrl()).networkPolicy(NetworkPolicy.NO_CACHE).into(picassoMarkerTarget);
                PrefsStore.getInstance(context).putLong("lastRentalId", rental.getId());
                PrefsStore.getInstance(context).putString("lastMarkerUrl", vehicleMarkerUrl.getAbsoluteMarkerUrl());
            }
            // The tag carries the Vehicle so that code holding the marker can read it back.
            rentalMarker.setPosition(rental.getVehicle().getLatlng());
            rentalMarker.setTag(rental.getVehicle());
        } else if (rentalMarker != null) {
            rentalMarker.remove();
            rentalMarker = null;
        }
    }

    @Override
    public void updateRegion(ServiceRegion region, Long regionId) {
        // first check if region polygon exists.
        if (regionPolygons.containsKey(regionId)) {
            // then check new type of the region, if it is hidden then remove polygon.
            // where else update the existing one.
            GeoJsonLayer regionPolygon = regionPolygons.get(regionId);
            if (region.getRestriction() == ServiceRegion.Restriction.HIDDEN) {
                regionPolygons.remove(regionId);
                regionPolygon.removeLayerFromMap();
            } else {
                // The layer's existing default polygon style is restyled, so switching between
                // UNSERVICED and another restriction recolours the polygon without rebuilding it.
                applyRegionStyle(region.getRestriction(), regionPolygon.getDefaultPolygonStyle());
                regionPolygon.addLayerToMap();
            }
        } else {
            // add new polygon.
            addRegion(region);
        }
    }

    @Override
    public void recenterOnCurrentLocation() {
        animateToLocation(getCurrentLatLng());
    }

    @Override
    public void cancelDirections() {
        if (directionsCall != null) {
            directionsCall.cancel();
            directionsCall = null;
        }
    }

    /**
     * Both start and stop only refresh parking pins for the current zoom, and subclasses wrap them
     * with their own marker and camera work.
     */
    @Override
    public void start() {
        updateParkingPins();
    }

    @Override
    public void stop() {
        updateParkingPins();
    }

    @Override
    public void removeRegionOverlays() {
        Set<Long> cpMapKeys = regionPolygons.keySet();
        for (Long regionId : cpMapKeys) {
            Layer regionOverlay = regionPolygons.get(regionId);
            if (regionOverlay != null) {
                regionOverlay.removeLayerFromMap();
            }
        }
    }

    /**
     * Reads the camera zoom at call time, so the outcome depends on where the camera currently is.
     * Without a parking layer, both modes do nothing, and any other mode is logged rather than
     * thrown.
     */
    @Override
    public void updateParkingPins() {
        final ParkingPinsVisibility.ParkingPinsState pinsMode =
                zoomLevelMapper.resolveParkingPins(map.getCameraPosition().zoom);
        switch (pinsMode) {
            case DISPLAY_PARKING_PINS:
                if (parkingPinsLayer != null) {
                    parkingPinsLayer.showMarkers();
                }
                break;
            case HIDE_PARKING_PINS:
                if (parkingPinsLayer != null) {
                    parkingPinsLayer.hideMarkers();
                }
                break;
            default:
                AppLogger.logActivityError("Unknown value = " + pinsMode);
        }
    }

    /**
     * Replaces any previous station marker. The snippet formats the station name with either the
     * scheduled-pickup text, when showRoute is set, or the return-to text, and the title is the
     * station's formatted address. With showRoute, the route request and camera framing start at
     * once through showStationRoute.
     */
    @Override
    public void showStationMarker(final Station station, final boolean showRoute) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(
                new LatLng(station.getLocation().getLatitude(), station.getLocation().getLongitude()));
        markerOptions.icon(MarkerIconProvider.getInstance().getIcon(R.drawable.station_pin));

        if (stationMarker != null) {
            stationMarker.remove();
        }
        stationMarker = getMap().addMarker(markerOptions);
        stationMarker.setZIndex(MarkerLayer.RENTAL.zIndex);
        final String scheduledPickup =
                context.getResources().getString(R.string.scheduled_rentals_live_rental_pickup_station_info);
        final String returnTo =
                showRoute ? scheduledPickup : context.getResources().getString(R.string.vehicle_return_to);
        final String stationStatus =
                String.format(context.getString(R.string.station_return_to_format), returnTo,
                        station.getName());
        stationMarker.setSnippet(stationStatus);
        stationMarker.setTitle(station.getLocation().getFormattedAddress());
        stationMarker.setTag(station);
        if (showRoute) {
            showStationRoute();
        }
    }

    private LatLng getCurrentLatLng() {
        return Lordedex.Companion.getInstance().getLatLng();
    }

    /**
     * Attaches the listeners and info window adapter. It then jumps the camera, without animation,
     * to LocationUtil's position at the zoom from an integer resource, which is separate from the
     * zoom field.
     */
    private void initMap() {
        if (visibilityListener != null) {
            map.setInfoWindowAdapter(infoWindowAdapter);
        }

        map.setOnMapClickListener(mapClickListener);
        map.setOnPolygonClickListener(polygonClickListener);
        map.setInfoWindowAdapter(infoWindowAdapter);
        map.setOnInfoWindowClickListener(infoWindowClickListener);
        final float mapZoom = context.getResources().getInteger(R.integer.map_zoom);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.INSTANCE.getLatLng(), mapZoom));
    }

    private boolean hasReservedRental() {
        return rental != null && rental.isReserved();
    }

    /**
     * If a scheduled rental is active on the shared instance, only the within-mile check counts.
     * Otherwise, a reserved rental held by this controller counts as within walking distance at
     * any range. For example, a reserved rental 5 km away yields true unless a scheduled rental is
     * active.
     */
    private boolean isWithinWalkingDistance(LatLng sourceLatLng, LatLng destinationLatLng) {
        final double distance = DistanceUtil.distanceMeters(sourceLatLng, destinationLatLng);
        final Rental rental = Lordedex.Companion.getInstance().getRental();
        if (rental != null && rental.isScheduledRental()) {
            return DistanceUtil.isWithinMile(distance);
        }
        return hasReservedRental() || DistanceUtil.isWithinMile(distance);
    }

    private Unit onLocationUpdate(final LatLng location) {
        recenterOnCurrentLocation();
        return null;
    }

    private static Unit onLocationError(com.lordedex.api.interfaces.Error error) {
        return null;
    }

    /**
     * HIDDEN regions never get an entry, so updateRegion can later treat them as new.
     */
    private void addRegion(ServiceRegion region) {
        // ensure not to add a region if its restriction is HIDDEN.
        if (region.getRestriction() != ServiceRegion.Restriction.HIDDEN) {
            final GeoJsonLayer regionPolygon = createRegionPolygon(region);
            if (regionPolygon != null) {
                regionPolygons.put(region.getId(), regionPolygon);
            }
        }
    }

    /**
     * The layer is styled through its default polygon style before being added, so it appears on
     * the map already coloured.
     */
    private GeoJsonLayer createRegionPolygon(ServiceRegion region) {
        ServiceRegion.Restriction restriction = region.getRestriction();
        final GeoJsonLayer polygon = new GeoJsonLayer(getMap(), region.getGeoJson());
        applyRegionStyle(restriction, polygon.getDefaultPolygonStyle());
        polygon.addLayerToMap();
        return polygon;
    }

    /**
     * Returns the smallest bounds containing both points; two equal points give bounds collapsed
     * onto that point.
     */
    private LatLngBounds buildBounds(final LatLng sourceLatLng, final LatLng destinationLatLng) {
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(sourceLatLng);
        builder.include(destinationLatLng);
        return builder.build();
    }

    /**
     * UNSERVICED regions get the forbidden colours, opacities and border width, and every other
     * restriction that reaches here gets the allowed ones. Each opacity resource replaces the
     * colour's alpha through setAlphaComponent, which only accepts values from 0 to 255.
     */
    private void applyRegionStyle(final ServiceRegion.Restriction restriction, final GeoJsonPolygonStyle style) {
        final int fillColor;
        final int strokeColor;
        final int strokeWidth;

        if (restriction == ServiceRegion.Restriction.UNSERVICED) {
            fillColor = ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.service_region_forbidden),
                    context.getResources().getInteger(R.integer.service_region_forbidden_opacity));
            strokeColor = ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.service_region_forbidden_border),
                    context.getResources().getInteger(R.integer.service_region_forbidden_border_opacity));
            strokeWidth = context.getResources().getInteger(R.integer.service_region_forbidden_border_width);
        } else {
            fillColor = ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.service_region_allowed),
                    context.getResources().getInteger(R.integer.service_region_allowed_opacity));
            strokeColor = ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, R.color.service_region_allowed_border),
                    context.getResources().getInteger(R.integer.service_region_allowed_border_opacity));
            strokeWidth = context.getResources().getInteger(R.integer.service_region_allowed_border_width);
        }

        style.setFillColor(fillColor);
        style.setStrokeColor(strokeColor);
        style.setStrokeWidth(strokeWidth);
    }

    /**
     * The info window is opened after title and snippet are set, so it shows the new text through
     * the custom adapter.
     */
    private void showMarkerInfo(final Marker marker, final String title, final String snippet) {
        marker.setTitle(title);
        marker.setSnippet(snippet);
        marker.showInfoWindow();
    }

    /**
     * Builds the snippet from the first leg's text values, for example "5 mins | 0.3 mi", and uses
     * the vehicle's short address as the title. Nothing happens when the vehicle or the marker is
     * null.
     */
    private void showRouteInfo(DirectionsRoute route, Marker marker, final Vehicle vehicle) {
        if (vehicle != null && marker != null) {
            final DirectionsLeg leg = route.getLegs().get(0);
            final String distanceTime = leg.getDuration().getText() + " | " + leg.getDistance().getText();
            final String destinationAddress = vehicle.getGpsPosition().getLocation().getShortDisplayAddress();
            if (DistanceUtil.isWithinMile(leg.getDuration().getValue())) {
                infoWindowAdapter.getCustomInfoWindow().showWalkingIcon();
            } else {
                infoWindowAdapter.getCustomInfoWindow().showDrivingIcon();
            }
            showMarkerInfo(marker, destinationAddress, distanceTime);
        }
    }

    /**
     * Outside walking distance, no request is made and the callback never runs, so any drawn route
     * and the current info window stay as they are.
     */
    private void requestRouteIfAllowed(LatLng sourceLatLng, LatLng destinationLatLng,
            retrofit2.Callback<DirectionsResponse> callback) {
        if (isWithinWalkingDistance(sourceLatLng, destinationLatLng)) {
            requestDirections(sourceLatLng, destinationLatLng, callback);
        }
    }

    /**
     * Animates to the point at the zoom field. The optional callback fires only when the animation
     * finishes, not when it is cancelled.
     */
    private void animateCameraTo(final LatLng latLng, final AnimationCallback animationCallback) {
        map.animateCamera(
                CameraUpdateFactory.newLatLngZoom(latLng, zoom),
                animationDuration,
                new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        if (animationCallback != null) {
                            animationCallback.onAnimationFinished();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * These are marker z-indices; a marker with a higher value is drawn above one with a lower
     * value.
     */
    static enum MarkerLayer {
        RENTAL(50f),
        STATION(100f),
        MARKET(1000f);
        float zIndex;

        MarkerLayer(float zIndex) {
            this.zIndex = zIndex;
        }
    }
}
