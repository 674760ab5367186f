/*
 * Exception carrying only a message, declared by SdkSupportUtil's app-detail getters.
 */
package com.lordedex.api.impl.utils

class NullParameterException(message: String): Exception(message)
