package com.callebex.sdk.csm

import org.junit.Assert.assertEquals
import org.junit.Test

/** A CalleBex unit's synthesis: its mileage and energy carry hundredths in their own bytes. */
class SynthesisTest {

    @Test
    fun fractionsBelowTenAreHundredths() {
        val bytes = IntArray(20)
        bytes[3] = 100 // mileage 100
        bytes[4] = 50 // energy 50
        bytes[14] = 7 // energy hundredths
        bytes[18] = 5 // mileage hundredths
        bytes[0] = (1 until 20).fold(0) { acc, i -> acc xor bytes[i] }
        val synthesis = Synthesis(bytes.joinToString("") { "%02x".format(it) })
        assertEquals(100.05f, synthesis.mileageCurrent, 0.0001f)
        assertEquals(50.07f, synthesis.energyCurrent, 0.0001f)
    }
}
