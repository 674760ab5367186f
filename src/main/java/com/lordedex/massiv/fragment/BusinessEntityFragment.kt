/*
 * newInstance stores the company name in the arguments bundle, and onCreateView reads it back to
 * fill the sheet's description. The sheet must therefore be created through newInstance, not the
 * bare constructor.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DeferredPaymentInfoBinding
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Tells a business customer that the trip is billed to their company (deferred payment) instead of their card. */
class BusinessEntityFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DeferredPaymentInfoBinding.inflate(inflater, container, false)
        binding.deferredPaymentTitle.text = getString(R.string.b2b_deferred_payment_title)
        // requireArguments throws when the fragment has no arguments; a missing company key passes
        // null into the format.
        binding.deferredPaymentDesc.text = getString(R.string.b2b_deferred_payment_description, requireArguments().getString(COMPANY))
        // Closing is the sheet's only action, and nothing is reported back to the caller.
        binding.deferredPaymentClose.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        private const val COMPANY = "COMPANY"

        @JvmStatic
        fun newInstance(company: String): BusinessEntityFragment = BusinessEntityFragment().apply {
            // Arguments survive the system recreating the fragment, unlike constructor parameters.
            arguments = Bundle().apply { putString(COMPANY, company) }
        }
    }
}
