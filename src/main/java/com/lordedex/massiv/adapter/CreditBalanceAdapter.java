/*
 * Binds each Credit in the list to a CreditBalanceItemViewHolder view. createItemView builds one
 * view per holder from the parent's context, and bindItem passes the item to that view's
 * bindCredit.
 */
package com.lordedex.massiv.adapter;

import android.view.ViewGroup;

import com.lordedex.api.impl.responses.Credit;
import com.lordedex.massiv.view.CreditBalanceItemViewHolder;
import com.lordedex.massiv.view.GenericViewHolder;

/**
 * Simple adapter for displaying {@link Credit} items.
 */

public class CreditBalanceAdapter extends BaseListAdapter<Credit, CreditBalanceItemViewHolder> {

    @Override
    public void bindItem(GenericViewHolder<CreditBalanceItemViewHolder> holder, int position, Credit item) {
        holder.getView().bindCredit(item);
    }

    @Override
    protected CreditBalanceItemViewHolder createItemView(ViewGroup parent, int viewType) {
        return new CreditBalanceItemViewHolder(parent.getContext());
    }
}
