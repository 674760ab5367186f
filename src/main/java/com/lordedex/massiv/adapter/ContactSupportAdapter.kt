/*
 * Shows a fixed list of contact options as rows, each with a text label and an icon taken from the
 * matching ContactOption. Tapping a row passes that row's index in items to the clickListener
 * supplied by the caller.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ContactSupportListItemBinding
import app.ui.model.ContactOption

class ContactSupportAdapter(
    private val items: List<ContactOption>,
    private val clickListener: (Int) -> Unit
) : RecyclerView.Adapter<ContactSupportAdapter.ContactSupportViewHolder>() {

    inner class ContactSupportViewHolder(private val binding: ContactSupportListItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        val typeText = binding.typeText
        val iconView = binding.typeIcon

        /**
         * The index is captured when the row is bound, so the callback receives the adapter
         * position from that bind, not a stable id for the option.
         */
        fun bindClick(position: Int, listener: (Int) -> Unit) {
            binding.root.setOnClickListener {
                listener.invoke(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactSupportViewHolder {
        val binding = ContactSupportListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ContactSupportViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ContactSupportViewHolder, position: Int) {
        // Label and icon are read by the same index, so items must have an entry for every
        // position up to getItemCount.
        holder.typeText.text = items[position].label
        holder.iconView.setImageDrawable(items[position].icon)
        holder.bindClick(position, clickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
