/* Stand-in for the camera library's lens selectors (see app.camera.CameraController). */
package app.filters

import app.camera.LensPosition

/** The back lens, for documents. */
fun baseFareFilter(): (Iterable<LensPosition>) -> LensPosition? = { lenses -> lenses.firstOrNull { it == LensPosition.BACK } }

/** The front lens, for selfies. */
fun totalFareFilter(): (Iterable<LensPosition>) -> LensPosition? = { lenses -> lenses.firstOrNull { it == LensPosition.FRONT } }
