/*
 * Stand-in for Google Play services' map renderer (a device service this host lacks), handed to play-services-maps by
 * zzbz.java. Its map draws nothing: it keeps what the app puts on it (markers with their tags, polygons, polylines,
 * circles), moves its camera at once and then reports it idle, reports itself loaded, and lets a tap on a marker
 * (`View.tap`) reach the app's marker-click listener, or else open the marker's info window.
 */
package com.google.android.gms.maps.internal

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.IInterface
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzt as MarkerDelegate
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.math.ln
import kotlin.math.max

object MapStandIn {
    private val main = Handler(Looper.getMainLooper())

    val creator: zze = proxy(zze::class.java) { m, a ->
        when (m.name) {
            "zzc" -> StandInMap().delegate
            "zze" -> cameraUpdates
            "zzf" -> proxy(com.google.android.gms.internal.maps.zze::class.java) { _, args ->
                ObjectWrapper.wrap(args?.firstOrNull() ?: "default marker")
            }
            else -> null
        }
    }

    /** A camera update is a change of the camera's position, carried in the library's IObjectWrapper. */
    private val cameraUpdates: ICameraUpdateFactoryDelegate = proxy(ICameraUpdateFactoryDelegate::class.java) { m, a ->
        val update: (CameraPosition) -> CameraPosition = when (m.name) {
            "zoomIn" -> { c -> zoomed(c, c.zoom + 1) }
            "zoomOut" -> { c -> zoomed(c, c.zoom - 1) }
            "zoomTo" -> { c -> zoomed(c, a!![0] as Float) }
            "zoomBy", "zoomByWithFocus" -> { c -> zoomed(c, c.zoom + a!![0] as Float) }
            "newCameraPosition" -> { _ -> a!![0] as CameraPosition }
            "newLatLng" -> { c -> CameraPosition(a!![0] as LatLng, c.zoom, c.tilt, c.bearing) }
            "newLatLngZoom" -> { c -> CameraPosition(a!![0] as LatLng, a[1] as Float, c.tilt, c.bearing) }
            "newLatLngBounds", "newLatLngBoundsWithSize" -> { c -> fitting(a!![0] as LatLngBounds, c) }
            else -> { c -> c } // scrollBy: the stand-in has no screen to scroll
        }
        // zoomByWithFocus ignores its focus point, which on a device stays fixed on screen while
        // the zoom changes.
        ObjectWrapper.wrap(update)
    }

    /**
     * Zoom is always clamped to 2–21, whatever the map type or place, unlike on a device, where
     * the limits vary with both.
     */
    private fun zoomed(c: CameraPosition, zoom: Float) = CameraPosition(c.target, zoom.coerceIn(2f, 21f), c.tilt, c.bearing)

    private fun fitting(bounds: LatLngBounds, c: CameraPosition): CameraPosition {
        val span = max(bounds.northeast.latitude - bounds.southwest.latitude, bounds.northeast.longitude - bounds.southwest.longitude)
        // newLatLngBounds ignores the padding and the view's size, unlike on a device, and takes
        // the zoom as log2(360/span). A 0.5° span gives log2(720) ≈ 9.5, and a single point (span
        // 0) gives 21.
        val zoom = if (span <= 0) 21f else (ln(360 / span) / ln(2.0)).toFloat()
        return CameraPosition(bounds.center, zoom.coerceIn(2f, 21f), c.tilt, c.bearing)
    }

    /** The map of one SupportMapFragment: its delegate is what the library's GoogleMap calls. */
    class StandInMap {
        val markers = mutableListOf<MarkerDelegate>()
        val shapes = mutableListOf<Any>()
        val listeners = HashMap<String, Any?>()
        var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private val uiSettings = proxy(IUiSettingsDelegate::class.java, Properties())

        val map: IGoogleMapDelegate = proxy(IGoogleMapDelegate::class.java, Properties { m, a ->
            when {
                m.name == "getCameraPosition" -> camera
                m.name == "getMaxZoomLevel" -> 21f
                m.name == "getMinZoomLevel" -> 2f
                m.name == "getUiSettings" -> uiSettings
                m.name == "moveCamera" -> move(a!![0], null)
                // animateCamera jumps to the new position at once instead of animating over its
                // duration. onCameraMove fires once rather than on each frame, and the callback's
                // onFinish and onCameraIdle follow on the next turn of the main looper.
                m.name.startsWith("animateCamera") -> move(a!![0], a.last() as? zzc)
                m.name == "addMarker" -> shape(MarkerDelegate::class.java, a!![0]).also { markers += it }
                m.name.startsWith("add") -> shape(m.returnType as Class<Any>, a!![0]).also { shapes += it }
                m.name == "clear" -> { markers.clear(); shapes.clear() }
                m.name == "getMapAsync" -> main.post { (a!![0] as zzap).zza(map) }
                m.name == "setOnMapLoadedCallback" -> main.post { (a!![0] as zzal?)?.onMapLoaded() }
                m.name.startsWith("setOn") || m.name == "setInfoWindowAdapter" -> listeners.put(m.name, a!![0])
                m.name == "useViewLifecycleWhenInFragment" -> false
                m.name == "setIndoorEnabled" || m.name == "setMapStyle" -> true
                else -> Unhandled
            }
        })

        val delegate: IMapFragmentDelegate = proxy(IMapFragmentDelegate::class.java) { m, a ->
            when (m.name) {
                "onCreate" -> (a!![0] as Bundle?)?.getParcelable<GoogleMapOptions>("MapOptions")?.camera?.let { camera = it }
                "onCreateView" -> ObjectWrapper.wrap(View(ObjectWrapper.unwrap<LayoutInflater>(a!![0] as IObjectWrapper).context, this))
                "getMap" -> map
                "isReady" -> true
                "getMapAsync" -> main.post { (a!![0] as zzap).zza(map) }
                else -> null
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun move(update: Any?, callback: zzc?) {
            (listeners["setOnCameraMoveStartedListener"] as zzt?)?.onCameraMoveStarted(3) // REASON_DEVELOPER_ANIMATION
            camera = (ObjectWrapper.unwrap<Any>(update as IObjectWrapper) as (CameraPosition) -> CameraPosition)(camera)
            (listeners["setOnCameraMoveListener"] as zzr?)?.onCameraMove()
            main.post {
                callback?.onFinish()
                (listeners["setOnCameraIdleListener"] as zzn?)?.onCameraIdle()
            }
        }

        private fun <T : Any> shape(type: Class<T>, options: Any?): T {
            lateinit var self: T
            self = proxy(type, Properties(options) { m, a ->
                when (m.name) {
                    "remove" -> { markers.remove<Any>(self); shapes.remove(self) }
                    "getId" -> "m${System.identityHashCode(self)}"
                    "zzj", "zzb" -> if (a == null) System.identityHashCode(self) else a[0] === self
                    "zze" -> properties["tag"] = a!![0]
                    "zzk" -> properties["tag"]
                    "showInfoWindow" -> properties["InfoWindowShown"] = true
                    "hideInfoWindow" -> properties["InfoWindowShown"] = false
                    else -> Unhandled
                }
            })
            return self
        }
    }

    /** The map's view: nothing is drawn; a test taps the map's markers through it. */
    class View(context: Context, val map: StandInMap) : FrameLayout(context) {
        init { contentDescription = "Google Map" }

        /** As the renderer's surface does, it takes the room that its parent offers. */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
            setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))

        /** Taps the first visible marker whose tag `matches`, as a finger on its pin would. */
        fun tap(matches: (Any?) -> Boolean): Boolean {
            val marker = map.markers.firstOrNull { it.isVisible && matches(it.zzk()?.let { tag -> ObjectWrapper.unwrap<Any>(tag) }) } ?: return false
            val listener = map.listeners["setOnMarkerClickListener"] as zzar?
            if (listener == null || !listener.zza(marker)) marker.showInfoWindow()
            return true
        }
    }

    private object Unhandled

    /** A getter answers what its setter stored, else the options' own getter, else a default of its type. */
    private class Properties(val options: Any? = null, val special: Properties.(Method, Array<Any?>?) -> Any? = { _, _ -> Unhandled }) :
            (Method, Array<Any?>?) -> Any? {
        val properties = HashMap<String, Any?>()

        override fun invoke(m: Method, a: Array<Any?>?): Any? {
            val handled = special(m, a)
            if (handled !== Unhandled) return handled
            val name = m.name.removePrefix("set").removePrefix("get").removePrefix("is")
            if (m.name.startsWith("set") && a?.size == 1) return properties.put(name, a[0]).let { null }
            if (name in properties) return properties[name]
            return options?.javaClass?.methods?.firstOrNull { it.name == m.name && it.parameterCount == 0 }?.invoke(options)
        }
    }

    private fun <T : Any> proxy(type: Class<T>, answer: (Method, Array<Any?>?) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, a ->
            if (m.declaringClass == Any::class.java) return@newProxyInstance when (m.name) {
                "equals" -> self === a!![0]
                "hashCode" -> System.identityHashCode(self)
                else -> type.simpleName
            }
            val value = if (m.declaringClass == IInterface::class.java) null else answer(m, a)
            // Any call not answered above, and not stored by a setter, gives false, 0 or null for
            // its return type, where the real renderer computes a result.
            value.takeIf { it !== Unhandled && it != Unit } ?: defaultOf(m.returnType)
        })

    private fun defaultOf(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        java.lang.Integer.TYPE -> 0
        else -> null
    }
}
