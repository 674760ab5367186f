/*
 * Extension on VehicleBadge that returns true only when title and subtitle are both non-empty.
 */
package com.lordedex.massiv.fragment

fun VehicleBadge.areBothEmpty(): Boolean {
    return !title.isNullOrEmpty() && !subtitle.isNullOrEmpty()
}
