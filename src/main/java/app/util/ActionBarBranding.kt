package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import com.gigcarshare.R
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.view.MaterialDebouncingButton
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Utility class for handling business mode branding for ActionBar elements
 */
object ActionBarBranding {
    
    /**
     * Applies business-specific branding to the action bar based on business mode
     * @param actionBar The ActionBar to apply branding to
     * @param context The activity context
     * @param defaultIconResId The default icon resource ID to use
     */
    @JvmStatic
    fun applyActionBarBranding(actionBar: ActionBar?, context: Context, defaultIconResId: Int) {
        val preferences = PrefsStore.getInstance(context)
        val businessModeHelper = BusinessModeHelper(preferences, Lordedex.getInstance())
        actionBar?.let { bar ->
            if (businessModeHelper.isBusinessMode) {
                // Apply business-specific branding for HYBRID users in business mode
                val customer = Lordedex.getInstance().loggedInCustomer
                bar.setIcon(defaultIconResId) // Always set the default icon first
                bar.setTitle(null) // Always set title to null first
                if (customer != null) {
                    val businessEntity = customer.businessEntity
                    if (businessEntity != null) {
                        bar.setTitle(businessEntity.name)
                        // Load business logo if available
                        val logoUrl = businessEntity.logoURL
                        if (logoUrl != null){
                            loadLogo(context, logoUrl, actionBar = bar)
                        }
                    }
                }
            } else {
                applyDynamicBranding(context, bar, defaultIconResId)
                bar.setTitle(null)
            }
        }
    }
    
    /**
     * Applies business-specific branding to buttons based on business mode
     * @param button The MaterialDebouncingButton to apply branding to
     * @param context The activity context
     * @param businessTitleResId The title resource ID for business mode
     * @param personalTitleResId The title resource ID for personal mode
     * @param includeBusinessName Whether the business title contains a %s placeholder for business name
     */
    @JvmStatic
    fun applyButtonBranding(
        button: MaterialDebouncingButton,
        context: Context,
        businessTitleResId: Int,
        personalTitleResId: Int,
        includeBusinessName: Boolean
    ) {
        val preferences = PrefsStore.getInstance(context)
        val businessModeHelper = BusinessModeHelper(preferences, Lordedex.getInstance())
        
        if (businessModeHelper.isBusinessMode) {
            button.setTextColor(ContextCompat.getColor(context, R.color.b2b_rental_button_text_color))
            // Apply business-specific branding for HYBRID users in business mode
            val customer = Lordedex.getInstance().loggedInCustomer
            if (customer != null) {
                val businessEntity = customer.businessEntity
                if (businessEntity != null) {
                    val buttonTitle = if (includeBusinessName) {
                        context.getString(businessTitleResId).format(businessEntity.name)
                    } else {
                        context.getString(personalTitleResId)
                    }
                    button.text = buttonTitle
                    button.setIcon(null)
                    // Load business logo if available
                    val logoUrl = businessEntity.logoURL
                    if (logoUrl != null) {
                        loadLogo(context, logoUrl, button = button)
                    }
                }
            }
        } else {
            button.setTextColor(ContextCompat.getColor(context, R.color.rental_button_text_color))

            // Apply personal-specific branding for HYBRID users in personal mode or non-HYBRID users
            button.setIcon(null)
            button.text = context.getString(personalTitleResId)

        }
    }

    /**
     * Fallback to traditional branding approach
     */
    fun applyDynamicBranding(
        context: Context,
        actionBar: ActionBar,
        defaultIconResId: Int
    ) {
        if (Lordedex.getInstance().settings!!.isDynamicBrandingEnabled()) {
            val brandingModel = BrandingManager.brandingModel
            val logoUri = brandingModel?.assets?.appLogo
            val logoDrawable = if (logoUri != null) {
                BrandingManager
                    .loadDrawable(context, logoUri)
            } else null
            actionBar.setIcon(logoDrawable)
        } else {
            actionBar.setIcon(defaultIconResId)
        }
    }


    /**
     * Load the business logo into target actionbar or button
     */
    fun loadLogo(
        context: Context,
        logoUrl: String,
        actionBar: ActionBar? = null,
        button: MaterialDebouncingButton? = null,
        textView: TextView? = null,
        iconSize: Int = 30
    ) {
        val logoIconSize = DimensionUtils.scaleByDensity(iconSize, context)
        val target = LogoTarget(context, actionBar, button, textView)
        Picasso.with(context)
            .load(logoUrl)
            .tag(target)
            .resize(logoIconSize, logoIconSize)
            .into(target)
    }

    /**
     * Image load target for handling business logo loading
     */
    private class LogoTarget(
        private val context: Context,
        private val actionBar: ActionBar?,
        private val button: MaterialDebouncingButton?,
        private val textView: TextView?
    ) : Target {
        override fun onBitmapLoaded(
            bitmap: Bitmap,
            from: Picasso.LoadedFrom
        ) {
            val logoDrawable = BitmapDrawable(context.resources, bitmap)
            actionBar?.setIcon(logoDrawable)
            button?.setIcon(logoDrawable)
            textView?.setCompoundDrawablesWithIntrinsicBounds(logoDrawable, null, null, null)
        }

        override fun onBitmapFailed(drawable: Drawable?) {}

        override fun onPrepareLoad(drawable: Drawable?) {}
    }
}
