/*
 * RecyclerView holder that keeps its item view under its concrete type V, so callers need no cast.
 */
package com.lordedex.massiv.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GenericViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private V view;

    public GenericViewHolder(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
