package com.lordedex.massiv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FuelCardItemBinding
import com.gigcarshare.R
import com.lordedex.api.impl.responses.fuelcard.FuelCard
import app.util.VendorNameFormatter
import vh.e_2
import vh.r_2
import vh.u_2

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

            u_2.q(itemView.context)
                .l(fuelCard.vendorImageIcon).e().b()
                .k(R.drawable.ico_credit_card).j(r_2.OFFLINE)
                .h(binding.fuelCardIcon, object : e_2 {
                    override fun onSuccess() {

                    }

                    override fun a() {
                        u_2.q(itemView.context)
                            .l(fuelCard.vendorImageIcon).e().b()
                            .k(R.drawable.ico_credit_card)
                            .h(binding.fuelCardIcon, object : e_2 {
                                override fun onSuccess() {

                                }

                                override fun a() {

                                }
                            })
                    }
                })

        }
    }
}
