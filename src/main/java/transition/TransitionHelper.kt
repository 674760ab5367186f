package transition

import android.animation.LayoutTransition
import android.view.ViewGroup
import androidx.transition.TransitionManager

/** Animates the changes of a view group's children. */
object TransitionHelper {

    /** Animates the changes made to [sceneRoot]'s children until the next frame. */
    fun beginDelayedTransition(sceneRoot: ViewGroup) = TransitionManager.beginDelayedTransition(sceneRoot)

    /** Animates every later change of [viewGroup]'s children. */
    fun animateLayoutChanges(viewGroup: ViewGroup) {
        viewGroup.layoutTransition = LayoutTransition()
    }
}
