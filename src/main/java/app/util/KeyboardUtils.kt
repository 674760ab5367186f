package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Registers a listener that fires [onKeyboardVisibilityListener]
     * with true or false on keyboard visibility change. Dont forget to remove the listener when
     * its done listening.
     */
    fun observeKeyboardVisibility(
        view: View,
        onKeyboardVisibilityListener: ToggleListener
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.setWindowInsetsAnimationCallback(
                object : WindowInsetsAnimation.Callback(
                    WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
                ) {
                    override fun onProgress(
                        insets: WindowInsets,
                        runningAnimations:
                        MutableList<WindowInsetsAnimation>
                    ): WindowInsets {
                        return insets
                    }

                    override fun onEnd(animation: WindowInsetsAnimation) {
                        super.onEnd(animation)

                        val isKeyboardVisible = view.rootWindowInsets?.isVisible(WindowInsets.Type.ime()) ?: false
                        onKeyboardVisibilityListener.onChanged(isKeyboardVisible)
                    }
                }
            )
        } else {
            view.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                private val thresholdDp = 148 // Threshold for measuring keyboard visibility in DP
                private val minHeightDp = 100

                private val visibleFrame = Rect()
                private var keyboardVisible = false

                override fun onGlobalLayout() {
                    var thresholdPx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        thresholdDp.toFloat(),
                        view.resources.displayMetrics
                    ).toInt()
                    view.getWindowVisibleDisplayFrame(visibleFrame)
                    val screenHeight = view.rootView.height

                    // Calculate keyboard height
                    val keyboardHeight = screenHeight - (visibleFrame.bottom - visibleFrame.top)

                    val isVisible = keyboardHeight >= thresholdPx

                    // Ignore layouts that don't change the visibility
                    if (isVisible == keyboardVisible) {
                        return
                    }

                    keyboardVisible = isVisible

                    onKeyboardVisibilityListener.onChanged(isVisible)
                }
            })
        }
    }

    /**
     * Hide the soft input keyboard using [activity].
     * */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        if (activity == null) return

        val inputMethodManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = activity.getCurrentFocus()
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    /**
     * Hides the soft keyboard from the currently focused view of the provided [activity]
     * */
    @JvmStatic
    fun hideKeyboardFromActivity(activity: Activity?) {
        if (activity == null) return

        hideKeyboardForViews(activity, activity.currentFocus)
    }

    /**
     * Hides the Keyboard for the provided [views]
     * */
    @JvmStatic
    fun hideKeyboardForViews(context: Context?, vararg views: View?) {
        if (context == null) return

        val inputMethodManager =
            context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        views.forEach {
            if (it != null) {
                inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
                it.clearFocus()
            }
        }
    }

    @JvmStatic
    fun showKeyboard(context: Context?, view: View?) {
        if (view == null || context == null) {
            return
        }
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        imm.showSoftInput(view, 0)
    }

    @JvmStatic
    fun toggleKeyboard(context: Context?, view: View?) {
        if (view == null || context == null) {
            return
        }

        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }
}
