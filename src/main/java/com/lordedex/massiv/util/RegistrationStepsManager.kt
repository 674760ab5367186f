/*
 * Works out which onboarding screens a customer still has to pass, for either first registration
 * or a later reservation, in a personal or business profile. The screen order always comes from
 * the REGISTRATION_SCREEN_SEQUENCE string array. Each list keeps only the screens whose flag is
 * true, either from local defaults or from the server's step flags. The results are cached in four
 * lists, and getActiveSteps picks one of them using `initialized` and the business-mode helper.
 * getNextStep and isRegistrationComplete then check each listed screen against the logged-in
 * customer's current state to find the first one not yet satisfied.
 */
package com.lordedex.massiv.util

import android.content.Context

import app.util.AppConfig
import app.util.PriceFormatter
import app.util.BusinessModeHelper
import app.util.ServiceLocator

import com.gigcarshare.R
import com.ixrerex.nv.NetverifySDK
import com.lordedex.api.domain.verification.model.IdentityVerificationStatus
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.RegistrationSteps
import com.lordedex.api.impl.responses.reservationcriteria.ReservationSteps
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.ui.registration.identityverification.driver.IdentityVerificationData

class RegistrationStepsManager(private val lordedex: Lordedex,
                               private val profileTypeHelper: BusinessModeHelper?) {

  /**
   * Hands the constructor reference to ServiceLocator, typed on the two constructor arguments.
   */
  companion object FACTORY : ServiceLocator<RegistrationStepsManager, Lordedex, BusinessModeHelper?>(::RegistrationStepsManager)

  /**
   * Chooses between the registration lists (true) and the reservation lists (false) in
   * getActiveSteps; isRegistrationComplete sets it back to true once every active step passes.
   */
  var initialized = true

  /**
   * Each key must match an entry of the REGISTRATION_SCREEN_SEQUENCE array, because step lists are
   * built by comparing those strings against these keys.
   */
  enum class RegistrationScreen(val key: String) {
    USER_INFO_SCREEN("user_info_screen"),
    VERIFICATION_SCREEN("verification_screen"),
    IDENTITY_VERIFICATION_SCREEN("identity_verification"),
    DRIVING_LICENSE_SCREEN("driving_license_screen"),
    MANUAL_LICENSE_CORRECTION_SCREEN("manual_license_correction_screen"),
    MAILING_ADDRESS_SCREEN("mailing_address_screen"),
    CREDIT_CARD_SCREEN("credit_card_screen"),
    REGISTRATION_COMPLETE("registration_complete"),
    INVALID_STEP("invalid_step")
  }

  /**
   * Pairs a screen key with its 1-based position in the filtered sequence; -1 marks the invalid
   * step.
   */
  class RegistrationStepInfo(
    private val stepNumber: Int,
    private val registrationStep: String) {

    fun getRegistrationStep(): String = registrationStep

    fun getStepNumber(): Int = stepNumber

    /**
     * Equality and hashing use both the number and the key, so the same screen at a different
     * position is a different step.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is RegistrationStepInfo) return false

      if (stepNumber != other.stepNumber) return false
      if (registrationStep != other.registrationStep) return false

      return true
    }

    override fun hashCode(): Int {
      var result = stepNumber
      result = 31 * result + registrationStep.hashCode()
      return result
    }

    override fun toString(): String {
      return "RegistrationStepsInfo(stepNumber=$stepNumber, registrationStep=$registrationStep)"
    }
  }

  /**
   * Cached step lists, one per flow and profile mode; null means not built or fetched yet, and the
   * fetch methods use that to decide whether to load.
   */
  var personalRegistrationSteps: ArrayList<RegistrationStepInfo>? = null
  var businessRegistrationSteps: ArrayList<RegistrationStepInfo>? = null
  var personalReservationSteps: ArrayList<RegistrationStepInfo>? = null
  var businessReservationSteps: ArrayList<RegistrationStepInfo>? = null
  /**
   * Checked before customer data in needsDrivingLicenseVerification and
   * needsManualLicenseCorrection, where true makes both return false unless verificationSubmitted
   * is set.
   */
  var isLicenseConfirmed: Boolean = false
  var isLicenseReviewed: Boolean = false
  var verificationSubmitted: Boolean = false
  private var identityVerificationData: IdentityVerificationData? = null
  /**
   * Starts with only USER_INFO_SCREEN enabled, so the pre-login sequence has at most that one
   * step.
   */
  private var screenEnabled: HashMap<String, Boolean> =
    hashMapOf(RegistrationScreen.USER_INFO_SCREEN.key to true)

  /**
   * distinct() drops repeated names before numbering, so steps stay contiguous; with the default
   * map, a sequence containing user_info yields just [(1, user_info)].
   */
  private fun loadRegistrationSequence(context: Context) {
    var stepNumber = 0
    val registrationSequence = context.resources.getStringArray(R.array.REGISTRATION_SCREEN_SEQUENCE)
    personalRegistrationSteps = ArrayList()
    registrationSequence.distinct().forEach { screenName ->
      if (screenEnabled[screenName] == true) {
        personalRegistrationSteps?.apply {
          add(RegistrationStepInfo(++stepNumber, screenName))
        }
      }
    }
  }

  /**
   * Clears both registration lists but rebuilds only the personal one from local defaults; the
   * business list stays null until a server fetch fills it.
   */
  fun resetRegistrationSteps(context: Context) {
    personalRegistrationSteps = null
    businessRegistrationSteps = null
    loadRegistrationSequence(context)
  }

  /**
   * Clearing both lists is what lets the next fetchReservationSteps call ask the server again.
   */
  fun resetReservationSteps() {
    personalReservationSteps = null
    businessReservationSteps = null
  }

  /**
   * A screen is kept only when its flag is exactly true, so false or null flags drop out.
   * IDENTITY_VERIFICATION_SCREEN has no entry here, so it never appears in registration steps. For
   * example, flags true for user_info and credit_card give [(1, user_info), (2, credit_card)].
   */
  fun buildRegistrationSteps(registrationSteps: RegistrationSteps, context: Context): ArrayList<RegistrationStepInfo> {
    val registrationScreens = HashMap<String, Any>().apply {
      this[RegistrationScreen.USER_INFO_SCREEN.key] = registrationSteps.userInfoStep
      this[RegistrationScreen.VERIFICATION_SCREEN.key] = registrationSteps.verificationStep
      this[RegistrationScreen.DRIVING_LICENSE_SCREEN.key] = registrationSteps.drivingLicenseStep
      this[RegistrationScreen.MANUAL_LICENSE_CORRECTION_SCREEN.key] = registrationSteps.manualLicenseCorrectionStep
      this[RegistrationScreen.MAILING_ADDRESS_SCREEN.key] = registrationSteps.mailingAddressStep
      this[RegistrationScreen.CREDIT_CARD_SCREEN.key] = registrationSteps.creditCardStep
    }

    var stepNum = 0
    val registrationSequence = context.resources.getStringArray(R.array.REGISTRATION_SCREEN_SEQUENCE)
    val activeRegistrationSequence = ArrayList<RegistrationStepInfo>().apply {
      registrationSequence.distinct()
        .forEach { screenName -> if (registrationScreens[screenName] == true) add(RegistrationStepInfo(++stepNum, screenName)) }
    }
    return activeRegistrationSequence
  }

  /**
   * Same filtering as buildRegistrationSteps, but with reservation flags; USER_INFO_SCREEN and
   * MANUAL_LICENSE_CORRECTION_SCREEN have no entry, so they never appear in reservation steps.
   */
  fun buildReservationSteps(reservationSteps: ReservationSteps, context: Context): ArrayList<RegistrationStepInfo> {
    val registrationScreens = HashMap<String, Any>().apply {
      this[RegistrationScreen.VERIFICATION_SCREEN.key] = reservationSteps.isVerified
      this[RegistrationScreen.DRIVING_LICENSE_SCREEN.key] = reservationSteps.hasLicense
      this[RegistrationScreen.IDENTITY_VERIFICATION_SCREEN.key] = reservationSteps.identityVerificationRequired
      this[RegistrationScreen.MAILING_ADDRESS_SCREEN.key] = reservationSteps.mailingAddressRequired
      this[RegistrationScreen.CREDIT_CARD_SCREEN.key] = reservationSteps.hasValidCreditCard
    }

    var stepNum = 0
    val registrationSequence = context.resources.getStringArray(R.array.REGISTRATION_SCREEN_SEQUENCE)
    val activeRegistrationSequence = ArrayList<RegistrationStepInfo>().apply {
      registrationSequence.distinct()
        .forEach { screenName -> if (registrationScreens[screenName] == true) add(RegistrationStepInfo(++stepNum, screenName)) }
    }
    return activeRegistrationSequence
  }

  /**
   * Without stored data, a fresh object with the logged-in customer's names is built on every call
   * and is not kept.
   */
  fun getIdentityVerificationData(): IdentityVerificationData {
    return identityVerificationData ?: IdentityVerificationData(
      lordedex.loggedInCustomer?.firstName,
      lordedex.loggedInCustomer?.lastName
    )
  }

  fun setIdentityVerificationData(data: IdentityVerificationData?) {
    identityVerificationData = data
  }

  /**
   * Returns the first active step whose condition is unmet, or REGISTRATION_COMPLETE numbered one
   * past the count. Given steps [user_info, credit_card] for a logged-in customer with no card,
   * user_info is skipped and (2, credit_card) is returned; if everything passes, the result is (3,
   * registration_complete).
   */
  fun getNextStep(context: Context): RegistrationStepInfo {
    var nextRegistrationStep = RegistrationStepInfo(-1, RegistrationScreen.INVALID_STEP.key)

    val activeSteps = getActiveSteps(profileTypeHelper)

    // The empty check makes getStepCount non-negative below, so the completion step is numbered
    // from at least 2.
    if (activeSteps.isNullOrEmpty()) return nextRegistrationStep

    nextRegistrationStep = RegistrationStepInfo(getStepCount() + 1, RegistrationScreen.REGISTRATION_COMPLETE.key)

    for (registrationStepInfo in activeSteps) {
      val step = registrationStepInfo.getRegistrationStep()

      // A satisfied condition continues the loop; an unsatisfied one falls through the when to the
      // assignment below and stops the search.
      when (step) {
        RegistrationScreen.USER_INFO_SCREEN.key -> if (isLoggedIn()) continue
        RegistrationScreen.MAILING_ADDRESS_SCREEN.key -> if (hasMailingAddress()) continue
        RegistrationScreen.VERIFICATION_SCREEN.key -> if (isVerificationComplete()) continue
        // This step is skipped when needsDrivingLicenseVerification returns true, including right
        // after verificationSubmitted is set.
        RegistrationScreen.DRIVING_LICENSE_SCREEN.key -> if (needsDrivingLicenseVerification(context)) continue
        RegistrationScreen.MANUAL_LICENSE_CORRECTION_SCREEN.key -> if (needsManualLicenseCorrection(context)) continue
        RegistrationScreen.CREDIT_CARD_SCREEN.key -> if (hasValidCreditCard()) continue
        else -> {
          // Any other step yields an invalid step while registration is not complete
          if (!isRegistrationComplete(context)) {
            nextRegistrationStep = RegistrationStepInfo(-1, RegistrationScreen.INVALID_STEP.key)
          }
          // Unlisted keys such as identity_verification never end the loop, so a later unmet step
          // can still replace the invalid result.
          continue
        }
      }
      nextRegistrationStep = registrationStepInfo
      break
    }

    return nextRegistrationStep
  }

  fun fetchRegistrationSteps(
    context: Context,
    `catch`: (Error) -> Unit = {},
    complete: (ArrayList<RegistrationStepInfo>?) -> Unit) {
    // Before login, and unless settings say to skip the app registration screen, the local
    // one-step sequence is used; settings is force-unwrapped, so it must be loaded by then.
    if (personalRegistrationSteps == null && !lordedex.settings!!.skipAppRegistrationScreen && !lordedex.isCustomerLoggedIn()) {
      loadRegistrationSequence(context)
      complete(personalRegistrationSteps)
    } else if (lordedex.isCustomerLoggedIn() && (personalRegistrationSteps == null || isOnlyUserInfoStep())) {
      lordedex.getRegistrationSteps({ `catch`(it) }) { steps ->
        personalRegistrationSteps = buildRegistrationSteps(steps.personalRegistrationSteps, context)
        // The business list is replaced only when the response includes one; otherwise any earlier
        // value stays.
        steps.businessRegistrationSteps?.let {
          businessRegistrationSteps = buildRegistrationSteps(it, context)
        }
        // The callback gets whichever list matches the current flow and profile mode, which may be
        // the business list rather than the one just built.
        complete(getActiveSteps(profileTypeHelper))
      }
    } else {
      complete(getActiveSteps(profileTypeHelper))
    }
  }

  fun fetchReservationSteps(
    context: Context,
    `catch`: (Error) -> Unit,
    complete: (ArrayList<RegistrationStepInfo>?) -> Unit) {
    // The server is asked only when both reservation lists are null; a response missing a profile
    // mode leaves that list null.
    if (lordedex.isCustomerLoggedIn() && personalReservationSteps == null && businessReservationSteps == null) {
      lordedex.getReservationSteps({ `catch`(it) }) { steps ->
        personalReservationSteps = steps[Customer.ProfileMode.PERSONAL]?.let { reservation ->
          buildReservationSteps(reservation, context)
        }
        businessReservationSteps = steps[Customer.ProfileMode.BUSINESS]?.let { reservation ->
          buildReservationSteps(reservation, context)
        }
        complete(getActiveSteps(profileTypeHelper))
      }
    } else {
      complete(getActiveSteps(profileTypeHelper))
    }
  }

  /**
   * Uses the helper passed in rather than the constructor's one; with a null helper the personal
   * list is chosen.
   */
  fun getActiveSteps(profileTypeHelper: BusinessModeHelper?): ArrayList<RegistrationStepInfo>? {
    val isRegistration = initialized
    val isBusinessProfile = profileTypeHelper?.isBusinessMode ?: false
    return if (isRegistration) {
      if (isBusinessProfile) businessRegistrationSteps else personalRegistrationSteps
    } else {
      if (isBusinessProfile) businessReservationSteps else personalReservationSteps
    }
  }

  fun getStepCount(): Int {
    // -1 means no active list exists, which differs from an empty list's 0.
    return getActiveSteps(profileTypeHelper)?.size ?: -1
  }

  fun hasDrivingLicenseStep(): Boolean {
    val steps = getActiveSteps(profileTypeHelper)
    val stepList = steps?.filter { step ->
      step.getRegistrationStep() == RegistrationScreen.DRIVING_LICENSE_SCREEN.key
    }
    return !stepList.isNullOrEmpty()
  }

  fun hasMailingAddress(): Boolean {
    val loggedInCustomer = lordedex.loggedInCustomer
    return loggedInCustomer != null && lordedex.isCustomerLoggedIn() && (loggedInCustomer.mailingAddressDisplay != null)
  }

  /**
   * Checks each active step with the same conditions as getNextStep; steps not handled here, such
   * as identity verification, never block completion. With no active list it returns true.
   */
  fun isRegistrationComplete(context: Context): Boolean {
    getActiveSteps(profileTypeHelper)?.forEach { step ->
      when (val stepKey = step.getRegistrationStep()) {
        RegistrationScreen.USER_INFO_SCREEN.key -> {
          if (!isLoggedIn()) {
            return false
          }
        }
        RegistrationScreen.VERIFICATION_SCREEN.key -> {
          if (!isVerificationComplete()) {
            return false
          }
        }
        RegistrationScreen.DRIVING_LICENSE_SCREEN.key -> {
          if (!needsDrivingLicenseVerification(context)) {
            return false
          }
        }
        RegistrationScreen.MANUAL_LICENSE_CORRECTION_SCREEN.key -> {
          if (!needsManualLicenseCorrection(context)) {
            return false
          }
        }
        RegistrationScreen.MAILING_ADDRESS_SCREEN.key -> {
          if (!hasMailingAddress()) {
            return false
          }
        }
        RegistrationScreen.CREDIT_CARD_SCREEN.key -> {
          if (!hasValidCreditCard()) {
            return false
          }
        }
      }
    }
    // Completing registration switches getActiveSteps back to the registration lists.
    if (!initialized) initialized = true
    return true
  }

  fun needsDrivingLicenseVerification(context: Context): Boolean {
    if (verificationSubmitted) return true
    if (isLicenseConfirmed) return false
    val loggedInCustomer = lordedex.loggedInCustomer ?: return false
    // && binds tighter than ||, so this is true when the Ixrerex SDK is enabled but the platform
    // is unsupported, or when the logged-in customer's identity status is anything but
    // UNSUBMITTED.
    return AppConfig.isIxrerexSDKEnabled && !NetverifySDK.isSupportedPlatform(context)
      || lordedex.isCustomerLoggedIn()
      && loggedInCustomer.identityVerificationStatus != IdentityVerificationStatus.UNSUBMITTED
  }

  /**
   * Looks at the reservation lists regardless of `initialized`.
   */
  fun hasIdentityVerificationStep(): Boolean {
    (if (profileTypeHelper?.isBusinessMode == true) businessReservationSteps else personalReservationSteps)?.let {
      for (step in it) {
        if (step.getRegistrationStep() == RegistrationScreen.IDENTITY_VERIFICATION_SCREEN.key) {
          return true
        }
      }
    }
    return false
  }

  fun needsManualLicenseCorrection(context: Context): Boolean {
    if (isLicenseConfirmed) return false
    val loggedInCustomer = lordedex.loggedInCustomer ?: return false
    // When the settings flag is set, true is returned even if the customer has no license;
    // otherwise both license verification and a license on file are needed.
    return lordedex.settings!!.skipRegistrationLicenseConfirmationScreen ||
      (needsDrivingLicenseVerification(context) && loggedInCustomer.hasDriversLicense())
  }

  /**
   * Unlike the identity and credit card checks, this one looks at the registration lists.
   */
  fun hasManualLicenseCorrectionStep(): Boolean {
    (if (profileTypeHelper?.isBusinessMode == true) businessRegistrationSteps else personalRegistrationSteps)?.let {
      for (step in it) {
        if (step.getRegistrationStep() == RegistrationScreen.MANUAL_LICENSE_CORRECTION_SCREEN.key) {
          return true
        }
      }
    }
    return false
  }

  fun hasValidCreditCard(): Boolean {
    val loggedInCustomer = lordedex.loggedInCustomer
    val loggedIn = loggedInCustomer != null && lordedex.isCustomerLoggedIn()
    if (!loggedIn || loggedInCustomer == null) return false

    // With payments disabled, a card is never required; otherwise a valid card or a completed
    // registration for the current profile mode counts as passing.
    if (!PriceFormatter.isPaymentsEnabled() ||
      loggedInCustomer.hasValidCreditCard() == true ||
      (if (profileTypeHelper?.isBusinessMode == true) loggedInCustomer.businessRegistrationCompleted
      else loggedInCustomer.registrationCompleted) == true
    ) {
      return true
    }
    return false
  }

  fun hasCreditCardStep(): Boolean {
    (if (profileTypeHelper?.isBusinessMode == true) businessReservationSteps else personalReservationSteps)?.let {
      for (step in it) {
        if (step.getRegistrationStep() == RegistrationScreen.CREDIT_CARD_SCREEN.key) {
          return true
        }
      }
    }
    return false
  }

  fun isVerificationComplete(): Boolean {
    val loggedInCustomer = lordedex.loggedInCustomer
    val loggedIn = loggedInCustomer != null && lordedex.isCustomerLoggedIn()
    return loggedIn && loggedInCustomer?.isVerified == true
  }

  fun isLoggedIn(): Boolean {
    return lordedex.isCustomerLoggedIn()
  }

  /**
   * True only when the personal list holds exactly the one user-info step built by
   * loadRegistrationSequence, which prompts fetchRegistrationSteps to replace it after login.
   */
  fun isOnlyUserInfoStep(): Boolean {
    return personalRegistrationSteps?.size == 1 &&
        personalRegistrationSteps?.last()?.getRegistrationStep() == RegistrationScreen.USER_INFO_SCREEN.key
  }
}
