/*
 * Shows one selected vehicle with its picture, an info block and a short price summary, and opens
 * a fuller price breakdown on tap. setVehicle puts the price rows back into a loading state,
 * starts an async pricing request and cancels any earlier one; the request calls back into
 * onPricingLoaded or onPricingError. A loaded response fills up to two rows through
 * setPricingResponse, while errors and null or empty responses fall back to showDefaultPricing.
 * Both paths end in showPricingDetails, which hides the spinner and reveals the rows only when
 * payments are enabled. The stored pricingInfo feeds the details fragment when layoutDetails is
 * clicked.
 */
package com.lordedex.massiv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.AppConfig;
import app.util.BusinessModeHelper;
import app.util.PrefsStore;
import app.util.PriceFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.impl.responses.Pricing;
import com.lordedex.api.impl.responses.PricingInfo;
import com.lordedex.api.impl.responses.PricingItem;
import com.lordedex.api.impl.responses.PricingSnapshot;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.interfaces.Carsharing;
import com.lordedex.api.interfaces.Request;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.activity.MainActivity;
import com.lordedex.massiv.fragment.CarsharingFragment;
import com.lordedex.massiv.fragment.VehicleSelectionFragment;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

import com.squareup.picasso.Picasso;

public class VehicleSelectionView extends LinearLayout {

    /**
     * Vehicle last passed to setVehicle; a pricing response whose vehicle id differs from it is
     * not applied.
     */
    Vehicle vehicle;
    @BindView(R.id.vehicle_selection_info)
    VehicleInfoView vehicleInfoView;
    @BindView(R.id.img_vehicle_selected)
    ImageView imageViewVehicleSelected;
    @BindView(R.id.progress_spinner_pricing)
    ProgressBar progressSpinnerPricing;
    @BindView(R.id.tv_easter_egg)
    TextView easterEgg;
    @BindView(R.id.tv_pricing_info_1)
    TextView tvPricingInfo1;
    @BindView(R.id.tv_pricing_info_2)
    TextView tvPricingInfo2;
    @BindView(R.id.iv_pricing_1)
    ImageView ivPricingInfo1;
    @BindView(R.id.iv_pricing_2)
    ImageView ivPricingInfo2;
    @BindView(R.id.layout_details)
    View layoutDetails;

    /**
     * Pricing id of the first snapshot in the latest matching response; null after setVehicle
     * until such a response is applied.
     */
    private String pricingId;
    /**
     * Whole response kept for the details screen; while it is null, taps on layoutDetails do
     * nothing.
     */
    private PricingInfo pricingInfo;
    private BusinessModeHelper profileHelper;
    /**
     * In-flight pricing request, kept so the next setVehicle can cancel it.
     */
    private Request request;

    /**
     * Every constructor calls initView, so the bound views and profileHelper exist before any
     * other method runs.
     */
    public VehicleSelectionView(Context context) {
        super(context);
        initView();
    }

    public VehicleSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VehicleSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Puts the view back into its loading state: both price rows and the details link hidden,
     * spinner shown.
     */
    private void resetPricingViews() {
        ivPricingInfo1.setVisibility(GONE);
        tvPricingInfo1.setVisibility(GONE);
        ivPricingInfo2.setVisibility(GONE);
        tvPricingInfo2.setVisibility(GONE);
        layoutDetails.setVisibility(GONE);
        progressSpinnerPricing.setVisibility(VISIBLE);
    }

    /**
     * Error callback for the pricing request; any error falls back to the default price text. It
     * returns null where a Kotlin Unit is expected.
     */
    private Unit onPricingError(com.lordedex.api.interfaces.Error error) {
        showDefaultPricing();
        return null;
    }

    /**
     * Success callback; a null body is handled the same way as an error.
     */
    private Unit onPricingLoaded(PricingInfo pricingInfo) {
        if (pricingInfo != null) {
            setPricingResponse(pricingInfo);
        } else {
            showDefaultPricing();
        }
        return null;
    }

    /**
     * Builds a fallback price from the default string plus the current market's currency. A prefix
     * goes in front, and a suffix is added only when there is no prefix: prefix "$" gives "$"
     * followed by the text, while an empty prefix with suffix "EUR" gives the text followed by "
     * EUR". With no current market both stay empty and the bare string is used. The same text
     * fills row one and, when the parking flag is on, row two with a parking icon.
     */
    private void showDefaultPricing() {
        boolean showParkingPrice = AppConfig.INSTANCE.getShowParkingPrice2();
        String currencyPrefix = "";
        String currencySuffix = "";
        if (Lordedex.Companion.getInstance().getCurrentMarketIfAvailable() != null) {
            currencyPrefix = Lordedex.Companion.getInstance().getCurrentMarketIfAvailable().getCurrencyPrefix();
            currencySuffix = Lordedex.Companion.getInstance().getCurrentMarketIfAvailable().getCurrencySuffix();
        }
        StringBuilder pricingStringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(currencyPrefix)) {
            pricingStringBuilder.append(currencyPrefix);
        }
        if (getContext() != null) {
            pricingStringBuilder.append(getContext().getString(R.string.default_vehicle_pricing_string));
        }

        if (TextUtils.isEmpty(currencyPrefix) && !TextUtils.isEmpty(currencySuffix)) {
            pricingStringBuilder.append(" ").append(currencySuffix);
        }

        // Row one's visibility is left to showPricingDetails, while row two is made visible here
        // directly.
        if (pricingStringBuilder.length() > 0) {
            if (showParkingPrice) {
                ivPricingInfo2.setImageResource(R.drawable.ico_parking_dark);
                ivPricingInfo2.setVisibility(VISIBLE);
                tvPricingInfo2.setVisibility(VISIBLE);
                tvPricingInfo2.setText(pricingStringBuilder.toString());
            }
            tvPricingInfo1.setText(pricingStringBuilder.toString());
            ivPricingInfo1.setImageResource(R.drawable.ico_drive_dark);

            showPricingDetails();

        }
    }

    /**
     * Ends the loading state. The spinner becomes INVISIBLE rather than GONE, so it keeps its
     * space in the layout. With payments disabled the method returns before showing row one and
     * the details link, so they stay hidden as resetPricingViews left them.
     */
    private void showPricingDetails() {
        progressSpinnerPricing.setVisibility(View.INVISIBLE);
        if (!PriceFormatter.isPaymentsEnabled()) {
            return;
        }
        ivPricingInfo1.setVisibility(VISIBLE);
        tvPricingInfo1.setVisibility(VISIBLE);
        layoutDetails.setVisibility(VISIBLE);
    }

    /**
     * Fills the two price rows from the first vehicle entry in the response's vehicles map.
     */
    private void setPricingResponse(PricingInfo pricingResponse) {
        // These fields are nulled by unbind, so the rows are only touched while the bindings are
        // in place.
        if (tvPricingInfo1 != null &&
                tvPricingInfo2 != null &&
                ivPricingInfo1 != null &&
                ivPricingInfo2 != null) {

            Pricing pricing = pricingResponse.getPricing();
            // A missing pricing block or an empty vehicles map falls back to the default text.
            if (pricing == null || !pricing.getVehicles().entrySet().iterator().hasNext()) {
                showDefaultPricing();
                return;
            }

            Map.Entry<Long, PricingSnapshot> pricingEntry = pricing.getVehicles()
                    .entrySet()
                    .iterator()
                    .next();

            long pricingVehicle = pricingEntry.getKey();
            PricingSnapshot vehiclePricingSnapshot = pricingEntry.getValue();
            String pricingId = vehiclePricingSnapshot.getPricingId();

            // Only a response for the vehicle currently set is applied; one for an earlier vehicle
            // is dropped, and the view stays as setVehicle left it.
            if (vehicle != null && vehicle.getId() == pricingVehicle) {
                this.pricingInfo = pricingResponse;
                this.pricingId = pricingId;

                List<PricingItem> pricingItems;
                // Row two starts hidden and is shown again only when a second item qualifies.
                ivPricingInfo2.setVisibility(GONE);
                tvPricingInfo2.setVisibility(GONE);

                boolean isPriceBasedPricing;
                // Time-and-distance pricing uses its itemised rates; any other type uses package
                // items, of which only the first is shown.
                if (vehiclePricingSnapshot.getPreferredPreferredPricingType()
                        == PricingSnapshot.PreferredPricingType.TIME_DISTANCE_BASED_PRICING) {
                    pricingItems = vehiclePricingSnapshot.getPricingItems();
                    isPriceBasedPricing = false;
                } else {
                    pricingItems = vehiclePricingSnapshot.getPackageItems();
                    isPriceBasedPricing = true;
                }
                ivPricingInfo1.setImageResource(R.drawable.ico_drive_dark);
                ivPricingInfo2.setImageResource(R.drawable.ico_drive_dark);
                // Unlike showDefaultPricing, which reads AppConfig, this flag comes from a boolean
                // resource.
                boolean showParkingPrice = getResources().getBoolean(R.bool.ANDROID_SETTINGS_SHOW_PARKING_PRICE);
                if (pricingItems != null && pricingItems.size() > 0) {
                    for (int i = 0; i < pricingItems.size(); i++) {
                        // Caps the rows at two for time-and-distance items and one for package
                        // items. For example, time-and-distance items [drive, park, extra] put
                        // drive in row one and park in row two, then stop at index 2.
                        if (i == 2 || (i == 1 && isPriceBasedPricing)) {
                            break;
                        }
                        PricingItem item = pricingItems.get(i);
                        String pricingText = item.getShortDisplayText();

                        if (i == 0) {
                            tvPricingInfo1.setText(pricingText);
                        } else {
                            // Row two needs both the parking flag and payments enabled; otherwise
                            // the second item's text is not shown.
                            if (showParkingPrice && PriceFormatter.isPaymentsEnabled()) {
                                ivPricingInfo2.setVisibility(VISIBLE);
                                tvPricingInfo2.setVisibility(VISIBLE);
                                tvPricingInfo2.setText(pricingText);
                            }
                        }

                        if (vehiclePricingSnapshot.getPreferredPreferredPricingType()
                                == PricingSnapshot.PreferredPricingType.TIME_DISTANCE_BASED_PRICING) {
                            // A PARK item replaces the drive icon set above with the parking icon
                            // on its own row; package items always keep the drive icon.
                            if (item.getPaymentType() == PricingItem.PaymentType.PARK) {
                                if (i == 0) {
                                    ivPricingInfo1.setImageResource(R.drawable.ico_parking_dark);
                                } else {
                                    ivPricingInfo2.setImageResource(R.drawable.ico_parking_dark);
                                }
                            }
                        }
                    }
                    // Runs only when at least one item was listed.
                    showPricingDetails();
                }
            }
        }
    }

    /**
     * Switches the view to a new vehicle and starts loading its price; vehicle must be non-null,
     * because its picture URL is read right away.
     */
    public void setVehicle(Vehicle vehicle) {

        resetPricingViews();
        this.vehicle = vehicle;
        // Clears the previous vehicle's pricing so a tap on details cannot show it while the new
        // price loads.
        this.pricingInfo = null;
        this.pricingId = null;
        // Picasso shows the car silhouette until the picture has loaded into the image view.
        Picasso.with(getContext())
                .load(vehicle.getVehiclePicAbsoluteUrl())
                .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.car_silhouette))
                .into(imageViewVehicleSelected);
        vehicleInfoView.setContent(vehicle);

        // Cancels the previous vehicle's request, if there is one, before it is replaced.
        if (request != null) {
            request.cancel(true);
        }

        // Pricing is requested for the profile mode that the business-mode helper reports as
        // active.
        Customer.ProfileMode activeMode = profileHelper.isBusinessMode()
                ? Customer.ProfileMode.BUSINESS : Customer.ProfileMode.PERSONAL;
        request = Carsharing.Companion.getInstance().getVehiclePricing(
                vehicle,
                activeMode,
                this::onPricingError,
                this::onPricingLoaded
        );
    }

    /**
     * Inflates the layout with attachToRoot true, so its children become children of this
     * LinearLayout, then binds the annotated fields and the click handler to them. It also creates
     * profileHelper, which setVehicle needs.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        //Create entire view on the instantiation of class
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.vehicle_selection_view, this, true));
        profileHelper = new BusinessModeHelper(PrefsStore.getInstance(getContext()), Lordedex.Companion.getInstance());
    }

    /**
     * Null until a response for the current vehicle has been applied.
     */
    public String getPricingId() {
        return pricingId;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * Opens the pricing breakdown by going from MainActivity to CarsharingFragment and then to its
     * child VehicleSelectionFragment, both found by tag. It returns silently if the context is not
     * a MainActivity, if either fragment is missing, or if no matching pricing has been applied
     * yet, as while the default text is shown.
     */
    @OnClick(R.id.layout_details)
    void onDetailsClicked() {
        if (getContext() instanceof MainActivity) {
            CarsharingFragment fragment = (CarsharingFragment) ((MainActivity) getContext()).getSupportFragmentManager()
                    .findFragmentByTag(CarsharingFragment.TAG);
            if (fragment == null) {
                return;
            }
            VehicleSelectionFragment vehicleSelectionFragment = (VehicleSelectionFragment) fragment.getChildFragmentManager()
                    .findFragmentByTag(VehicleSelectionFragment.TAG);
            if (vehicleSelectionFragment == null) {
                return;
            }

            if (pricingInfo == null) {
                return;
            }

            vehicleSelectionFragment.showPricingDetails(vehicle, pricingInfo);
        }
    }
}
