/*
 * Info window for a parking pin that shows a title, an address and extra text. initLayout inflates
 * parking_pin_info_window_view into this view and binds the four fields through ButterKnife.
 * setPinInfo writes the three strings into their text views, so it needs initLayout to have run
 * first.
 */
package com.lordedex.massiv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;

public class ParkingPinCustomInfoWindow extends BaseCustomView {

    @BindView(R.id.tv_title_pin)
    TextView tvPinTitle;

    @BindView(R.id.tv_pin_address)
    TextView tvPinAddress;

    @BindView(R.id.tv_pin_additional_info)
    TextView tvPinAdditionalInfo;

    @BindView(R.id.layout_pin_infowindow_container)
    LinearLayout layoutPinInfowindowContainer;

    public ParkingPinCustomInfoWindow(Context context) {
        super(context);
    }

    public ParkingPinCustomInfoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParkingPinCustomInfoWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.parking_pin_info_window_view, this, true);
        ButterKnife.bind(this, root);
    }

    /**
     * Values are shown as given; a null or empty string just leaves that text view empty.
     */
    public void setPinInfo(String title, String address, String additionalInfo) {
        tvPinTitle.setText(title);
        tvPinAddress.setText(address);
        tvPinAdditionalInfo.setText(additionalInfo);
    }
}
