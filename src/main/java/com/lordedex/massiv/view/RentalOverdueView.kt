/*
 * A layout for an overdue rental that puts a description in front of the overdue duration and has
 * a help image that asks the hosting activity for the support number. The binding is created at
 * construction and dropped on detach. After that, text updates are silently ignored, even if the
 * view is attached again.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.RentalOverdueBinding
import com.gigcarshare.R
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.enumerable.TimeFormat
import com.lordedex.massiv.util.DateFormatUtils
import java.util.Date

class RentalOverdueView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private var binding: RentalOverdueBinding? = null

  private val requiredBinding: RentalOverdueBinding
    get() = checkNotNull(binding)

  init {
    binding = RentalOverdueBinding.inflate(LayoutInflater.from(context), this, true)
    requiredBinding.helpImage.setOnClickListener { invokeActivityAction() }
  }

  // Nothing happens when the context is not a BaseActivity, for example when it is a wrapped
  // context.
  private fun invokeActivityAction() {
    (context as? BaseActivity)?.requestSupportNumber()
  }

  fun updateOverdueDescription(currentDate: Date, scheduledRentalEndDate: Date) {
    binding?.overdueText?.text =
      String.format(
        "%s %s",
        context.getString(R.string.vehicle_details_rental_overdue_description),
        DateFormatUtils.formatOverdueDuration(currentDate, scheduledRentalEndDate, context, TimeFormat.LONG_TIME_FORMAT)
      )
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    binding = null
  }
}
