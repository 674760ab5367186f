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
import com.lordedex.massiv.view.util.ClickDebouncer;

import app.common.core.util.FragmentDialogs;
import app.common.core.util.BluetoothHelper;

public abstract class LiveRentalFragment extends BaseVehicleFragment implements
        CarsharingFragment.RentalStatusListener {
    public static final String TAG = LiveRentalFragment.class.getSimpleName();
    Handler handler = new Handler(Looper.getMainLooper());
    LiveRentalPresenter presenter;
    private boolean pendingRefresh = false;

    @BindView(R.id.live_rental_view)
    LiveRentalView liveRentalView;

    private void bindVehicle(Vehicle vehicle) {
        liveRentalView.bind(vehicle, presenter);
        liveRentalView.getDamageLayout().setOnClickListener(v -> {
            reportDamage();
        });

        liveRentalView.getLockUnlockLayout().setOnClickListener(v -> {
            if (!BluetoothHelper.INSTANCE.isBluetoothReady(Lordedex.Companion.getInstance(),
                    BluetoothAdapter.getDefaultAdapter())) {
                ClickDebouncer.debounce(v);
                toggleLock();
            } else {
                showRentalDialog();
            }
        });
        liveRentalView.getEndDriveLayout().setOnClickListener(v -> {
            if (!BluetoothHelper.INSTANCE.isBluetoothReady(Lordedex.Companion.getInstance(),
                    BluetoothAdapter.getDefaultAdapter())) {
                ClickDebouncer.debounce(v);
                endDrive();
            } else {
                showRentalDialog();
            }
        });
        setOnline(Lordedex.Companion.isOnline());
    }

    public void setPresenter(LiveRentalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setOnline(boolean onlineStatus) {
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
        View view = inflater.inflate(R.layout.live_rental_container, container, false);
        unbinder = ButterKnife.bind(this, view);
        final Vehicle vehicle = getArguments().getParcelable("VEHICLE_KEY");
        bindVehicle(vehicle);
        return view;
    }

    @Override
    public boolean onScheduledRental(ScheduledRental rental) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isParentLoading() && pendingRefresh) {
            enableParentRefresh();
            // Report damage one second later
            handler.postDelayed(this::reportDamage, 1000);
        }
    }

    private boolean isParentLoading() {
        if (getParentFragment() != null && getParentFragment() instanceof CarsharingFragment) {
            CarsharingFragment containerFragment = (CarsharingFragment) getParentFragment();
            return containerFragment.isLoading();
        }
        return false;
    }

    private void enableParentRefresh() {
        if (getParentFragment() != null && getParentFragment() instanceof CarsharingFragment) {
            CarsharingFragment containerFragment = (CarsharingFragment) getParentFragment();
            containerFragment.setPendingRefresh(true);
        }
    }

    private void showRentalDialog() {
        dismissDialog();
        FragmentDialogs.show(getChildFragmentManager(), RentalDialogFragment.Companion.newInstance(),
                RentalDialogFragment.class.getSimpleName(), false);
    }

    private void dismissDialog() {
        FragmentDialogs.dismiss(getFragmentManager(), RentalDialogFragment.class.getSimpleName());
    }
}
