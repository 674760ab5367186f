package helper;

import com.google.android.gms.maps.GoogleMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Follows the camera of a station or vehicle map: tells the zoom listener the zoom level whenever the camera moves or
 * stops, and tells the listener when the user starts moving the map by hand.
 */
public class StationHelper implements GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener {

    private final GoogleMap map;
    private Function1<? super Float, Unit> zoomListener;
    private Listener listener;

    public StationHelper(GoogleMap map) {
        this.map = map;
    }

    public void setZoomListener(Function1<? super Float, Unit> zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCameraMove() {
        notifyZoom();
    }

    @Override
    public void onCameraIdle() {
        notifyZoom();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        if (reason == REASON_GESTURE && listener != null) {
            listener.disposeLocation();
        }
    }

    private void notifyZoom() {
        if (zoomListener != null) {
            zoomListener.invoke(map.getCameraPosition().zoom);
        }
    }

    /** Told when the user moves the map, so that the map stops following the user's position. */
    public interface Listener {
        void disposeLocation();
    }
}
