/*
 * A membership number input that combines a validating text field with a description line, both
 * driven by global settings. When it is built, the field is marked required only if the settings
 * say to collect the number and also require it. The first membership validator on the field is
 * wired back to this view. Validation results switch the field's error state and the description's
 * visibility in opposite directions. The text is read back and reported with its spaces removed.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.lordedex.api.interfaces.Lordedex
import app.ui.binding.MembershipNumberBinding
import validator.MembershipNumberValidator
import watchers.SimpleTextWatcher

class MembershipNumberView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr), MembershipNumberValidator.ValidationStatusListener {
    lateinit var membershipNumberText: ValidatingEditText
    private val binding: MembershipNumberBinding =
        MembershipNumberBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        membershipNumberText = binding.membershipNumber

        membershipNumberText.required = Lordedex.getInstance().settings!!.getShouldCollectMembershipNumber() && Lordedex.getInstance().settings!!.isMembershipNumberRequired()

        // Only the first membership number validator reports its status to this view
        membershipNumberText.validators?.let { validators ->
            for (validator in validators) {
                if (validator is MembershipNumberValidator) {
                    validator.setStatusListener(this)
                    break
                }
            }
        }
    }

    // Called by the wired validator. A valid result clears the error and shows the description,
    // and an invalid one does the reverse.
    override fun validate(valid: Boolean) {
        membershipNumberText.isErrorEnabled = !valid
        binding.membershipNumberDescription.visibility = if (valid) VISIBLE else GONE
    }

    fun isMembershipNumberCollected(): Boolean {
        return Lordedex.getInstance().settings!!.getShouldCollectMembershipNumber()
    }

    fun isRequired(): Boolean = membershipNumberText.required

    // Listeners get the live text with plain spaces removed, so "12 34" arrives as "1234". Tabs
    // and newlines are kept, unlike in the getter below.
    fun addMembershipNumberChangeListener(closure: (String) -> (Unit)) {
        membershipNumberText.textInputEditText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                s?.let {
                    // Null text produces no callback.
                    closure(it.toString().replace(" ", ""))
                }
            }
        })
    }

    // Returns null whenever collection is off, whatever the field holds.
    fun getMembershipNumber(): String? {
        return if (Lordedex.getInstance().settings!!.getShouldCollectMembershipNumber()) {
            // Removes every whitespace character, not just spaces.
            membershipNumberText.getText().replace("\\s".toRegex(), "")
        } else {
            null
        }
    }

    // Forces the invalid state first, then shows the given message.
    fun setErrorMessage(errorMessage: String?) {
        validate(false)
        membershipNumberText.showError(errorMessage)
    }

    fun setMembershipNumber(membershipNumber: String) {
        membershipNumberText.setText(membershipNumber)
    }
}
