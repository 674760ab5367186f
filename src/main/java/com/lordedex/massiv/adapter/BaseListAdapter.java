package com.lordedex.massiv.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lordedex.massiv.view.GenericViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple generic adapter for displaying list items
 *
 * @param <T> The item type
 * @param <V> The view type used to display the items. Should be a custom class that extends from {@link View}
 */

public abstract class BaseListAdapter<T, V extends View> extends RecyclerView.Adapter<GenericViewHolder<V>> {
    protected List<T> items = new ArrayList<>();
    private boolean looping = false;

    public BaseListAdapter() {
        this(false);
    }

    /**
     * Creates adapter instance. Looping adapter can display items in infinite loop.
     *
     * @param looping Set to true to enable item looping
     */
    public BaseListAdapter(boolean looping) {
        this.looping = looping;
    }

    private T getItem(int position) {

        // if looping is enabled and adapted has items,
        // loop recycler views positions in bounds [0, realItemCount]
        if (looping && items.size() > 0) {
            final int realPosition = position % items.size();
            return items.get(realPosition);
        }

        return items.get(position);
    }

    public void addItems(List<? extends T> newItems, boolean animate) {
        if (animate) {
            final int lastPosition = items.size();
            items.addAll(lastPosition, newItems);
            notifyItemRangeInserted(lastPosition, newItems.size());
        } else {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * adds item to an arbitrary position in list and notifies listeners about the change.
     */
    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * adds item to the end of the list and notifies listeners about the change.
     */
    public void addItem(T item) {
        items.add(item);
        int position = items.size() - 1;
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        // never return MAX_VALUE if looping items are not loaded
        if (looping && items.size() > 0) {
            return Integer.MAX_VALUE;
        } else {
            return items.size();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void clearItems(boolean animate) {
        if (animate) {
            final int oldSize = items.size();
            items.clear();
            notifyItemRangeRemoved(0, oldSize);
        } else {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns middle position of the adapter's items
     */
    @SuppressWarnings("WeakerAccess")
    public int getMiddlePosition() {
        if (items.isEmpty()) {
            return (Integer.MAX_VALUE / 2);
        } else {
            // EQ: Integer.MAX_VALUE / 2 / items.size() * items.size()
            return Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % items.size();
        }
    }

    @Override
    public void onBindViewHolder(GenericViewHolder<V> holder, int position) {
        bindItem(holder, position, getItem(position));
    }

    protected void bindItem(GenericViewHolder<V> holder, int position, T item) {
        // empty body
    }

    protected void bindItemWithPayloads(GenericViewHolder<V> viewHolder, int i, T item, List<Object> payloads) {
        onBindViewHolder(viewHolder, i);
    }

    @Override
    public void onBindViewHolder(GenericViewHolder<V> holder, int position, List<Object> payloads) {
        bindItemWithPayloads(holder, position, getItem(position), payloads);
    }

    @Override
    final public GenericViewHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GenericViewHolder<>(createItemView(parent, viewType));
    }

    protected abstract V createItemView(ViewGroup parent, int viewType);
}
