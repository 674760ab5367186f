/*
 * A card with a header, policy-link text and an acceptance checkbox that shows links for policy
 * documents and reports each checkbox change to one registered listener. The binding is inflated
 * into the card at construction. The listener is read only when the checkbox changes, so it can be
 * set before or after showPolicyDocuments.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import app.ui.binding.PrivacyPolicyCheckboxBinding
import app.util.PrivacyPolicyLinks
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.massiv.activity.RegistrationMembershipAgreementActivity

class PrivacyPolicyDocumentCardView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

  private var binding = PrivacyPolicyCheckboxBinding.inflate(LayoutInflater.from(context), this, true)

  private var policyDocumentCheckListener: PolicyDocumentCheckListener? = null

  fun alignHeaderStart() {
    binding.header.gravity = Gravity.LEFT
  }

  // Checking the box here fires the change listener only if showPolicyDocuments has already
  // attached it.
  fun lockChecked() {
    binding.acceptMemberAgreement.isChecked = true
    binding.acceptMemberAgreement.isEnabled = false
  }

  fun showPolicyDocuments(privacyDocuments: List<PrivacyPolicyDocument>, color: Int) {

    if (privacyDocuments.isNotEmpty()) {
      // An empty list leaves the link text untouched, but the checkbox listener below is still
      // attached. A link opens the agreement screen only when both the context and the document id
      // are non-null.
      PrivacyPolicyLinks.setPrivacyPolicyText(context, privacyDocuments, binding.membershipAgreementLink, color) { c, type, id ->
        if (c != null && id != null) {
          RegistrationMembershipAgreementActivity.start(c, type, id)
        }
        null
      }
    }
    binding.acceptMemberAgreement.setOnCheckedChangeListener { _, isChecked ->
      policyDocumentCheckListener?.onCheckChanged(isChecked)
    }
  }

  fun setHeader(header: String) {
    binding.header.text = header
  }

  fun setPolicyDocumentCheckListener(onPolicyDocumentClickListener: PolicyDocumentCheckListener) {
    policyDocumentCheckListener = onPolicyDocumentClickListener
  }

  interface PolicyDocumentCheckListener {
    fun onCheckChanged(isChecked: Boolean)
  }
}
