/*
 * Lets a property reference such as ::other act as a delegate, so reads and writes forward to that
 * property.
 */
package com.lordedex.api.impl.utils

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0

operator fun <T> KProperty0<out T>.getValue(thisRef: Any?, property: KProperty<*>): T {
    return this.get()
}

operator fun <T> KMutableProperty0<T>.setValue(thisRef: Any?,
                                          property: KProperty<*>, value: T) {
    this.set(value)
}
