package animator

import android.view.View

/** Slides the station list bottom sheet of the station booking screen in and out. */
class BottomSheetViewAnimator(private val sheet: View) {

    fun showStations() {
        sheet.visibility = View.VISIBLE
        sheet.animate().translationY(0f).start()
    }

    fun hideStations() {
        sheet.animate().translationY(sheet.height.toFloat()).start()
    }

    fun hide() {
        sheet.animate().cancel()
        sheet.visibility = View.GONE
    }
}
