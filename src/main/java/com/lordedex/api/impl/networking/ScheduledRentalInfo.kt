package com.lordedex.api.impl.networking

/** The scheduled rental that [LordedexImpl] holds; nothing reads its members yet. */
internal class ScheduledRentalInfo
