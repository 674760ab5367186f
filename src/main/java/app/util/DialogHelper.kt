package app.util

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.FullScreenProgressBinding
import com.gigcarshare.R
import dialog.TimeoutDialog
import com.squareup.picasso.Picasso

object DialogHelper {

    /**
     * Build a dialog with a progress bar, title and message.
    */
    private fun buildDialog(
        context: Context?,
        title: String,
        message: String = "",
        idleDuration: Long? = null,
        callback: (() -> Unit)? = null,
        firstText: String? = null,
        secondText: String? = null,
        icon: Drawable? = null,
        logoUrl: String? = null,
        businessName: String? = null,
        showLogo: Boolean = false
    ): Dialog {
        val dialog = TimeoutDialog(
            context!!,
            android.R.style.Theme_Translucent_NoTitleBar,
            idleDuration,
            callback
        )
        val binding = FullScreenProgressBinding.inflate(LayoutInflater.from(context))

        firstText?.let {
            secondText?.let {
                icon?.let {
                    binding.progressBarText.text = firstText
                    binding.progressBarText2.text = secondText
                    binding.progressIcon.setImageDrawable(it)
                }
            }
        }

        // Set business logo if provided
        if (!logoUrl.isNullOrEmpty() && showLogo) {
            binding.businessLogo.visibility = View.VISIBLE

            Picasso.with(context)
                .load(logoUrl)
                .into(binding.businessLogo)
        } else {
            binding.businessLogo.visibility = View.GONE
        }

        // Set business name if provided
        if (businessName != null) {
            binding.businessNameText.visibility = View.VISIBLE
            binding.businessNameText.text = businessName
        } else {
            binding.businessNameText.visibility = View.GONE
        }

        binding.progressBarTitle.text = if (message.isNotEmpty()) message else title
        dialog.setContentView(binding.root)
        return dialog
    }

    /**
     * Create a loading dialog
     */
    fun createLoadingDialog(context: Context?): Dialog {
        val title = context!!.resources.getString(R.string.progress_loading_title)
        val message = context.resources.getString(R.string.loading_message)
        return buildDialog(context, title, message)
    }

    /**
     * Create a dialog with a title
     */
    fun createTitleDialog(
        context: Context?,
        titleResourceId: Int
    ): Dialog {
        return buildDialog(context, context!!.getString(titleResourceId))
    }

    /**
     * Create a dialog for a title with a callback to be run after a timeout
     */
    fun createTitleDialogWithCallback(
        context: Context?,
        titleResourceId: Int,
        idleDuration: Long?,
        callback: (() -> Unit)?,
    ): Dialog {
        return buildDialog(context, context!!.getString(titleResourceId), "", idleDuration, callback)
    }

    /**
     * Create a dialog with a title, two lines of text and an icon
     */
    fun createDialogWithImage(
        context: Context?,
        titleResourceId: Int,
        firstText: String,
        secondText: String,
        iconResourceId: Int,
    ): Dialog {
        return buildDialog(
            context,
            context!!.getString(titleResourceId),
            "",
            null,
            null,
            firstText,
            secondText,
            context.getDrawable(iconResourceId)
        )
    }

    /**
     * Create a dialog with a title and message
     */
    fun createMessageDialog(
        context: Context?,
        title: String,
        message: String
    ): Dialog {
        return buildDialog(context, title, message)
    }

    /**
     * Create a dialog with a title and message and a callback to be run after a timeout
     */
    fun createMessageDialogWithCallback(
        context: Context?,
        title: String,
        message: String,
        idleDuration: Long?,
        callback: (() -> Unit)?
    ): Dialog {
        return buildDialog(context, title, message, idleDuration, callback)
    }

    /**
     * Create a dialog with a title and a business logo
     */
    fun createDialogWithButtons(
        context: Context?,
        title: String,
        logoUrl: String,
        businessName: String,
        showLogo: Boolean,
    ): Dialog {
        return buildDialog(context, title, logoUrl = logoUrl, businessName = businessName, showLogo = showLogo)
    }

}
