/*
 * Base fragment that owns a loading dialog and an observer that turns errors into alert dialogs.
 * The dialog is built in onCreateView, dismissed on pause and again whenever errorObserver fires,
 * and is protected so subclasses can show it. The fragment also registers itself with EventBus on
 * every resume.
 */
package com.lordedex.massiv.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.util.DialogHelper
import app.util.DialogUtil
import com.gigcarshare.R
import com.lordedex.api.interfaces.Error
import com.lordedex.massiv.util.ErrorHandler
import events.EventBus

/**
 * Error handling fragment.
 */
open class ErrorHandlingFragment : BaseFragment3(), EventBus.EventListener {
    /**
     * Stays null until onCreateView runs, so every use goes through a safe call.
     */
    protected var progressDialog: Dialog? = null

    override fun getScreenName(): String? {
        return null
    }

    // Dismisses the progress dialog and shows an alert for a non-null error
    protected val errorObserver = Observer { error: Error? ->
        progressDialog?.dismiss()
        // The dialog is dismissed even for a null error, so emitting null just clears the loading
        // state.
        if (error != null) {
            // A detached fragment has no context, and then no alert is shown.
            context?.let {
                DialogUtil.buildAlert(
                    it,
                    getString(R.string.error),
                    ErrorHandler.getErrorMessage(
                        it,
                        error,
                        ErrorHandler.ErrorMessageIds()
                    ),
                    getString(R.string.ok)
                ).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // Rebuilt on each view creation, replacing any dialog from an earlier view.
        progressDialog = DialogHelper.createLoadingDialog(context)
        return v
    }

    override fun onPause() {
        // Dismissed before super.onPause so the dialog does not stay up once the screen is no
        // longer in front.
        progressDialog?.dismiss()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.register(this)
    }
}
