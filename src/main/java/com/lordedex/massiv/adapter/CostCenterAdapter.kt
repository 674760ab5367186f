/*
 * Shows cost centers in a RecyclerView, one name per row, and passes the tapped cost center to the
 * click handler given at construction. Each view holder it creates gets that same handler.
 * updateList swaps in a whole new list and redraws every row, so filtering means passing a new
 * list rather than editing the old one.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import app.ui.binding.CostCenterItemBinding

class CostCenterAdapter(
    private var listValues: List<CostCenter>,
    private val clickHandler: (CostCenter) -> Unit
) : RecyclerView.Adapter<CostCenterAdapter.CostCenterViewHolder>() {

    class CostCenterViewHolder(
        private val binding: CostCenterItemBinding,
        private val clickHandler: (CostCenter) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(costCenterItem: CostCenter) {
            binding.textViewCostCenterName.text = costCenterItem.name
            itemView.setOnClickListener {
                clickHandler(costCenterItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostCenterViewHolder {
        val binding = CostCenterItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return CostCenterViewHolder(binding, clickHandler)
    }

    override fun onBindViewHolder(holder: CostCenterViewHolder, position: Int) {
        holder.bind(listValues[position])
    }

    override fun getItemCount(): Int {
        return listValues.size
    }

    fun updateList(filteredList: List<CostCenter>) {
        // The old and new lists are not compared, so notifyDataSetChanged rebinds every visible
        // row.
        listValues = filteredList
        notifyDataSetChanged()
    }
}
