package tracking

import androidx.fragment.app.Fragment

/** Reports a fragment's screen view to analytics under the name [name] gives, as [ScreenTracker] does for activities. */
fun Fragment.trackScreenShown(name: () -> String) = ScreenTracker.track { name() }
