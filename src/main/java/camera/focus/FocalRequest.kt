/*
 * Immutable value pairing a focus point with a preview resolution, compared by both.
 */
package camera.focus

import preview.PreviewResolution

data class FocalRequest(
    val point: FocusPoint,
    val previewResolution: PreviewResolution
)
