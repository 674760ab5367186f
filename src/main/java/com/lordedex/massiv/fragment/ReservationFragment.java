package com.lordedex.massiv.fragment;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.ScheduledRental;
import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.view.ReservationView;
import com.lordedex.massiv.view.util.ClickDebouncer;

import app.common.core.util.BluetoothHelper;
import app.common.core.util.FragmentDialogs;

public abstract class ReservationFragment extends BaseVehicleFragment implements
        CarsharingFragment.RentalStatusListener {
    public static final String TAG = ReservationFragment.class.getSimpleName();

    ReservationPresenter presenter;
    private boolean pendingRefresh;

    @BindView(R.id.reservation_view)
    ReservationView reservationView;

    public void setPresenter(ReservationPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindVehicle(Vehicle vehicle) {
        reservationView.bind(vehicle, presenter);
        reservationView.getCancelLayout().setOnClickListener(v -> {
            ClickDebouncer.debounce(v);
            cancelReservation();
        });
        reservationView.getDamageLayout().setOnClickListener(v -> {
            reportDamage();
        });

        reservationView.getUnlockLayout().setOnClickListener(v -> {
            if (!BluetoothHelper.INSTANCE.isBluetoothReady(Lordedex.Companion.getInstance(),
                    BluetoothAdapter.getDefaultAdapter())) {
                ClickDebouncer.debounce(v);
                requestUnlock();
            } else {
                showReservationDialog();
            }
        });

        setOnline(Lordedex.Companion.isOnline());
    }

    @Override
    public void setOnline(boolean onlineStatus) {
        if (reservationView != null) {
            reservationView.setOnlineState(onlineStatus);
        }
    }

    private void cancelReservation() {
        presenter.onCancel();
    }

    private void reportDamage() {
        presenter.reportDamage();
    }

    private void requestUnlock() {
        presenter.unlock(pendingRefresh);
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reservation_container, container, false);
        unbinder = ButterKnife.bind(this, view);
        final Vehicle vehicle = getArguments().getParcelable("VEHICLE_KEY");
        bindVehicle(vehicle);

        return view;
    }

    @Override
    public boolean onScheduledRental(ScheduledRental rental) {
        return false;
    }

    private void showReservationDialog() {
        dismissDialog();
        FragmentDialogs.show(getChildFragmentManager(), RentalDialogFragment.Companion.newInstance(),
                RentalDialogFragment.class.getSimpleName(), false);
    }

    private void dismissDialog() {
        FragmentDialogs.dismiss(getChildFragmentManager(), RentalDialogFragment.class.getSimpleName());
    }

    public interface ReservationMarker {}
}
