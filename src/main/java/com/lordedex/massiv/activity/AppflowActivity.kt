package com.lordedex.massiv.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.util.AppConfig
import app.util.ToastUtils
import com.gigcarshare.R
import com.google.gson.Gson
import com.lordedex.api.GlobalConfig
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.api.utils.error.exception.SdkException
import com.lordedex.massiv.util.ErrorHandler
import com.lordedex.massiv.util.WallNavigator
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Started by the tenant picker ([AgencySelectorActivity]): creates the SDK with the configuration that [AppConfig] holds
 * (the environment's, with the tenant's values laid over), waits for a location and then hands on to the permission
 * walls, which end in [MainActivity].
 */
class AppflowActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AppflowActivity::class.java))
        }
    }

    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appflow)
        val config = GlobalConfig()
        config.setupGlobalConfig(Gson().toJson(AppConfig.config))
        Lordedex.create(application, config, { error -> ErrorHandler.handleErrorAsDialog(error, this, null) }, { onSdkReady() })
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun onSdkReady() {
        scope.launch {
            AwaitLocationCoroutine(this@AppflowActivity, this@AppflowActivity).invoke(this)
            WallNavigator().navigateToNextWall(this@AppflowActivity)
        }
    }

    /** Starts the location updates and returns with the first location, or at once when they can't start. */
    suspend fun awaitLocation() = suspendCancellableCoroutine<Unit> { continuation ->
        try {
            Lordedex.startLocation(this)
            val observable = Lordedex.observeLocation({ if (continuation.isActive) continuation.resume(Unit) }) { _ ->
                if (continuation.isActive) continuation.resume(Unit)
            }
            continuation.invokeOnCancellation { observable?.dispose() }
        } catch (e: SdkException) {
            // without permission or provider the location wall asks for it
            continuation.resume(Unit)
        }
    }

    fun onLocationTimeout() {
        ToastUtils.show(this, R.string.location_not_found)
    }
}
