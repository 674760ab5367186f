/*
 * Turns a list of VehicleType values into VehicleTypeTabView rows and reports a tap on a row to
 * one registered listener as that row's position. The list is loaded once in the constructor. The
 * click path calls the stored listener with no check, so setOnItemClickListener has to be called
 * before rows can be tapped.
 */
package com.lordedex.massiv.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lordedex.api.impl.responses.VehicleType;
import com.lordedex.massiv.view.GenericViewHolder;
import com.lordedex.massiv.view.VehicleTypeTabView;

import java.util.List;

public class VehicleTypeAdapter extends BaseListAdapter<VehicleType, VehicleTypeTabView> {

    /**
     * Single receiver for row taps, replaced on each setOnItemClickListener call.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public VehicleTypeAdapter(List<? extends VehicleType> vehicleTypes) {
        super(true);
        addItems(vehicleTypes, false);
    }

    private void onItemClicked(int position, View view) {
        itemClickListener.onItemClick(position);
    }

    @Override
    public void bindItem(GenericViewHolder<VehicleTypeTabView> holder, final int position, VehicleType item) {
        if (items.size() == 0) {
            return;
        }
        holder.getView().setVehicleType(item);
        // The lambda keeps the position it was bound with, so a row must be rebound before a tap
        // reports a changed position.
        holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
    }

    @Override
    protected VehicleTypeTabView createItemView(ViewGroup container, int viewType) {
        return new VehicleTypeTabView(container.getContext());
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
