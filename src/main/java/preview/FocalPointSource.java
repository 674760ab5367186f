package preview;

import el.l_2;

import camera.focus.FocalRequest;

import sk.k0_2;

public interface FocalPointSource {
    void setFocalPointListener(l_2<? super FocalRequest, k0_2> callback);
}
