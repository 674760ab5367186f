/*
 * Lists fuel cards, each showing its last four digits, its PINs, a vendor name built by
 * VendorNameFormatter from a resource template, and a vendor icon. The icon is first requested
 * from Picasso with NetworkPolicy.OFFLINE, so only a locally stored copy can satisfy it. If that
 * fails, the error callback repeats the request without the policy, which may fetch the icon over
 * the network. Both requests show the credit card placeholder while loading.
 */
package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FuelCardItemBinding
import com.gigcarshare.R
import com.lordedex.api.impl.responses.fuelcard.FuelCard
import app.util.VendorNameFormatter
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

internal class FuelCardAdapter(fuelCardList: List<FuelCard>) : RecyclerView.Adapter<FuelCardAdapter.FuelCardViewHolder>()  {
    private val fuelCards = fuelCardList

    override fun onBindViewHolder(holder: FuelCardViewHolder, pos: Int) {
        holder.bind(fuelCards[pos])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FuelCardViewHolder {
        return FuelCardViewHolder(FuelCardItemBinding.inflate(LayoutInflater.from(parent.context),parent, false))
    }

    override fun getItemCount(): Int {
        return fuelCards.size
    }




    internal inner class FuelCardViewHolder(private val binding: FuelCardItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(fuelCard: FuelCard) {

            binding.lastFourDigits.text = fuelCard.lastFourDigits
            binding.pin.text = fuelCard.fuelCardPins
            binding.vendorName.text = VendorNameFormatter().formatVendorName(itemView.context.getString(R.string.vehicle_details_fuel_card_pin_info), fuelCard.fuelCardVendorName)

            // fit() scales the image to the icon view's measured size, and centerInside keeps the
            // whole image visible within it.
            Picasso.with(itemView.context)
                .load(fuelCard.vendorImageIcon).fit().centerInside()
                .placeholder(R.drawable.ico_credit_card).networkPolicy(NetworkPolicy.OFFLINE)
                .into(binding.fuelCardIcon, object : Callback {
                    override fun onSuccess() {

                    }

                    override fun onError() {
                        // Same request without the offline policy, so a miss in the local copy
                        // falls back to the network.
                        Picasso.with(itemView.context)
                            .load(fuelCard.vendorImageIcon).fit().centerInside()
                            .placeholder(R.drawable.ico_credit_card)
                            .into(binding.fuelCardIcon, object : Callback {
                                override fun onSuccess() {

                                }

                                override fun onError() {

                                }
                            })
                    }
                })

        }
    }
}
