package app.map;

/** Told when a camera animation of the map has finished. */
public interface AnimationCallback {
    void onAnimationFinished();
}
