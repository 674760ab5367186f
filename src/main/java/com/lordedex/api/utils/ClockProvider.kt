package com.lordedex.api.utils

import com.lyft.kronos.KronosClock

/** The network-synchronised clock that the SDK stamps its requests and caches with (set up by Analytics). */
object ClockProvider {
    lateinit var kronosClock: KronosClock
}
