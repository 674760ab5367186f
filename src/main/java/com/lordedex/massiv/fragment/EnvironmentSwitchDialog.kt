/*
 * Shows a picker of every Environment constant and, on a choice, switches the app to that
 * environment. onCreateDialog feeds the list to an adapter, and a row click goes through
 * onEnvironmentChosen to switchEnvironment. switchEnvironment shows a toast, resets a stored long
 * to 0 and asks Lordedex to log out and clear settings. It passes two callbacks:
 * ClearCacheErrorHandler only logs, while RestartAfterEnvironmentSwitch stores the chosen key and
 * restarts the process.
 */
package com.lordedex.massiv.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import environment.Environment
import app.environment.EnvironmentPreferences
import app.environment.EnvironmentStorage
import app.util.AppLogger
import app.util.PrefsStore
import app.util.ServiceLocator
import app.util.ToastUtils
import com.jakewharton.processphoenix.ProcessPhoenix
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.adapter.EnvironmentAdapter
import java.util.ArrayList
import java.util.EnumSet

class EnvironmentSwitchDialog : DialogFragment() {

    private val viewCache = mutableMapOf<Int, View>()

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // EnumSet iterates in declaration order, so list index i is the constant shown in adapter
        // row i.
        val enumSet = EnumSet.allOf(Environment::class.java)
        val environmentList = ArrayList(enumSet)
        val environmentAdapter = EnvironmentAdapter(requireActivity(), environmentList)

        val activity = getActivity() ?: throw IllegalStateException("Activity cannot be null")
        val builder = AlertDialog.Builder(activity)

        builder.setTitle("Choose Environment")

            .setAdapter(environmentAdapter) { dialog, which ->
                onEnvironmentChosen(this, activity, environmentList, dialog, which)
            }

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    private fun onEnvironmentChosen(
        dialog: EnvironmentSwitchDialog,
        activity: FragmentActivity,
        environmentList: ArrayList<Environment>,
        di: DialogInterface,
        i: Int
    ) {
        // The click position is used directly as the list index; both the adapter and this lookup
        // share the same environmentList instance.
        dialog.switchEnvironment(
            activity.applicationContext,
            environmentList[i])
    }

    private fun switchEnvironment(context: Context, e: Environment) {
        ToastUtils.show(context, "Switched to environment " + e.key)

        // The value is reset before logout so that the previous environment's stored ID is not
        // carried into the new one.
        val prefs = PrefsStore.getInstance(requireActivity().applicationContext)
        prefs.putLongCommit("lastKnownRatedRentalID", 0)


        val lordedex = Lordedex.getInstance()
        // The restart callback is handed to Lordedex, so storing the new environment and
        // restarting happen only through that callback, never directly here.
        lordedex.logoutAndClearSettings(context, ClearCacheErrorHandler, RestartAfterEnvironmentSwitch(context, e))
    }

    /**
     * This handler only logs, so nothing is stored or restarted along this path.
     */
    private object ClearCacheErrorHandler: Function1<Error, Unit> {
        override fun invoke(error: Error) {
            AppLogger.logRandom("Failed to clear cache")
        }
    }

    private class RestartAfterEnvironmentSwitch(private val context: Context, private val e: Environment) : Function0<Unit> {
        override fun invoke() {
            // The key must be persisted before triggerRebirth, because the restart ends the
            // current process.
            val envStorage: EnvironmentStorage = ServiceLocator.get(EnvironmentPreferences, context)

            envStorage.setEnvironment(e.key)

            // Restart the process so the newly stored environment is picked up
            ProcessPhoenix.triggerRebirth(context)
        }
    }

}
