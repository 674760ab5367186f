/*
 * Shows a styled dialog with an image and an OK button, built from arguments that hold a geofence
 * id and an image URL. newInstance stores both under fixed keys, and onCreateView binds the views,
 * loads the image when a URL exists and wires the OK button. Tapping OK attaches the geofence id
 * to a DebouncingButton as an analytic value and then dismisses the dialog.
 */
package com.lordedex.massiv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.massiv.view.AppNotificationView;
import com.lordedex.massiv.view.DebouncingButton;

public class AppNotificationFragment extends BaseFragment2 {

    public static final String BUNDLE_KEY_PREFIX = "com.gigcarshare.AppNotification";

    @BindView(R.id.app_notification_view) AppNotificationView appNotificationView;

    public static AppNotificationFragment newInstance(long id, String imageUrl) {
        AppNotificationFragment fragment = new AppNotificationFragment();
        Bundle args = new Bundle();
        // These literal keys have to match the ones read back in onCreateView and onOkClicked.
        args.putLong("com.gigcarshare.AppNotificationGeoFenceId", id);
        args.putString("com.gigcarshare.AppNotificationImageUrl", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A style of 0 is DialogFragment.STYLE_NORMAL, so only the R.style.AppNotification theme
        // changes the look.
        setStyle(0, R.style.AppNotification);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_notification, container, false);
        // Binding must come before appNotificationView is touched below, because that field is
        // assigned by the binder.
        unbinder = ButterKnife.bind(this, view);

        String imageUrl = getArguments().getString("com.gigcarshare.AppNotificationImageUrl");
        // When no URL was given, setImage is skipped and the view keeps its layout content.
        if (imageUrl != null) {
            appNotificationView.setImage(imageUrl);
        }

        appNotificationView.getOkButton().setOnClickListener(this::onOkClicked);
        return view;
    }

    private void onOkClicked(View view) {
        // Only a DebouncingButton can carry an analytic value, so any other view just dismisses.
        if (view instanceof DebouncingButton) {
            // getLong returns 0 for a missing key, though newInstance always stores this one.
            long geofenceId = getArguments().getLong("com.gigcarshare.AppNotificationGeoFenceId");
            ((DebouncingButton)view).setAnalyticLong(getString(R.string.geofence_id), geofenceId);
        }
        dismiss();
    }
}
