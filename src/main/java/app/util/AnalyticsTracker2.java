/*
 * Builds analytics payloads from the logged-in customer, the current rental, the device position
 * and vehicles, and hands them to the send methods on Lordedex.Companion. A separate group of
 * methods near the end sets Leanplum user attributes. Most trackers follow one pattern: create an
 * AnalyticsData or HashMap, add an id, add a customer_id only when isCustomerLoggedIn is true,
 * then send. Raw customer coordinates are written only while the settings flag
 * enableLocationCollection is on. buildUserProperties and buildClosestVehicleProps return fresh
 * maps that callers extend before sending. The static trackingPaused flag is read only by
 * trackClick, so pausing silences view clicks but not the other trackers.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.gigcarshare.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.leanplum.Leanplum;
import com.lordedex.api.analytics.interfaces.models.AnalyticsData;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.impl.responses.Rental;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.impl.utils.LocationUtil;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.analytics.model.AnalyticsContext;
import com.lordedex.massiv.analytics.model.ClosestVehicle;
import com.lordedex.massiv.analytics.model.CustomerLocation;
import com.lordedex.massiv.view.DebouncingButton;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsTracker2 {

    /**
     * Tell our API to post to the server that you have registered this FCM token.
     */
    public static void trackPushToken(String token) {
        // Goes through the app-event channel with a plain map. Because a HashMap accepts null
        // values, a null token is stored as a null fcm_token entry.
        Map<String, Object> props = new HashMap<>();
        props.put("fcm_token", token);
        Lordedex.Companion.sendAppEventAnalytics("push_notification_token", "push_notification", props);
    }

    /**
     * Build and send customer registered analytics
     */
    public static void trackCustomerRegistered(Context context) {
        // Only the shared identity properties are sent, under the category customer_registered.
        Map<String, Object> props = buildUserProperties(context);

        Lordedex.Companion.sendAnalytics("", "customer_registered", props, null);
    }

    /**
     * Build and send session creation analytics
     */
    public static void trackSessionCreation(Context context) {
        Map<String, Object> props = buildUserProperties(context);
        // buildUserProperties returns a new mutable map, so the is_rooted entry from
        // AppFeatureChecker.isFeatureEnabled is added to this call's copy only.
        props.put("is_rooted", AppFeatureChecker.isFeatureEnabled(context));
        Lordedex.Companion.sendAnalytics("", "session_creation", props, null);
    }

    /**
     * Sends a rental lifecycle event through the app-event channel. A null rental still sends id,
     * plus customer_id when logged in. state is recorded only together with a rental, so it is
     * dropped when rental is null.
     */
    public static void trackRentalEvent(String eventName, String category, Rental rental, String state) {
        AnalyticsData data = new AnalyticsData();
        data.addEntry("id", eventName);
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            data.addEntry("customer_id", Lordedex.Companion.getInstance().getLoggedInCustomer().getId());
        }

        if (rental != null) {
            data.addEntry("rental_id", rental.getId());
            data.addEntry("state", state);
            if (rental.getBluetoothEventId() != null) {
                // Only the last 10 characters of a longer Bluetooth event id are kept. For
                // example, a 14-character id keeps characters 4 through 13, while an id of 10 or
                // fewer characters is sent whole.
                if (rental.getBluetoothEventId().length() > 10) {
                    data.addEntry("ble_event_id", rental.getBluetoothEventId().substring(rental.getBluetoothEventId().length() - 10));
                } else {
                    data.addEntry("ble_event_id", rental.getBluetoothEventId());
                }
            }
            if (rental.getVehicle() != null) {
                data.addEntry("vehicle_id", rental.getVehicle().getId());

                // distance_from_vehicle is measured in meters from LocationUtil's current position
                // to the vehicle, even when location collection is off. Only the vehicle's
                // coordinates, not the customer's, are added to the payload.
                LatLng vehicleLatLng = rental.getVehicle().getLatlng();
                LatLng customerLatLng = LocationUtil.INSTANCE.getLatLng();

                double distance = DistanceUtil.distanceMeters(customerLatLng, vehicleLatLng);

                data.addEntry("distance_from_vehicle", distance);
                JsonObject location = new JsonObject();
                location.addProperty("lat", vehicleLatLng.latitude);
                location.addProperty("lng", vehicleLatLng.longitude);
                data.addEntry("vehicle_location", location);
            }
        }

        Lordedex.Companion.sendAppEventAnalytics(eventName, category, data.getAdditionalAnalyticsData());
    }

    /**
     * Shared by both vehicle marker trackers. It nests customer_id, the optional user_location and
     * the distance under customer_info, and vehicle_id plus coordinates under vehicle_info.
     * customerLocation is read only when location collection is enabled, but vehicleLocation is
     * always read.
     */
    private static AnalyticsData buildVehicleAnalytics(String vehicleName, double distance, LatLng customerLocation, Long customerId, LatLng vehicleLocation, Long vehicleId) {
        AnalyticsData data = new AnalyticsData();
        data.addEntry("id", vehicleName);

        JsonObject customerInfo = new JsonObject();
        customerInfo.addProperty("customer_id", customerId);
        if (Lordedex.Companion.getInstance().getSettings().getEnableLocationCollection()) {
            JsonObject customerLocationInfo = new JsonObject();
            customerLocationInfo.addProperty("lat", customerLocation.latitude);
            customerLocationInfo.addProperty("lng", customerLocation.longitude);
            customerInfo.add("user_location", customerLocationInfo);
        }
        customerInfo.addProperty("distance_from_vehicle", distance);

        data.addEntry("customer_info", customerInfo);
        JsonObject vehicleInfo = new JsonObject();
        vehicleInfo.addProperty("vehicle_id", vehicleId);
        JsonObject vehicleLocationInfo = new JsonObject();
        vehicleLocationInfo.addProperty("lat", vehicleLocation.latitude);
        vehicleLocationInfo.addProperty("lng", vehicleLocation.longitude);
        vehicleInfo.add("vehicle_location", vehicleLocationInfo);
        data.addEntry("vehicle_info", vehicleInfo);
        return data;
    }

    /**
     * vehicleName serves as both the payload id and the category passed to sendAnalytics.
     */
    public static void trackVehicleMarker(String vehicleName, double distance, LatLng customerLocation, Long customerId, LatLng vehicleLocation, Long vehicleId) {
        AnalyticsData data = buildVehicleAnalytics(vehicleName, distance, customerLocation, customerId, vehicleLocation, vehicleId);
        Lordedex.Companion.sendAnalytics("", vehicleName, data.getAdditionalAnalyticsData(), null);
    }

    public static void trackVehicleMarkerWithType(String vehicleName, double distance, LatLng customerLocation, Long customerId, LatLng vehicleLocation, Long vehicleId, String vehicleMarkerTypeName) {
        AnalyticsData data = buildVehicleAnalytics(vehicleName, distance, customerLocation, customerId, vehicleLocation, vehicleId);

        // Builds the same payload as trackVehicleMarker, then adds the marker type name after the
        // shared builder returns.
        data.addEntry("vehicle_marker_type_name", vehicleMarkerTypeName);
        Lordedex.Companion.sendAnalytics("", vehicleName, data.getAdditionalAnalyticsData(), null);
    }

    public static void trackAnalytics(String eventName) {
        Lordedex.Companion.sendAnalytics(eventName);
    }

    /**
     * Generic event: id is the event name, and customer_id is added only for a logged-in customer.
     */
    public static void trackEvent(String eventName, String category) {
        AnalyticsData data = new AnalyticsData();
        data.addEntry("id", eventName);
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            data.addEntry("customer_id", Lordedex.Companion.getInstance().getLoggedInCustomer().getId());
        }
        Lordedex.Companion.sendAnalytics(eventName, category, data.getAdditionalAnalyticsData(), null);
    }

    /**
     * trackButtonEvent and trackEventWithData forward a caller-built AnalyticsData unchanged.
     * Button events use the fixed category button.
     */
    public static void trackButtonEvent(String eventName, AnalyticsData data) {
        Lordedex.Companion.sendAnalytics(eventName, "button", data, null);
    }

    public static void trackEventWithData(String eventName, String category, AnalyticsData data) {
        Lordedex.Companion.sendAnalytics(eventName, category, data, null);
    }

    public static void trackEventWithFields(String eventName, String screenName, String key, String value)
    {
        Lordedex.Companion.sendAnalytics(eventName, screenName, key, value, null);
    }

    /**
     * Error events add error_code and message to the usual id and optional customer_id, all under
     * the given category.
     */
    public static void trackError(String eventName, String category, String errorCode, String message) {
        AnalyticsData data = new AnalyticsData();
        data.addEntry("id", eventName);
        data.addEntry("error_code", errorCode);
        data.addEntry("message", message);
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            data.addEntry("customer_id", Lordedex.Companion.getInstance().getLoggedInCustomer().getId());
        }
        Lordedex.Companion.sendAnalytics(eventName, category, data.getAdditionalAnalyticsData(), null);
    }

    public static void trackAnalyticsEvent(String eventName, String category) {
        Lordedex.Companion.sendAnalytics(eventName, category, null);
    }

    /**
     * Build and send analytics for when a vehicle is selected on the map
     *
     * @param selectedVehicle - Vehicle that was selected, vehicle id is stored
     */
    public static void trackVehicleSelected(Vehicle selectedVehicle) {
        // Starts from the closest-vehicle payload built for the selected vehicle, so
        // closest_vehicle describes the selection, then adds its id under vehicle.
        Map<String, Object> props = buildClosestVehicleProps(selectedVehicle);
        props.put("vehicle", selectedVehicle.getId());

        Lordedex.Companion.sendAnalytics("rental_vehicle_selected", "button", props, null);
    }

    /**
     * Build and send sign up initiated analytics
     */
    public static void trackSignUpInitiated(Context context) {
        Map<String, Object> props = buildUserProperties(context);
        // The event name comes from the sign_up_initiated string resource, while the category is
        // the literal sign_up_initiated.
        Lordedex.Companion.sendAnalytics(context.getResources().getString(R.string.sign_up_initiated), "sign_up_initiated", props, null);
    }

    /**
     * toolbarTitle is used both as the id entry and as the category. No customer or location data
     * is attached.
     */
    public static void trackVehicleInfo(String toolbarTitle, String vehicleNickName, String vehicleMarkerType) {
        AnalyticsData data = new AnalyticsData();
        data.addEntry("vehicle", vehicleNickName);
        data.addEntry("id", toolbarTitle);
        data.addEntry("vehicle_marker_type_name", vehicleMarkerType);
        Lordedex.Companion.sendAnalytics("", toolbarTitle, data.getAdditionalAnalyticsData(), null);
    }

    /**
     * Attaches analytics values to the button instead of sending an event. Latitude and longitude
     * from Lordedex's current position are set only when location collection is enabled. The
     * rental id is set only when a rental exists, and the customer id is set on every call. Keys
     * come from string resources.
     */
    public static void bindButtonData(Context context, DebouncingButton mReserveRental) {
        Lordedex lordedex = Lordedex.Companion.getInstance();
        if (lordedex.getSettings().getEnableLocationCollection()) {
            mReserveRental.setAnalyticDouble(context.getResources().getString(R.string.latitude), Lordedex.Companion.getInstance().getLatLng().latitude);
            mReserveRental.setAnalyticDouble(context.getResources().getString(R.string.longitude), Lordedex.Companion.getInstance().getLatLng().longitude);
        }
        Rental rental = Lordedex.Companion.getInstance().getRental();
        if (rental != null) {
            mReserveRental.setAnalyticLong(context.getResources().getString(R.string.rental_id), rental.getId());
        }
        mReserveRental.setAnalyticLong(context.getResources().getString(R.string.customer_id), Lordedex.Companion.getInstance().getLoggedInCustomer().getId());
    }


    public static void trackReferralShare(Context context, String shareLink, String shareText) {
        // Copies the user properties into a new map before adding the share entries. shareLink is
        // stored under channel and shareText under link.
        Map<String, Object> props = new HashMap<>(buildUserProperties(context));
        props.put("channel", shareLink);
        props.put("link", shareText);

        Lordedex.Companion.sendAnalytics("", "referral_link_share", props, null);
    }

    /**
     * Build and send analytics for when the Customer is ready to rate us
     * @param context - Activity context
     */
    public static void trackRatingScreenShown(Context context) {
        AnalyticsData data = new AnalyticsData();

        // The rental id is added only while a current rental exists; with none, the screen event
        // is sent with an empty payload.
        Rental rental = Lordedex.Companion.getInstance().getRental();

        if (rental != null) {
            data.addEntry("rental_id", rental.getId());
        }

        Lordedex.Companion.sendAnalytics(context.getString(R.string.rate_rental_screen_shown), "screen", data, null);
    }

    /**
     * Build and send analytics for the rating the Customer has selected
     * @param context - Activity context
     * @param selectedRating - the selected rating, sent as a string
     */
    public static void trackRatingSelected(Context context, float selectedRating) {
        AnalyticsData data = new AnalyticsData();

        Rental rental = Lordedex.Companion.getInstance().getRental();

        if (rental != null) {
            data.addEntry("rental_id", rental.getId());
        }

        // The float is sent as its String.valueOf text, so 4.5f becomes 4.5 and 4f becomes 4.0,
        // under a key read from a string resource.
        data.addEntry(context.getString(R.string.rating_score_key), String.valueOf(selectedRating));

        Lordedex.Companion.sendAnalytics(context.getString(R.string.rating_stars_selected), "button", data, null);
    }

    /**
     * Builds the properties that identify a user
     * These properties include:
     * user_id
     * user_email
     * user_name
     * anonymous_id
     * context
     *
     * @return the user properties
     */
    private static Map<String, Object> buildUserProperties(Context context) {
        // Returns a new mutable map on every call, so callers can add entries without affecting
        // one another. Identity fields are added only for a logged-in customer. anonymous_id comes
        // from PrefsStore and is null when it was never stored.
        Map<String, Object> userProps = new HashMap<>();
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()){
            final Customer loggedInCustomer = Lordedex.Companion.getInstance().getLoggedInCustomer();
            userProps.put("user_id", loggedInCustomer.getId());
            //user_email
            userProps.put("user_email", loggedInCustomer.getEmail());
            //user_name
            userProps.put("user_name", loggedInCustomer.getFullName());
        }
        userProps.put("anonymous_id", PrefsStore.getInstance(context).getString("anonymous_id"));
        //context
        userProps.put("context", AnalyticsContext.Companion.fromContext(context));

        return userProps;
    }

    /**
     * Builds the properties for the closest vehicle Map view based on user location
     * These properties include:
     * closest_vehicle
     * customer
     *
     * @param closestVehicle - the closest Vehicle based on customer location
     * @return the closest vehicle properties
     */
    private static Map<String, Object> buildClosestVehicleProps(Vehicle closestVehicle) {
        // The distance is computed from LocationUtil's position whether or not location collection
        // is on. It is then cast to int, which truncates toward zero, so 152.9 m is recorded as
        // 152.
        Map<String, Object> queryProps = new HashMap<>();
        LatLng customerLocation = LocationUtil.INSTANCE.getLatLng();

        LatLng vehicleLocation = VehicleLocations.toLatLng(closestVehicle);

        double distance = DistanceUtil.distanceMeters(customerLocation, vehicleLocation);

        //closest vehicle
        queryProps.put("closest_vehicle", new ClosestVehicle(closestVehicle.getLat(),
                closestVehicle.getLng(), closestVehicle.getId(), (int) distance));

        // CustomerLocation is always added. lat/lng are set only when location collection is
        // enabled and customerId only when logged in, so an anonymous user with collection off
        // gets an object on which none of these setters was called.
        CustomerLocation actualCustomerLocation = new CustomerLocation();
        Lordedex lordedex = Lordedex.Companion.getInstance();
        if (lordedex.getSettings().getEnableLocationCollection()) {
            //location
            actualCustomerLocation.setLat(customerLocation.latitude);
            actualCustomerLocation.setLng(customerLocation.longitude);
        }
        //customer information
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            actualCustomerLocation.setCustomerId(Lordedex.Companion.getInstance().getLoggedInCustomer().getId());
        }
        queryProps.put("customer", actualCustomerLocation);
        return queryProps;
    }

    /**
     * Tracks vehicle availability based on user location
     * Sends data from two analytics
     * 1. vehicle_availability
     * 2. distance_nearest_vehicle
     *
     * @param closestVehicle                - the closest Vehicle based on customer location
     * @param vehiclesWithinQuarterMile     - list of Vehicles within quarter of a mile from the customer location
     * @param vehiclesWithinOneMile         - list of Vehicles within one miles from the customer location
     * @param distanceFromNearestVehicle    - distance in meters between customer and vehicle (truncated to an integer)
     */
    public static void trackVehicleAvailability(Context context, Vehicle closestVehicle,
                                                List<Vehicle> vehiclesWithinQuarterMile,
                                                List<Vehicle> vehiclesWithinOneMile,
                                                double distanceFromNearestVehicle) {
        // The caller supplies distanceFromNearestVehicle, which is truncated to int as in
        // buildClosestVehicleProps. The ClosestVehicle built here is reused by both events.
        Map<String, Object> availabilityProps = new HashMap<>();
        //closest vehicle
        ClosestVehicle closest = new ClosestVehicle(closestVehicle.getLat(),
                closestVehicle.getLng(), closestVehicle.getId(), (int) distanceFromNearestVehicle);
        availabilityProps.put("closest_vehicle", closest);

        CustomerLocation actualCustomerLocation = new CustomerLocation();
        Lordedex lordedex = Lordedex.Companion.getInstance();
        if (lordedex.getSettings().getEnableLocationCollection()) {
            // Unlike buildClosestVehicleProps, the current position is read only when location
            // collection is enabled, since nothing else here needs it.
            LatLng customerLocation = LocationUtil.INSTANCE.getLatLng();
            actualCustomerLocation.setLat(customerLocation.latitude);
            actualCustomerLocation.setLng(customerLocation.longitude);
        }
        //customer information
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
            actualCustomerLocation.setCustomerId(Lordedex.Companion.getInstance().getLoggedInCustomer().getId());
        }
        availabilityProps.put("customer", actualCustomerLocation);

        //number vehicles within 1 mile
        availabilityProps.put("number_vehicles_within_mile", vehiclesWithinOneMile.size());

        //number vehicles within 1/4 mile
        availabilityProps.put("number_vehicles_within_quarter_mile", vehiclesWithinQuarterMile.size());

        Lordedex.Companion.sendAnalytics("", "vehicle_availability", availabilityProps, null);

        // A fresh map keeps the customer object and the counts out of the second event.
        // distance_nearest_vehicle carries closest_vehicle plus the user identity properties.
        availabilityProps = new HashMap<>();
        //distance from nearest vehicle in meters
        availabilityProps.put("closest_vehicle", closest);
        availabilityProps.putAll(buildUserProperties(context));

        Lordedex.Companion.sendAnalytics("", "distance_nearest_vehicle", availabilityProps, null);
    }


    /**
     * Set by pauseTracking and cleared by resumeTracking; trackClick is the only reader.
     */
    private static boolean trackingPaused;

    public static void init(Application application) {
        // Hands the Application to Leanplum. setUserProperty and markRegistrationComplete report
        // to Leanplum, not to the Lordedex channels.
        Leanplum.setApplicationContext(application);
    }

    public static void setUserProperty(String key, Object value) {
        // Each call sends one attribute, wrapped in an immutable one-entry map.
        Leanplum.setUserAttributes(Collections.singletonMap(key, value));
    }

    public static void markRegistrationComplete(boolean complete) {
        setUserProperty("registration_complete", complete);
    }

    public static void pauseTracking() {
        trackingPaused = true;
    }

    public static void resumeTracking() {
        trackingPaused = false;
    }

    public static void trackClick(View view) {
        // Views without an id are skipped because getResourceEntryName needs a real resource id. A
        // view whose id resource is named reserve is sent as event reserve in category button.
        if (!trackingPaused && view.getId() != View.NO_ID) {
            trackAnalyticsEvent(view.getResources().getResourceEntryName(view.getId()), "button");
        }
    }
}
