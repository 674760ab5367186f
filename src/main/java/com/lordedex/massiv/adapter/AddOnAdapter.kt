/*
 * Shows add-ons as tappable cards and keeps at most one highlighted, tracked by a single selected
 * index. Tapping a card selects it, or clears the selection if it is already selected.
 * addOnSelected receives the add-on, or null when cleared, an analytics event records which
 * happened, and every row is rebound so its background matches the new index. Tapping a card's
 * terms text hands that add-on to tncSelected instead.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.InsuranceAddonBinding
import com.gigcarshare.R
import com.lordedex.api.impl.responses.addon.AddOn
import app.util.AnalyticsTracker2

internal class AddOnAdapter(
    private val addOns: List<AddOn>,
    private var selectedPosition: Int,
    private val addOnSelected: (AddOn?) -> Unit,
    private val tncSelected: (AddOn?) -> Unit
) : RecyclerView.Adapter<AddOnAdapter.AddOnViewHolder>() {

    override fun getItemCount(): Int {
        return addOns.size
    }

    override fun onBindViewHolder(holder: AddOnViewHolder, position: Int) {
        holder.bind(position, addOns[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddOnViewHolder {
        val hourResStart = parent.context.getString(R.string.price_display_format)
        val addOnBinding = InsuranceAddonBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AddOnViewHolder(addOnBinding)
    }

    internal inner class AddOnViewHolder(private val binding: InsuranceAddonBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int, addOn: AddOn) {

            binding.displayText.text = addOn.displayName
            binding.priceText.text = addOn.rateDisplay
            binding.termsText.setOnClickListener {
                tncSelected.invoke(addOn)
            }
            itemView.setOnClickListener {
                // Tapping the row that matches the index deselects it: with selectedPosition 2, a
                // tap on row 2 reports null and sets -1, while a tap on row 0 sets 0 and reports
                // that add-on.
                if (position == selectedPosition) {
                    addOnSelected.invoke(null)
                    selectedPosition = -1
                    AnalyticsTracker2.trackEventWithFields(
                        itemView.context.getString(R.string.add_ons_deselected),
                        "button",
                        itemView.context.getString(R.string.key_addon_id),
                        addOn.id.toString()
                    )
                } else {
                    selectedPosition = position
                    addOnSelected.invoke(addOn)
                    AnalyticsTracker2.trackEventWithFields(
                        itemView.context.getString(R.string.add_ons_selected),
                        "button",
                        itemView.context.getString(R.string.key_addon_id),
                        addOn.id.toString()
                    )
                }
                // Rebinds every row, since both the previously selected card and the newly tapped
                // one need their background redrawn.
                notifyDataSetChanged()
            }
                binding.addonCard.background = itemView.context.getDrawable(if (position == selectedPosition) {
                    R.drawable.bg_addon_card_selected
                } else {
                    R.drawable.bg_addon_card_unselected
                })
        }
    }
}
