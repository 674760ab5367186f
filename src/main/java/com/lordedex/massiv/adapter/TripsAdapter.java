/*
 * Shows a list of trips as cards, in either an upcoming or a past layout chosen once in the
 * constructor. onCreateViewHolder inflates the layout for that mode and hands each holder the
 * adapter's own trip list, the listener and the customer. onBindViewHolder sends the trip at each
 * position to that holder's bindTrip. bindTrip fills in the addresses, the vehicle, add-ons and
 * business branding. The date line is filled later, from a callback that fetches the trip's
 * carsharing service to get its time zone. A click reports the shared list and the row's adapter
 * position to the TripActionListener.
 */
package com.lordedex.massiv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AddressMapper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.impl.responses.Service;
import com.lordedex.api.impl.responses.TripActivity;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.util.DateFormatUtils;

import ui.DateTimeConverterKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import dates.TripPolicy;

import com.squareup.picasso.Picasso;

import kotlin.Unit;

public class TripsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter: the constructor and replaceTrips copy into it. Every holder keeps a
     * reference to this same list, so a click always reports its current contents.
     */
    private List<TripActivity> trips = new ArrayList<>();
    /**
     * Fixed at construction. The holder type created and the cast in onBindViewHolder both depend
     * on it, so rows of the two kinds never mix.
     */
    private boolean upcoming;
    /**
     * Read only when a holder is created, so setListener must be called before the list first lays
     * out rows; holders that already exist keep the old value.
     */
    private TripActionListener listener;

    // B2B
    @Nullable
    private Customer customer;
    /**
     * Passed as the add-on flag to both holder types, so it decides whether the add-on section is
     * shown.
     */
    private final boolean businessMode;

    /**
     * Binds one upcoming trip, including the add-on coverage line and the manager approval banner
     * for business trips.
     */
    @SuppressLint("NonConstantResourceId")
    static class UpcomingTripViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_upcoming_trips_start_end_date)
        TextView textViewStartEndTime;

        @BindView(R.id.tv_upcoming_trips_start_location)
        TextView textViewStartLocation;

        @BindView(R.id.tv_upcoming_trips_end_location)
        TextView textViewEndLocation;

        @BindView(R.id.tv_upcoming_trips_vehicle_image)
        ImageView imageViewVehicleImage;

        @BindView(R.id.tv_upcoming_trips_vehicle_name)
        TextView textViewVehicleName;

        @BindView(R.id.tv_upcoming_trips_vehicle_license_number)
        TextView textViewVehicleLicenseNumber;

        @BindView(R.id.img_vw_business_logo)
        ImageView imageViewBusinessLogo;

        @BindView(R.id.tv_reservation_text)
        TextView textViewReservationTitle;

        /**
         * The approval and add-on views are looked up with findViewById rather than bound, so they
         * can be absent from the layout.
         */
        View approvalBanner;
        ImageView approvalStatusImage;
        TextView approvalStatusText;

        View addonInfoContainer;
        TextView addonTitle;
        TextView addonNoCoverage;

        @Nullable
        private Customer customer;
        /**
         * When true and the layout has an add-on container, the container is shown on every bind.
         */
        private final boolean hasAddons;

        UpcomingTripViewHolder(View view, List<? extends TripActivity> dataSet, TripActionListener listener, boolean hasAddons, @Nullable Customer customer) {
            super(view);
            ButterKnife.bind(this, view);
            // The lambda captures the adapter's list, not a copy, so a later replaceTrips is seen
            // by existing holders.
            view.setOnClickListener(v -> notifyTripClicked(dataSet, listener, v));
            this.customer = customer;
            addonTitle = view.findViewById(R.id.tvAddonInfoTitle);
            addonNoCoverage = view.findViewById(R.id.tvAddonNoCoverage);
            addonInfoContainer = view.findViewById(R.id.addonInfoContainer);
            approvalBanner = view.findViewById(R.id.approval_banner_root);
            approvalStatusImage = view.findViewById(R.id.approval_status_image);
            approvalStatusText = view.findViewById(R.id.approval_status_text);
            this.hasAddons = hasAddons;

        }

        static void bind(UpcomingTripViewHolder viewHolder, TripActivity item) {
            viewHolder.bindTrip(item);
        }

        /**
         * Holders are recycled, so every view that one trip may change is set again here, for
         * example the title and the banner are reset before the business branch.
         */
        private void bindTrip(TripActivity upcomingTrip) {

            // Starts an asynchronous lookup; the date text may be set after this method returns.
            showStartEndDates(textViewStartEndTime, upcomingTrip, itemView.getContext());

            String startStationAddress = AddressMapper.formatStartAddress(upcomingTrip, itemView.getContext().getString(R.string.pickup_location_format), itemView.getContext().getString(R.string.trips_pick_up_location));
            textViewStartLocation.setText(startStationAddress);

            // Trips without an end station hide the return line entirely instead of showing an
            // empty label.
            if (upcomingTrip.getEndStation() != null) {
                final String endStationAddress = AddressMapper.formatEndAddress(upcomingTrip, itemView.getContext().getString(R.string.pickup_location_format), itemView.getContext().getString(R.string.return_text));
                textViewEndLocation.setVisibility(View.VISIBLE);
                textViewEndLocation.setText(endStationAddress);
            } else {
                textViewEndLocation.setVisibility(View.GONE);
            }

            // The car silhouette shows until the image loads; centerCrop with fit scales it to the
            // ImageView's measured size.
            Picasso.with(itemView.getContext())
                    .load(upcomingTrip.getVehicleImageUrlString())
                    .placeholder(ContextCompat.getDrawable(itemView.getContext(), R.drawable.car_silhouette))
                    .centerCrop()
                    .fit()
                    .into(imageViewVehicleImage);

            textViewVehicleName.setText(upcomingTrip.getVehicleName());
            textViewVehicleLicenseNumber.setText(upcomingTrip.getVehicleLicensePlate());

            // add ons

            if (hasAddons && addonInfoContainer != null) {
                addonInfoContainer.setVisibility(View.VISIBLE);
                String addonName;
                // Only the first add-on's display name is shown; a null or empty add-on list shows
                // the no-coverage text instead.
                if (upcomingTrip.getAddons() != null && !upcomingTrip.getAddons().isEmpty()) {
                    addonName = upcomingTrip.getAddons().get(0).getDisplayName();
                    addonTitle.setVisibility(View.VISIBLE);
                    addonNoCoverage.setVisibility(View.GONE);
                    addonTitle.setText(addonName);
                } else {
                    addonTitle.setVisibility(View.GONE);
                    addonNoCoverage.setVisibility(View.VISIBLE);
                }
            }

            // Default title, replaced below with the business name when the trip is a business
            // trip and the customer has a business entity.
            textViewReservationTitle.setText(itemView.getContext().getString(R.string.reservation_title));
            approvalBanner.setVisibility(View.GONE);

            // B2B
            if (customer != null && TripPolicy.isBusinessTrip(upcomingTrip)) {
                //b2b mode
                if (customer.getBusinessEntity() != null) {
                    // The banner appears only when the business has manager approval enabled and
                    // the trip carries an approval status; PENDING and APPROVED each set their own
                    // icon, text, text colour and background.
                    if (customer.getBusinessEntity().isMangerApprovalEnabled() && upcomingTrip.getApprovalStatus() != null) {
                        approvalBanner.setVisibility(View.VISIBLE);
                        switch (upcomingTrip.getApprovalStatus().getStatus()) {
                            case PENDING:
                                approvalStatusImage.setBackgroundResource(R.drawable.ico_alert);
                                approvalStatusText.setText(itemView.getResources().getString(R.string.b2b_approval_pending));
                                approvalBanner.setBackgroundColor(itemView.getResources().getColor(R.color.b2b_approval_pending_banner_color));
                                approvalStatusText.setTextColor(itemView.getResources().getColor(R.color.material_white));
                                break;
                            case APPROVED:
                                approvalStatusImage.setBackgroundResource(R.drawable.ico_approved_dark);
                                approvalStatusText.setText(itemView.getResources().getString(R.string.b2b_approved));
                                approvalStatusText.setTextColor(itemView.getResources().getColor(R.color.material_black));
                                approvalBanner.setBackgroundColor(itemView.getResources().getColor(R.color.b2b_approved_banner_color));
                                break;
                        }
                    }

                    if (customer.getBusinessEntity().getLogoURL() != null) {
                        imageViewBusinessLogo.setVisibility(View.VISIBLE);
                        Picasso.with(itemView.getContext()).load(customer.getBusinessEntity().getLogoURL()).into(imageViewBusinessLogo);
                    }
                    // The format string receives the business entity's name as its only argument.
                    textViewReservationTitle.setText(String.format(itemView.getContext().getString(R.string.b2b_business_reservation), customer.getBusinessEntity().getName()));
                }
            } else {
                // The logo is hidden for non-business trips or when no customer was given.
                imageViewBusinessLogo.setVisibility(View.GONE);
            }
        }


        /**
         * The position comes from getAdapterPosition without a check, so it can be
         * RecyclerView.NO_POSITION while an update is still waiting for layout.
         */
        private void notifyTripClicked(List dataSet, TripActionListener listener, View v) {
            if (dataSet != null) {
                listener.onTripClicked(dataSet, getAdapterPosition());
            }
        }

    }

    /**
     * Binds one trip in the past layout: the same fields as the upcoming card, but with no
     * approval banner.
     */
    @SuppressLint("NonConstantResourceId")
    static class PastTripsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_past_trips_start_end_date)
        TextView textViewStartEndTime;

        @BindView(R.id.tv_past_trips_start_location)
        TextView textViewStartLocation;

        /**
         * Nullable fields let ButterKnife skip views that the layout lacks instead of throwing.
         */
        @BindView(R.id.tv_past_trips_end_location)
        @Nullable
        TextView textViewEndLocation;

        @BindView(R.id.tv_past_trips_vehicle_image)
        ImageView imageViewVehicleImage;

        @BindView(R.id.tv_past_trips_vehicle_name)
        TextView textViewVehicleName;

        @BindView(R.id.tv_past_trips_vehicle_license_number)
        TextView textViewVehicleLicenseNumber;

        @BindView(R.id.img_vw_business_logo_past)
        ImageView imageViewBusinessLogo;

        @BindView(R.id.TripDetailsListTitle)
        TextView textViewReservationTitle;

        @BindView(R.id.addonInfoContainer)
        @Nullable
        View addonInfoContainer;

        TextView addonTitle;
        TextView addonNoCoverage;

        @Nullable
        private Customer customer;
        /**
         * Set from the adapter's businessMode; it turns on the add-on section just as hasAddons
         * does in the upcoming holder.
         */
        private final boolean upcoming;

        PastTripsViewHolder(View view, List<? extends TripActivity> dataSet, TripActionListener listener, boolean isUpcoming, @Nullable Customer b2bCustomer) {
            super(view);
            // Looked up before ButterKnife.bind, which then assigns the same fields again.
            textViewEndLocation = view.findViewById(R.id.tv_past_trips_end_location);
            addonInfoContainer = view.findViewById(R.id.addonInfoContainer);
            ButterKnife.bind(this, view);
            customer = b2bCustomer;
            view.setOnClickListener(v -> notifyTripClicked(dataSet, listener, v));
            addonTitle = view.findViewById(R.id.tvAddonInfoTitle);
            addonNoCoverage = view.findViewById(R.id.tvAddonNoCoverage);
            upcoming = isUpcoming;
        }

        static void bind(PastTripsViewHolder viewHolder, TripActivity item) {
            viewHolder.bindTrip(item);
        }

        /**
         * Mirrors the upcoming bindTrip, minus the approval banner, and guards against a missing
         * end-location view.
         */
        private void bindTrip(TripActivity pastTrip) {

            showStartEndDates(textViewStartEndTime, pastTrip, itemView.getContext());

            String startStationAddress = AddressMapper.formatStartAddress(pastTrip, itemView.getContext().getString(R.string.pickup_location_format), itemView.getContext().getString(R.string.trips_pick_up_location));
            textViewStartLocation.setText(startStationAddress);

            if (pastTrip.getEndStation() != null) {
                final String endStationAddress = AddressMapper.formatEndAddress(pastTrip, itemView.getContext().getString(R.string.pickup_location_format), itemView.getContext().getString(R.string.return_text));
                textViewEndLocation.setVisibility(View.VISIBLE);
                textViewEndLocation.setText(endStationAddress);
            } else {
                // The view may be null here because its binding is optional.
                if (textViewEndLocation != null) {
                    textViewEndLocation.setVisibility(View.GONE);
                }
            }

            Picasso.with(itemView.getContext())
                    .load(pastTrip.getVehicleImageUrlString())
                    .placeholder(ContextCompat.getDrawable(itemView.getContext(), R.drawable.car_silhouette))
                    .centerCrop()
                    .fit()
                    .into(imageViewVehicleImage);

            textViewVehicleName.setText(pastTrip.getVehicleName());
            textViewVehicleLicenseNumber.setText(pastTrip.getVehicleLicensePlate());

            // add ons

            if (upcoming && addonInfoContainer != null) {
                // The add-on section follows the same rule as the upcoming holder: first add-on
                // name, or the no-coverage text.
                addonInfoContainer.setVisibility(View.VISIBLE);
                String addonName;
                if (pastTrip.getAddons() != null && !pastTrip.getAddons().isEmpty()) {
                    addonName = pastTrip.getAddons().get(0).getDisplayName();
                    addonTitle.setVisibility(View.VISIBLE);
                    addonNoCoverage.setVisibility(View.GONE);
                    addonTitle.setText(addonName);
                } else {
                    addonTitle.setVisibility(View.GONE);
                    addonNoCoverage.setVisibility(View.VISIBLE);
                }
            }

            // Reset on each bind so a recycled holder does not keep a previous trip's business
            // title.
            textViewReservationTitle.setText(itemView.getContext().getString(R.string.reservation_title));

            // B2B
            if (customer != null && TripPolicy.isBusinessTrip(pastTrip)) {
                // Both the logo and the business title need a business entity; without one the
                // default title stays.
                if (customer.getBusinessEntity() != null) {
                    if (customer.getBusinessEntity().getLogoURL() != null) {
                        imageViewBusinessLogo.setVisibility(View.VISIBLE);
                        Picasso.with(itemView.getContext()).load(customer.getBusinessEntity().getLogoURL()).into(imageViewBusinessLogo);
                    }
                    textViewReservationTitle.setText(String.format(itemView.getContext().getString(R.string.b2b_business_reservation), customer.getBusinessEntity().getName()));
                }
            } else {
                imageViewBusinessLogo.setVisibility(View.GONE);
            }
        }


        /**
         * Sends the list and adapter position to the listener given when the holder was created.
         */
        private void notifyTripClicked(List dataSet, TripActionListener listener, View v) {
            if (dataSet != null) {
                listener.onTripClicked(dataSet, getAdapterPosition());
            }
        }

    }

    /**
     * Copies the given trips, so later changes to the caller's list are not seen. The customer may
     * be null, which turns off all business branding.
     */
    public TripsAdapter(List<TripActivity> upcomingTripsList, boolean upcoming, boolean businessMode, @Nullable Customer b2bCustomer) {
        trips.addAll(upcomingTripsList);
        this.upcoming = upcoming;
        this.businessMode = businessMode;
        customer = b2bCustomer;
    }

    /**
     * Replaces the whole list and redraws every row, because no per-item changes are computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void replaceTrips(List<TripActivity> newTrips) {
        trips.clear();
        trips.addAll(newTrips);
        notifyDataSetChanged();
    }

    public void setListener(TripActionListener listener) {
        this.listener = listener;
    }

    /**
     * The cast matches the holder made by onCreateViewHolder because both branch on the same fixed
     * flag.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (upcoming) {
            UpcomingTripViewHolder.bind((UpcomingTripViewHolder) viewHolder, trips.get(position));
        } else {
            PastTripsViewHolder.bind((PastTripsViewHolder) viewHolder, trips.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * The viewType is ignored; the mode flag alone picks the layout and holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (upcoming) {
            view = inflater.inflate(R.layout.upcoming_trip_view, parent, false);
            // Each holder receives the listener and customer as they are at this moment.
            return new UpcomingTripViewHolder(view, trips, listener, businessMode, customer);
        } else {
            view = inflater.inflate(R.layout.past_trip_view, parent, false);
            return new PastTripsViewHolder(view, trips, listener, businessMode, customer);
        }
    }

    /**
     * Shared by both holders; it only forwards to fetchAndShowDates.
     */
    static void showStartEndDates(TextView textViewStartEndTime, TripActivity pastTrip, Context ctx) {
        fetchAndShowDates(textViewStartEndTime, pastTrip, ctx);
    }

    /**
     * Called back with the fetched service. Both dates are converted into the service's time zone,
     * so times show as local to the service, not the device. A null service leaves the text as it
     * was.
     */
    private static Unit showDatesForService(Date startDate, Context ctx, Date endDate, TextView textViewStartEndTime, Service service) {
        if (service != null) {
            String startDateString = DateFormatUtils.formatDateTimeLocalized(DateTimeConverterKt.toDateTimeInZone(startDate, service.getTimeZone()), false);
            String startTimeString = DateFormatUtils.formatTimeHourMinute(ctx, DateTimeConverterKt.toDateTimeInZone(startDate, service.getTimeZone()));

            String endDateString = DateFormatUtils.formatDateTimeLocalized(DateTimeConverterKt.toDateTimeInZone(endDate, service.getTimeZone()), false);
            String endTimeString = DateFormatUtils.formatTimeHourMinute(ctx, DateTimeConverterKt.toDateTimeInZone(endDate, service.getTimeZone()));

            // The format takes four arguments in order: start date, start time, end date, end
            // time; for example, a trip from 09:00 to 17:30 on one day fills both date slots with
            // that date.
            final String formatter = ctx.getResources().getString(R.string.start_end_date_format);
            String startEndDateTime = String.format(formatter, startDateString, startTimeString, endDateString, endTimeString);

            textViewStartEndTime.setText(startEndDateTime);
        }
        // Returns null to satisfy the Unit return type that the callback expects.
        return null;
    }

    @SuppressLint("StringFormatInvalid")
    private static void fetchAndShowDates(TextView textViewStartEndTime, TripActivity pastTrip, Context ctx) {
        // When either date is null nothing is fetched and the date text keeps whatever it already
        // holds.
        if (pastTrip.getStartsOnDate() != null && pastTrip.getEndsOnDate() != null) {

            Date startDate = pastTrip.getStartsOnDate();
            Date endDate = pastTrip.getEndsOnDate();

            // The text view and context are captured by the callback, which fills the view
            // whenever the service lookup finishes.
            Lordedex.Companion.getInstance().getCarsharingService(pastTrip.getServiceId(), TripsAdapter::onServiceError, service -> showDatesForService(startDate, ctx, endDate, textViewStartEndTime, service));
        }
    }

    /**
     * Errors are ignored, so a failed lookup leaves the date line unchanged.
     */
    private static Unit onServiceError(com.lordedex.api.interfaces.Error error) {
        return null;
    }
}
