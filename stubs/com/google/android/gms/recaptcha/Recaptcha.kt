/*
 * Stand-in for reCAPTCHA for Android (play-services-recaptcha, not served), with what the sign-up screen calls. A real
 * check needs Google's servers; here every action passes at once with a token of its own, which the backend stand-in
 * takes as it takes any captcha token.
 */
package com.google.android.gms.recaptcha

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

object Recaptcha {
    @JvmStatic
    fun getClient(context: Context): RecaptchaClient = RecaptchaClient()
}

class RecaptchaClient internal constructor() {

    fun init(siteKey: String): Task<RecaptchaHandle> = Tasks.forResult(RecaptchaHandle(siteKey))

    fun execute(handle: RecaptchaHandle, action: RecaptchaAction): Task<RecaptchaResultData> =
        Tasks.forResult(RecaptchaResultData("standin-${action.action.name}-${UUID.randomUUID()}"))

    fun close(handle: RecaptchaHandle): Task<Boolean> = Tasks.forResult(true)
}

class RecaptchaHandle internal constructor(val siteKey: String)

class RecaptchaAction(val action: RecaptchaActionType)

class RecaptchaActionType(val name: String)

class RecaptchaResultData internal constructor(val tokenResult: String)
