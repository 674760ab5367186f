/*
 * RecyclerView adapter over a fixed list of VehicleBadge items. Each row shows the item's subtitle
 * and icon. A tap reaches clickHandler only when the item's areBothEmpty returns true.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AboutItemBinding
import com.lordedex.massiv.fragment.VehicleBadge
import com.lordedex.massiv.fragment.areBothEmpty

class AboutAdapter(
  private val aboutItems: List<VehicleBadge>,
  private val clickHandler: (VehicleBadge) -> Unit
) :
  RecyclerView.Adapter<AboutAdapter.Companion.AboutViewHolder>() {

  companion object {
    /**
     * Each holder keeps the adapter's click handler and sets a new listener on every bind, so a
     * recycled row always refers to its current item.
     */
    class AboutViewHolder(
      private val binding: AboutItemBinding,
      private val clickHandler: (VehicleBadge) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

      fun bind(aboutItem: VehicleBadge) {
        itemView.apply {

          binding.titleText.text = aboutItem.subtitle
          binding.iconImage.setImageDrawable(aboutItem.icon)

          itemView.setOnClickListener {
            // Taps on items for which areBothEmpty is false are ignored.
            if (aboutItem.areBothEmpty()) {
              clickHandler.invoke(aboutItem)
            }
          }
        }
      }

    }
  }

  override fun onBindViewHolder(holder: AboutViewHolder, position: Int) {
    holder.bind(aboutItems[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutViewHolder {
    return AboutViewHolder(
      AboutItemBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
      ), clickHandler
    )
  }

  override fun getItemCount(): Int {
    return aboutItems.size
  }

}
