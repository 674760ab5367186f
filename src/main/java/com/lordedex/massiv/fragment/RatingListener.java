package com.lordedex.massiv.fragment;

public interface RatingListener {
    void onStart();

    void onStop();

    void onReset();

    void onDismiss();

    void onProgressChanged(float rating);

    void onComplete();
}
