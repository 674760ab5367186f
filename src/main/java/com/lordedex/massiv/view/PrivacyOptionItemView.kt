package com.lordedex.massiv.view

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import app.ui.binding.PrivacyOptionItemBinding
import com.lordedex.api.impl.responses.PrivacyOption

/**
 * PrivacyOptionItemView is a  view for showing a individual privacy policy item
 */
class PrivacyOptionItemView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyle: Int = 0)
    : BaseCustomView(context, attrs, defStyleAttr, defStyle) {
    private lateinit var _binding: PrivacyOptionItemBinding
    private var privacyOptionChangeListener: ((Boolean) -> Unit)? = null
    var policy: PrivacyOption? = null
        set(value) {
            value?.let { privacyOption ->
                setDescription(privacyOption.description)
                setDecision(privacyOption.checkboxDisplayDefault)
            }
            field = value
        }

    fun setPrivacyOptionChangeListener(listener: ((Boolean) -> Unit)?) {
        privacyOptionChangeListener = listener
    }

    /**
     * inflates the layout for this view
     */
    override fun initLayout() {
        _binding = PrivacyOptionItemBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * returns the decision of the user, whether they clicked the "Ok" checkbox or not
     * @return : true if user has checked the "Ok" button, false otherwise
     */
    fun getDecision(): Boolean {
        return _binding.policyCheckbox.isChecked
    }
    /**
     * sets the checkbox state and a listener that reports whether the user's choice matches the policy default
     */
    private fun setDecision(decision : Boolean){
        _binding.policyCheckbox.isChecked = decision
        _binding.policyCheckbox.setOnCheckedChangeListener{ buttonView, isChecked ->
            run {
                privacyOptionChangeListener?.let { listener ->
                    listener(policy?.checkboxDisplayDefault == isChecked)
                }
            }
        }
    }

    /**
     * sets the description of the policy
     * @param description : description of the policy passed in as a string
     */
    private fun setDescription(description : String?){
        _binding.policyDescription.text = description
        Linkify.addLinks(_binding.policyDescription, Linkify.WEB_URLS)
    }
}
