/*
 * Lets a caller set a listener for focal point requests.
 */
package preview;

import el.l_2;

import camera.focus.FocalRequest;

import kotlin.Unit;

public interface FocalPointSource {
    void setFocalPointListener(l_2<? super FocalRequest, Unit> callback);
}
