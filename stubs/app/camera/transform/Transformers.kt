/* Stand-in for the camera library's resolution transformers (see app.camera.CameraController). */
package app.camera.transform

import app.camera.Resolution

/** Keeps the picture at the resolution it was taken at. */
fun originalResolution(): (Resolution) -> Resolution = { it }
