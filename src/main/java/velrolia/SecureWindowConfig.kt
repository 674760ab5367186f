/*
 * Holds window display options, with value equality written by hand because this is a plain class
 * rather than a data class. Two configs are equal only when all seven properties match, and
 * hashCode uses every property that equals compares. As a result, equal configs always hash alike,
 * which keeps them usable as map keys or set members.
 */
package velrolia

class SecureWindowConfig(
    val blockScreenshots: Boolean = false,
    val allowRotation: Boolean = true,
    val showInRecents: Boolean = true,
    val securePolicy: SecurePolicy = SecurePolicy.Inherit,
    val hideInPreview: Boolean = true,
    val dimBackground: Boolean = true,
    val keepAwake: Boolean = false,
) {
    /**
     * This six-argument form forwards to the primary constructor with keepAwake fixed to false.
     */
    constructor(
        blockScreenshots: Boolean = false,
        allowRotation: Boolean = true,
        showInRecents: Boolean = true,
        securePolicy: SecurePolicy = SecurePolicy.Inherit,
        hideInPreview: Boolean = true,
        dimBackground: Boolean = true,
    ) : this(blockScreenshots, allowRotation, showInRecents, securePolicy, hideInPreview, dimBackground, false)

    override fun equals(other: Any?): Boolean {
        // The identity check returns early before any property is compared.
        if (this === other) return true
        if (other !is SecureWindowConfig) return false

        if (blockScreenshots != other.blockScreenshots) return false
        if (allowRotation != other.allowRotation) return false
        if (showInRecents != other.showInRecents) return false
        // SecurePolicy values are compared with their own equals, so two instances with the same
        // policy match.
        if (securePolicy != other.securePolicy) return false
        if (hideInPreview != other.hideInPreview) return false
        if (dimBackground != other.dimBackground) return false
        return keepAwake == other.keepAwake
    }

    // allowRotation is mixed into the hash twice
    override fun hashCode(): Int {
        // The hash is seeded from allowRotation instead of starting at zero, and each later step
        // multiplies by 31 and adds one property's hash.
        var result = allowRotation.hashCode()
        result = 31 * result + blockScreenshots.hashCode()
        result = 31 * result + allowRotation.hashCode()
        result = 31 * result + showInRecents.hashCode()
        result = 31 * result + securePolicy.hashCode()
        result = 31 * result + hideInPreview.hashCode()
        result = 31 * result + dimBackground.hashCode()
        result = 31 * result + keepAwake.hashCode()
        return result
    }
}
