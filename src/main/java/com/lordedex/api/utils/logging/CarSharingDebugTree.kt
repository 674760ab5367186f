/*
 * Debug Timber tree whose tags read as the prefix, then the default class-derived tag, then the
 * calling method's name.
 */
package com.lordedex.api.utils.logging

import timber.log.Timber

internal class CarSharingDebugTree : Timber.DebugTree() {

    override fun createStackElementTag(element: StackTraceElement): String {
        return "$TAG_PREFIX ${super.createStackElementTag(element)} ${element.methodName}"
    }

    companion object {
        private const val TAG_PREFIX = "CarSharingSDK"
    }
}
