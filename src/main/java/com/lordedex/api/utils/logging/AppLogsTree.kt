package com.lordedex.api.utils.logging

import timber.log.Timber

/** Writes the SDK's log lines to the device log. */
internal class AppLogsTree : Timber.DebugTree()
