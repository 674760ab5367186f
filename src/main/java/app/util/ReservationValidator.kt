/*
 * Decides whether a customer may reserve or schedule a car before running a callback, choosing
 * business or personal permission flags through BusinessModeHelper. When the relevant flag is
 * false, it falls back to a registration check that either runs the callback, routes home, or logs
 * out to registration.
 */
package app.util

import android.content.Context
import com.lordedex.api.impl.responses.Customer
import com.lordedex.massiv.util.MainActivityRouter
import com.lordedex.massiv.util.RegistrationStepsManager

class ReservationValidator(
    private val profileTypeHelper: BusinessModeHelper,
    private val customer: Customer,
    private val registrationFlowHelper: RegistrationStepsManager,
    private val mainFlowController: MainActivityRouter
) {

    fun checkReservationCriteria(
        context: Context,
        isReservation: Boolean,
        onReservationCriteriaValidated: () -> Unit
    ) {
        // For example, in business mode with isReservation false, only canScheduleCarForBusiness
        // is read; if it is true, the callback runs at once.
        if (profileTypeHelper.isBusinessMode) {
            if (isReservation && customer.canReserveCarForBusiness ||
                !isReservation && customer.canScheduleCarForBusiness
            ) {
                onReservationCriteriaValidated()
            } else {
                checkRegistrationThenRun(context, onReservationCriteriaValidated)
            }
        } else {
            if (isReservation && customer.canReserveCar ||
                !isReservation && customer.canScheduleCar
            ) {
                onReservationCriteriaValidated()
            } else {
                checkRegistrationThenRun(context, onReservationCriteriaValidated)
            }
        }
    }

    private fun checkRegistrationThenRun(
        context: Context,
        onRegistered: () -> Unit
    ) {
        registrationFlowHelper.initialized = false
        if (registrationFlowHelper.isRegistrationComplete(context)) {
            // A complete registration still withholds the callback when the steps include a credit
            // card and no payment method is on file; in that case only openHomeIfNeeded runs.
            if (registrationFlowHelper.hasCreditCardStep() && !profileTypeHelper.hasPaymentMethod) {
                mainFlowController.openHomeIfNeeded()
            } else {
                onRegistered()
            }
        } else {
            // An incomplete registration never runs the callback.
            mainFlowController.logoutAndOpenRegistration()
        }
    }
}
