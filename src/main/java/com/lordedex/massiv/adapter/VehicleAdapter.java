/*
 * Shows Vehicle items as VehicleSelectionView rows on top of BaseListAdapter, reading and editing
 * its items list directly. Binding, full or with payloads, sets the vehicle on the view and
 * installs a click handler that reports the item's current index to the VehicleClickListener.
 * addItems replaces the whole list. upsertVehicle and removeVehicle change single entries found
 * through TripPolicy.indexOf.
 */
package com.lordedex.massiv.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lordedex.api.impl.responses.Vehicle;
import com.lordedex.massiv.view.GenericViewHolder;
import com.lordedex.massiv.view.VehicleSelectionView;

import java.util.List;

import policy.TripPolicy;

/**
 * Adapter for vehicle view recycler view
 */
public class VehicleAdapter extends BaseListAdapter<Vehicle, VehicleSelectionView> {
    private VehicleClickListener listener;

    public VehicleAdapter(final boolean looping) {
        super(looping);
    }

    @Override
    public void bindItem(GenericViewHolder<VehicleSelectionView> holder, final int position, Vehicle item) {
        bindVehicle(holder, position, item);
    }

    @Override
    protected void bindItemWithPayloads(GenericViewHolder<VehicleSelectionView> holder, final int position, Vehicle item, List<Object> payloads) {
        bindVehicle(holder, position, item);
    }

    private void bindVehicle(GenericViewHolder<VehicleSelectionView> holder, final int position, Vehicle item) {
        // Skips binding for an empty list or a position past the end, for example position 5 when
        // there are 5 items.
        if (items.size() == 0 || position >= items.size()) {
            return;
        }

        VehicleSelectionView view = holder.getView();
        view.setVehicle(item);

        holder.itemView.setOnClickListener(v -> {
            // The index is looked up at click time because inserts and removals shift positions
            // after binding. A negative result drops the click.
            int currentIndex = TripPolicy.indexOf(items, item);
            if (currentIndex >= 0) {
                onItemClicked(currentIndex, v);
            }
        });
    }

    private void onItemClicked(final int position, View view) {
        listener.onClick(position, view);
    }

    @Override
    public void addItems(List<? extends Vehicle> newItems, boolean animate) {
        // Clearing first turns the base append into a full replacement.
        items.clear();

        super.addItems(newItems, animate);
    }

    @Override
    public long getItemId(final int position) {
        return items.get(position).getId();
    }

    @Override
    protected VehicleSelectionView createItemView(ViewGroup parent, int viewType) {
        return new VehicleSelectionView(parent.getContext());
    }

    @Override
    public void onViewAttachedToWindow(GenericViewHolder<VehicleSelectionView> holder) {
        super.onViewAttachedToWindow(holder);
        holder.getView().setVisibility(View.VISIBLE);
    }

    public void upsertVehicle(int position, Vehicle vehicle) {
        // An absent vehicle is inserted at the given position. Otherwise the entry found by
        // indexOf is replaced in place, and every row is refreshed.
        if (TripPolicy.isMissing(items, vehicle)) {
            super.insertItem(position, vehicle);
        } else {
            int oldVehicleIndex = TripPolicy.indexOf(items, vehicle);
            if (oldVehicleIndex >= 0) {
                items.set(oldVehicleIndex, vehicle);
                notifyDataSetChanged();
            }
        }
    }

    public void removeVehicle(Vehicle vehicle) {
        int oldVehicleIndex = TripPolicy.indexOf(items, vehicle);
        if (oldVehicleIndex >= 0) {
            // The removal is reported at the index the vehicle occupied, so only that row is
            // animated out.
            items.remove(oldVehicleIndex);
            notifyItemRemoved(oldVehicleIndex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder made for one position is reused only for
        // that same position.
        return position;
    }

    public void setListener(VehicleClickListener listener) {
        this.listener = listener;
    }

    public interface VehicleClickListener {
        void onClick(final int position, View view);
    }
}
