package com.lordedex.massiv.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.gigcarshare.R

/**
 * Asks whether a scheduled or multi-day reservation is to be cancelled, with its cancellation fee when there is
 * one. Confirming runs the cancel action; a multi-day rental then goes back to the market screen.
 */
class ConfirmationDialog : DialogFragment() {
    private var cancelAction: (() -> Unit)? = null
    private var openMarketAction: (() -> Unit)? = null

    companion object {
        private const val PRICE = "PRICE"
        private const val MULTI_DAY = "MULTI_DAY"
        private const val BODY = "BODY"

        fun newInstance(
            cancellationDisplayPrice: String?,
            cancelAction: () -> Unit,
            isMultiDay: Boolean?,
            body: String,
            openMarketAction: () -> Unit
        ) = ConfirmationDialog().apply {
            arguments = Bundle().apply {
                putString(PRICE, cancellationDisplayPrice)
                putBoolean(MULTI_DAY, isMultiDay == true)
                putString(BODY, body)
            }
            this.cancelAction = cancelAction
            this.openMarketAction = openMarketAction
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // made again by the fragment manager, it has lost the asking screen's actions: it closes, and the user asks again
        if (cancelAction == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val price = args.getString(PRICE)
        var message = args.getString(BODY) ?: ""
        if (!price.isNullOrEmpty()) {
            message += "\n\n" + getString(R.string.cancellation_fee_message, price)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.cancel_reservation_confirmation)
            .setMessage(message)
            .setPositiveButton(R.string.cancel_reservation_confirmation_cancel) { _, _ ->
                cancelAction?.invoke()
                if (args.getBoolean(MULTI_DAY)) openMarketAction?.invoke()
            }
            .setNegativeButton(R.string.cancel_reservation_confirmation_keep) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
