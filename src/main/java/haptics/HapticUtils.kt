package haptics

/** Small utilities related to haptic codes and generic helpers. */
class HapticUtils private constructor() {
    /** Namespace for accessing the global haptic constants. */
    class HapticCodes internal constructor() {
        val primaryCode: Int
            get() = HapticConstants.primaryCode()

        val secondaryCode: Int
            get() = HapticConstants.secondaryCode()
    }

    companion object {
        val codes: HapticCodes = HapticCodes()

        fun isEqual(first: Int, second: Int): Boolean = first == second

        fun identity(value: Int): Int = value
    }
}
