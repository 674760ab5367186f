/*
 * A bottom-sheet panel with an optional title and subtitle, slide buttons, checkboxes, confirm
 * buttons and a cancel button. setContent stores every piece, styles the confirm buttons through
 * styleButtons, and clears then refills each container. The cancel button is disabled while any
 * required checkbox is unchecked, and a listener on each checkbox re-checks this.
 * setParkingOptions must follow setContent, because it reads the stored subtitle and buttons: it
 * disables a lock button until one of two radio options is picked, and maps that option's text to
 * a parked-location code for analytics.
 */
package com.lordedex.massiv.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.gigcarshare.R
import com.lordedex.api.impl.enums.ParkedLocationFeedback
import app.ui.binding.ActionButtonsBinding
import app.util.AppConfig

class ActionButtonsLayout : BaseCustomView {
    private var subtitle: String? = null
    private var cancelButtonText: String? = null
    private var analyticName: String? = null
    /**
     * The confirm button whose text matched the lock or lock-and-end string in setParkingOptions;
     * the radio listeners re-enable it. If several buttons match, the last one is kept.
     */
    private var selectedButton: DebouncingButton? = null
    /**
     * Maps a radio option's displayed text to a parked-location code. It is null until
     * setParkingOptions runs, and while it is null the radio listeners only re-enable the button.
     */
    private var parkingLocationAnalyticsData: MutableMap<String, String>? = null

    private lateinit var binding: ActionButtonsBinding
    private var slideSeekButtons: List<SlideSeekButtonView>? = emptyList()
    /**
     * Read by allRequiredFilled to decide whether the cancel button is enabled.
     */
    private var checkboxes: List<ActionCheckboxLayout>? = emptyList()
    private var buttons: List<DebouncingButton>? = emptyList()
    private var analyticData: MutableMap<String?, Any?>? = null
    private var title: String? = ""
    /**
     * Set only by the two-argument constructor, so with the other constructors setContent attaches
     * null to the cancel button.
     */
    private var cancelListener: View.OnClickListener? = null

    @JvmOverloads
    constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, clickListener: View.OnClickListener) : this(context) {
        this.cancelListener = clickListener
    }

    /**
     * Inflates the layout into this view. Every other method and the cancelButton initializer read
     * binding, and reading it before this has run throws.
     */
    override fun initLayout() {
        binding = ActionButtonsBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    /**
     * Puts the confirm buttons either in the row below the cancel button, which is made visible,
     * or in the main button row, with the below-cancel row hidden. Only the chosen container is
     * cleared before the buttons are added.
     */
    private fun populateBelowCancelRow(
        buttons: List<DebouncingButton>?,
        showButtonBelowCancelButton: Boolean,
    ) {
        if (showButtonBelowCancelButton) {
            binding.bottomSheetButtonsBelowCancel.setVisibility(VISIBLE)
            binding.bottomSheetButtonsBelowCancel.removeAllViews()
            if (buttons != null) {
                for (button in buttons) {
                    binding.bottomSheetButtonsBelowCancel.addView(button)
                }
            }
        } else {
            binding.bottomSheetButtonsBelowCancel.setVisibility(GONE)
            binding.bottomSheetButtons.removeAllViews()
            if (buttons != null) {
                for (button in buttons) {
                    binding.bottomSheetButtons.addView(button)
                }
            }
        }
    }

    /**
     * Clears the checkbox container and re-adds each checkbox. The cancel button's enabled state
     * is computed after each add and again on every checkbox change, so it follows the whole list.
     * With a null or empty list, the cancel button's state is left as it was.
     */
    private fun populateCheckboxes() {
        binding.bottomSheetCheckboxes.removeAllViews()
        if (checkboxes != null) {
            for (actionCheckbox in checkboxes!!) {
                binding.bottomSheetCheckboxes.addView(actionCheckbox)
                binding.bottomSheetCancelButton.setEnabled(
                    allRequiredFilled(
                        checkboxes
                    )
                )
                actionCheckbox.addListener { _ ->
                    binding.bottomSheetCancelButton.setEnabled(allRequiredFilled(checkboxes))
                }
            }
        }
    }

    /**
     * For each slide button added, sets the cancel button's enabled state from the checkbox list,
     * not from the slide buttons. populateCheckboxes runs after this in setContent and sets the
     * final state.
     */
    private fun populateSlideSeekButtons() {
        binding.bottomSheetSlideButtons.removeAllViews()

        if (slideSeekButtons != null) {
            for (slideSeekButton in slideSeekButtons!!) {
                binding.bottomSheetSlideButtons.addView(slideSeekButton)
                binding.bottomSheetCancelButton.setEnabled(
                    allRequiredFilled(
                        checkboxes
                    )
                )
            }
        }
    }

    /**
     * Matching needs the button text to equal the resource string in the current locale exactly.
     */
    private fun matchesLockAndEnd(text: String): Boolean {
        return text == getResources().getString(R.string.lock_and_end)
    }

    private fun matchesLock(text: String): Boolean {
        return text == getResources().getString(R.string.lock)
    }

    /**
     * Replaces the whole content of the panel. buttonColor is used as a drawable resource for the
     * confirm buttons' background, and buttonTextColor as a color resource.
     */
    fun setContent(
        tappedButtons: List<SlideSeekButtonView>?,
        checkboxesList: List<ActionCheckboxLayout>?,
        confirmButtons: List<DebouncingButton>?,
        title: String?,
        subtitle: String?,
        cancelButtonText: String?,
        analyticName: String?,
        analyticData: MutableMap<String?, Any?>?,
        buttonColor: Int?,
        showButtonBelowCancelButton: Boolean,
        buttonTextColor: Int
    ) {
        this.title = title
        this.subtitle = subtitle
        this.slideSeekButtons = tappedButtons
        this.checkboxes = checkboxesList
        this.buttons = confirmButtons
        this.cancelButtonText = cancelButtonText
        this.analyticName = analyticName
        this.analyticData = analyticData

        showTitleAndSubtitle()
        applyCancelButtonState()

        // A null or 0 buttonColor keeps the default. For example, passing 0 gives every confirm
        // button bottom_sheet_button_background.
        var backgroundDrawable = R.drawable.bottom_sheet_button_background
        if (buttonColor != null && buttonColor != 0) {
            backgroundDrawable = buttonColor
        }

        styleButtons(getContext(), confirmButtons, backgroundDrawable, buttonTextColor)
        populateSlideSeekButtons()
        populateCheckboxes()
        populateBelowCancelRow(confirmButtons, showButtonBelowCancelButton)
        cancelButton.setOnClickListener(cancelListener)
    }

    /**
     * Taken from binding when the instance is built, so binding must already be inflated at that
     * point.
     */
    val cancelButton: DebouncingButton = binding.bottomSheetCancelButton

    /**
     * Each value is applied only when it is non-null. Analytic data is attached only together with
     * a name, and the map is cast to non-null keys without a check.
     */
    private fun applyCancelButtonState() {
        cancelButtonText?.let { binding.bottomSheetCancelButton.setText(it) }
        analyticName?.let {
            binding.bottomSheetCancelButton.setAnalytic(it)
            analyticData?.let { binding.bottomSheetCancelButton.setAnalyticData(it as Map<String, Any?>) }
        }
    }

    /**
     * Acts only when the text equals one of the three parked-location codes; any other text, null
     * included, leaves the button unchanged. On a match, the button gets the analytics string and
     * the ParkedLocationFeedback constant that valueOf finds for the text.
     */
    private fun applyParkedLocationFeedback(selectedText: String?, buttonToBeEnabled: DebouncingButton) {
        if (selectedText == ParkedLocationFeedback.LOT_PROVIDER.code ||
            selectedText == ParkedLocationFeedback.LOT_OTHER.code ||
            selectedText == ParkedLocationFeedback.ONSTREET.code
        ) {
            buttonToBeEnabled.setAnalyticString(
                resources.getString(R.string.analytics_user_parking_location),
                selectedText
            )
            buttonToBeEnabled.locationFeedbackValue = ParkedLocationFeedback.valueOf(selectedText!!)
        }
    }

    /**
     * Shows each view only when its text is non-empty. An empty value never hides a view that an
     * earlier call made visible.
     */
    private fun showTitleAndSubtitle() {
        if (!TextUtils.isEmpty(title)) {
            binding.bottomSheetTitle.setVisibility(VISIBLE)
            binding.bottomSheetTitle.setText(title)
        }
        if (!TextUtils.isEmpty(subtitle)) {
            binding.bottomSheetSubtitle.setVisibility(VISIBLE)
            binding.bottomSheetSubtitle.setText(subtitle)
        }
    }

    /**
     * Disables each confirm button whose text is the lock or lock-and-end string, so the user must
     * pick a radio option before pressing it.
     */
    fun setParkingOptions(
        parkingLocationAnalyticsData: MutableMap<String, String>,
        firstRadioButtonTitle: String,
        secondRadioButtonTitle: String
    ) {
        this.parkingLocationAnalyticsData = parkingLocationAnalyticsData
        binding.userInputRadioGroup.setVisibility(VISIBLE)
        // A non-null subtitle, even an empty one, gets the parking style and zero padding.
        if (subtitle != null) {
            binding.bottomSheetSubtitle.setPadding(0, 0, 0, 0)
            TextViewCompat.setTextAppearance(binding.bottomSheetSubtitle, R.style.ActionButtonsLayoutParkingSubtitleTextView)
        }
        buttons?.forEach {
            if (matchesLockAndEnd(it.getText()
                    .toString()
            ) || matchesLock(it.getText().toString())
            ) {
                it.setEnabled(false)
                selectedButton = it
            }
        }
        binding.userInputOption1.setText(firstRadioButtonTitle)
        binding.userInputOption2.setText(secondRadioButtonTitle)
        binding.userInputOption1.setOnClickListener(firstRadioListener)
        binding.userInputOption2.setOnClickListener(secondRadioListener)
    }

    /**
     * Keeps the two options exclusive by unchecking the other one. It then re-enables the stored
     * lock button and tags it with the code that parkingLocationAnalyticsData holds for this
     * option's text. Example: if the map maps option 1's title to the ONSTREET code, tapping
     * option 1 gives the button ONSTREET as its feedback value.
     */
    private val firstRadioListener =
        View.OnClickListener { btn ->
            binding.userInputOption2.setChecked(false)
            selectedButton?.let { button ->
                if (matchesLock(button.getText().toString()) || matchesLockAndEnd(
                        button.getText().toString()
                    )
                ) {
                    button.setEnabled(true)
                    parkingLocationAnalyticsData?.let { data ->
                        applyParkedLocationFeedback(
                            data[binding.userInputOption1.getText()],
                            button
                        )
                    }
                }
            }
        }

    /**
     * Same as firstRadioListener, for option 2.
     */
    private val secondRadioListener =
        View.OnClickListener { btn ->
            binding.userInputOption1.setChecked(false)
            selectedButton?.let { button ->
                if (matchesLock(button.getText().toString()) || matchesLockAndEnd(
                        button.getText().toString()
                    )
                ) {
                    button.setEnabled(true)
                    parkingLocationAnalyticsData?.let { data ->
                        applyParkedLocationFeedback(
                            data[binding.userInputOption2.getText()],
                            button
                        )
                    }
                }
            }
        }

    /**
     * Shows the shadow only when there are checkboxes and the sheet is at least as tall as
     * screenHeight. Example: with screenHeight 1800, a sheet height of 1920 shows the shadow and
     * 1600 hides it. getHeight is 0 before layout, so this is meaningful only after the sheet has
     * been laid out.
     */
    fun updateBottomVisibility(screenHeight: Int) {
        binding.bottomSheetButtonShadow.setVisibility(GONE)
        if (checkboxes != null && !checkboxes!!.isEmpty()) {
            if (screenHeight <= binding.bottomSheetLayout.getHeight()) {
                binding.bottomSheetButtonShadow.setVisibility(VISIBLE)
            }
        }
    }

    companion object {
        /**
         * Same as styleButtons with its default white text color.
         */
        fun styleButtonsDefaultColor(
            context: Context,
            buttons: List<DebouncingButton>?,
            @DrawableRes backgroundResId: Int
        ) {
            styleButtons(context, buttons, backgroundResId)
        }

        /**
         * Gives each button the background (skipped when backgroundResId is 0), the caps setting
         * from AppConfig, 17sp bold sans-serif text in textColor, and full width with a 10dp
         * bottom margin.
         */
        @JvmStatic
        @JvmOverloads
        fun styleButtons(
            context: Context,
            buttons: List<DebouncingButton>?,
            @DrawableRes backgroundResId: Int,
            @ColorRes textColor: Int = R.color.material_white
        ) {
            // One LayoutParams object is shared by all the buttons, so a change to one button's
            // params shows on every button.
            val containerParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Converts 10dp to pixels and truncates: density 2.625 gives 26.25, so 26px.
            val buttonMargin = (10 * context.getResources().getDisplayMetrics().density).toInt()

            if (buttons != null) {
                for (btn in buttons) {
                    if (backgroundResId != 0) {
                        btn.setBackground(
                            ContextCompat.getDrawable(
                                context,
                                backgroundResId
                            )
                        )
                    }
                    btn.setAllCaps(AppConfig.isAllCapsButtons())
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    btn.setTypeface(Typeface.create("sans-serif", Typeface.BOLD))
                    btn.setTextColor(ContextCompat.getColor(context, textColor))
                    containerParams.setMargins(0, 0, 0, buttonMargin)
                    btn.setLayoutParams(containerParams)
                }
            }
        }

        /**
         * If there are one or more required checkboxes they must all be marked
         */
        private fun allRequiredFilled(checkboxes: List<ActionCheckboxLayout>?): Boolean {
            // Starts true, so a null or empty list, or a list with no required checkbox, counts as
            // filled. The loop stops at the first required checkbox that is unchecked.
            var allFilled = true
            if (checkboxes != null) {
                for (checkbox in checkboxes) {
                    if (checkbox.isCheckRequiredToContinue && !checkbox.isActionChecked) {
                        allFilled = false
                        break
                    }
                }
            }

            return allFilled
        }
    }
}
