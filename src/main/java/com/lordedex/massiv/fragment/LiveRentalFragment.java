/*
 * Runs the screen for a rental in progress. onCreateView binds the views and reads a Vehicle from
 * the arguments under "VEHICLE_KEY". bindVehicle passes it with the presenter to LiveRentalView
 * and wires the damage, lock and end-drive taps, each of which forwards to that
 * LiveRentalPresenter. setPresenter should run before onCreateView, since the field is handed to
 * the view then. Lock and end-drive first ask BluetoothHelper whether Bluetooth is required, and
 * if so show a Bluetooth prompt instead of acting. On resume, a pending refresh flags the parent
 * CarsharingFragment and triggers reportDamage after a delay.
 */
package com.lordedex.massiv.fragment;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.ScheduledRental;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.view.LiveRentalView;

import app.util.AnalyticsTracker2;
import app.util.BluetoothHelper;
import app.util.FragmentNavigator;

public abstract class LiveRentalFragment extends BaseRentalFragment implements
        CarsharingFragment.RentalCountdownSheet {
    public static final String TAG = LiveRentalFragment.class.getSimpleName();
    /**
     * Uses the main looper, so the delayed reportDamage posted in onResume runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    LiveRentalPresenter presenter;
    /**
     * Set from outside through setPendingRefresh and read only in onResume.
     */
    private boolean pendingRefresh = false;

    @BindView(R.id.live_rental_view)
    LiveRentalView liveRentalView;

    private void bindVehicle(Vehicle vehicle) {
        liveRentalView.bind(vehicle, presenter);
        // The damage tap goes straight to the presenter without the Bluetooth check that the two
        // taps below make.
        liveRentalView.getDamageLayout().setOnClickListener(v -> {
            reportDamage();
        });

        liveRentalView.getLockUnlockLayout().setOnClickListener(v -> {
            // When Bluetooth is not required, the tap is tracked and the action runs. Otherwise no
            // analytics event is sent and the Bluetooth prompt takes the action's place.
            if (!BluetoothHelper.INSTANCE.isBluetoothRequired(Lordedex.Companion.getInstance(),
                    BluetoothAdapter.getDefaultAdapter())) {
                AnalyticsTracker2.trackClick(v);
                toggleLock();
            } else {
                showRentalDialog();
            }
        });
        liveRentalView.getEndDriveLayout().setOnClickListener(v -> {
            if (!BluetoothHelper.INSTANCE.isBluetoothRequired(Lordedex.Companion.getInstance(),
                    BluetoothAdapter.getDefaultAdapter())) {
                AnalyticsTracker2.trackClick(v);
                endDrive();
            } else {
                showRentalDialog();
            }
        });
        // Applies the current online state right after binding so the view starts correct; later
        // changes arrive through setOnline.
        setOnline(Lordedex.Companion.isOnline());
    }

    public void setPresenter(LiveRentalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setOnline(boolean onlineStatus) {
        // setOnline may be called before the view is bound or after unbinding has nulled it, so a
        // null view is skipped.
        if (liveRentalView != null) {
            liveRentalView.setOnlineState(onlineStatus);
        }
    }

    private void reportDamage() {
        presenter.reportDamage();
    }

    private void toggleLock() {
        presenter.toggleLock();
    }

    private void endDrive() {
        presenter.endDrive();
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Assumes arguments were set; without them getArguments returns null and this line throws
        // NullPointerException.
        final Vehicle vehicle = getArguments().getParcelable("VEHICLE_KEY");
        bindVehicle(vehicle);
        return view;
    }

    @Override
    public boolean showScheduledRental(ScheduledRental rental) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions must hold: while the parent is still loading, nothing happens on this
        // resume and the flag stays set for a later one.
        if (!isParentLoading() && pendingRefresh) {
            enableParentRefresh();
            // Report damage one second later
            handler.postDelayed(this::reportDamage, 1000);
        }
    }

    /**
     * Without a CarsharingFragment parent this reports false, so a fragment used on its own never
     * counts as loading.
     */
    private boolean isParentLoading() {
        if (getParentFragment() != null && getParentFragment() instanceof CarsharingFragment) {
            CarsharingFragment containerFragment = (CarsharingFragment) getParentFragment();
            return containerFragment.isLoading();
        }
        return false;
    }

    /**
     * Does nothing when the parent is absent or is not a CarsharingFragment.
     */
    private void enableParentRefresh() {
        if (getParentFragment() != null && getParentFragment() instanceof CarsharingFragment) {
            CarsharingFragment containerFragment = (CarsharingFragment) getParentFragment();
            containerFragment.setPendingRefresh(true);
        }
    }

    private void showRentalDialog() {
        dismissDialog();
        // The prompt is tagged with BluetoothPromptDialog's simple class name, the same tag
        // dismissDialog looks up.
        FragmentNavigator.addFragment(getChildFragmentManager(), BluetoothPromptDialog.Factory.create(),
                BluetoothPromptDialog.class.getSimpleName(), false);
    }

    private void dismissDialog() {
        FragmentNavigator.removeFragmentByTag(getFragmentManager(), BluetoothPromptDialog.class.getSimpleName());
    }
}
