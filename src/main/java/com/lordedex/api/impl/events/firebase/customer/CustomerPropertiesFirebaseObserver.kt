/*
 * Keeps one shared set of listeners for the logged-in customer's Firebase data and hands a
 * Customer to every registered callback through processUpdate. init reads the logged-in customer
 * from the state flow, records its id and builds the whole-customer observable.
 * observeCustomerChildNodes then opens one observable per property node under that customer's
 * path, and by default each one routes its updates into processUpdate. addCallback accepts
 * listeners only for the customer id that is logged in now, and it re-runs init while no child
 * observers exist. removeCallback shuts down all child observers once the last listener is gone,
 * so init must run before any addCallback call.
 */
package com.lordedex.api.impl.events.firebase.customer

import android.content.Context

import com.lordedex.api.impl.events.firebase.FirebaseObservable
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.User
import com.lordedex.api.impl.responses.memberships.Membership
import com.lordedex.api.impl.utils.FirebaseUtil
import com.lordedex.api.impl.utils.states.SdkCustomerState
import com.lordedex.api.impl.utils.states.loggedInCustomer
import com.lordedex.api.interfaces.Error

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Firebase observer for all customer properties
 *
 */
internal object CustomerPropertiesFirebaseObserver {
    /**
     * Listeners that processUpdate iterates; the concurrent queue allows adding and removing from
     * other threads while an update is being delivered, and it keeps duplicates.
     */
    private val updateCallbacks = ConcurrentLinkedQueue<(Customer) -> Unit>()
    /**
     * Keyed by each Customer.Properties value. observeCustomerChildNodes is the only code here
     * that fills it and dispose is the only code that empties it; while it is empty, addCallback
     * re-runs init.
     */
    private var customerChildObservers = HashMap<String, FirebaseObservable<*>>()
    /**
     * Stays -1 until init sees a logged-in customer; getChildNodeFirebasePath reads it when each
     * node path is built.
     */
    private var customerId: Long = -1

    /**
     * Assigned only inside init when a customer is logged in, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var customerObservable: CustomerFirebaseObservable
    internal lateinit var customerStateFlow: MutableStateFlow<SdkCustomerState>
    /**
     * Held weakly so this singleton does not keep the Context alive; get() may return null after
     * collection.
     */
    internal lateinit var contextWeakRef: WeakReference<Context?>

    /*
    * Whether a first update has been received; until then newly added
    * callbacks are not given the current customer right away.
    */
    internal var firstUpdateReceived = false

    /**
     * Safe to call more than once: each call with a logged-in customer replaces customerObservable
     * and customerId, while a call with no customer leaves both as they were.
     */
    fun init(
        context: Context?,
        customerStateFlow: MutableStateFlow<SdkCustomerState>
    ) {
        contextWeakRef = WeakReference(context)
        this.customerStateFlow = customerStateFlow

        customerStateFlow.value.loggedInCustomer()?.let {
            // The update closure receives the state flow, whereas the catch closure is a shared
            // object that takes no arguments.
            customerObservable = CustomerFirebaseObservable(
                id = it.id,
                catch = CustomerPropertiesFirebaseObserverInitClosure1x1,
                update = CustomerPropertiesFirebaseObserverInitClosure1x2(customerStateFlow)
            )
            // Set after the observable is built; child node paths created after this point use
            // this id.
            customerId = it.id
        }
    }

    fun addCallback(
        id: Long,
        catch: (Error) -> Unit,
        update: (Customer) -> Unit,
    ) {
        // This guard also covers contextWeakRef on the re-init step below, since both lateinit
        // fields are assigned only by init; without the return, the flow read on the next step
        // would throw.
        if (!this::customerStateFlow.isInitialized) {
            catch(Error(Exception("Trying to create observer without init")))
            return
        }
        // This local shadows the customerId field, so the check runs against the flow's current
        // customer rather than the id that init recorded.
        val customerId = customerStateFlow.value.loggedInCustomer()?.id
        // For example, if the flow holds customer 7 and the caller passes 8, or if no one is
        // logged in, only catch runs and the callback is not stored.
        if (customerId == null || id != customerId) {
            catch(Error(Exception("Trying to attach customer observer to another customer id when one is active")))
        } else {
            // Adding the same lambda twice stores it twice, so it then runs twice for each update.
            updateCallbacks.add(update)
            customerStateFlow.value.loggedInCustomer()?.let {
                // Before the first update, a new callback waits for the next processUpdate; after
                // it, the callback gets the flow's current customer synchronously, inside this
                // call.
                if (firstUpdateReceived) {
                    update.invoke(it)
                }
            }
        }
        // Runs after both the error and success branches. Because this file never fills the map on
        // its own, repeated addCallback calls keep rebuilding customerObservable until
        // observeCustomerChildNodes has stored an entry.
        if (customerChildObservers.isEmpty()) {
            // If the context has been collected, get() returns null and init stores a weak
            // reference to null.
            init(contextWeakRef.get(), customerStateFlow)
        }
    }

    fun removeCallback(update: (Customer) -> Unit) {
        // Removal matches by equals, which for lambdas means the same instance that was added; one
        // stored copy is removed per call.
        updateCallbacks.remove(update)
        dispose()
    }

    private fun dispose() {
        // Shutdown happens only when the queue is empty. With two callbacks registered, removing
        // one leaves every child observer running.
        if (updateCallbacks.isNotEmpty()) return
        customerChildObservers.forEach {
            it.value.dispose()
        }
        // Clearing the map makes the next addCallback run init again.
        customerChildObservers.clear()
        // Reset so that callbacks added after shutdown wait for a fresh update instead of
        // receiving the flow's customer at once.
        firstUpdateReceived = false
    }

    /**
     * The format receives customerId, and the property value is appended after a slash. With an id
     * of 42 and a property value of v, the result is the formatted path for 42 followed by "/v".
     */
    private fun getChildNodeFirebasePath(property: Customer.Properties) =
        String.format(
            FirebaseUtil.customerFirebasePath,
            customerId
        ) + "/${property.value}"

    private fun processUpdate(customer: Customer) {
        // Callbacks run in insertion order on whichever thread calls processUpdate. The queue's
        // weakly consistent iterator does not throw if a callback adds or removes entries during
        // delivery.
        updateCallbacks.forEach {
            it.invoke(customer)
        }
    }

    /* Firebase Customer child Observers methods */

    internal fun observeCustomerChildNodes() {
        // Paths are computed here from customerId, so this must run after init has recorded the
        // customer; otherwise every node path carries -1. A repeated call replaces the entry
        // stored under each key.
        customerChildObservers[Customer.Properties.VERIFIED.value] = observeVerified()
        customerChildObservers[Customer.Properties.CAN_RESERVE_CAR.value] = observeCanReserveCar()
        customerChildObservers[Customer.Properties.CAN_RESERVE_CAR_FOR_BUSINESS.value] =
            observeCanReserveCarForBusiness()
        customerChildObservers[Customer.Properties.CAN_SCHEDULE_CAR.value] = observeCanScheduleCar()
        customerChildObservers[Customer.Properties.CAN_SCHEDULE_CAR_FOR_BUSINESS.value] =
            observeCanScheduleCarForBusiness()
        customerChildObservers[Customer.Properties.REGISTRATION_COMPLETED.value] =
            observeRegistrationCompleted()
        customerChildObservers[Customer.Properties.BUSINESS_REGISTRATION_COMPLETED.value] =
            observeBusinessRegistrationCompleted()
        customerChildObservers[Customer.Properties.NUM_PAID_DRIVES.value] =
            observeNumberOfPaidDrives()
        customerChildObservers[Customer.Properties.PHONE_NUMBER.value] = observePhoneNumber()
        customerChildObservers[Customer.Properties.EXTERNAL_MEMBERSHIP_NUMBER.value] =
            observeExternalMembershipNumber()
        customerChildObservers[Customer.Properties.HAS_VALID_CC.value] = observeHasValidCC()
        customerChildObservers[Customer.Properties.IDENTITY_VERIFICATION.value] =
            observeIdentityVerification()
        customerChildObservers[Customer.Properties.MAILING_ADDRESS_DISPLAY.value] =
            observeMailingAddress()
        customerChildObservers[Customer.Properties.LICENSE.value] = observeLicense()
        customerChildObservers[Customer.Properties.PROFILE_TYPE.value] =
            observeProfileType()
        customerChildObservers[Customer.Properties.ACTIVE_MEMBERSHIP.value] =
            observeActiveMembership()
        customerChildObservers[Customer.Properties.LICENSE_IS_ABOUT_TO_EXPIRE.value] =
            observeLicenseIsAboutToExpire()
        customerChildObservers[Customer.Properties.LICENSE_HAS_EXPIRED.value] =
            observeLicenseHasExpired()
        // Once any entry is stored, addCallback stops re-running init, and dispose becomes
        // responsible for closing each stored observable.
        customerChildObservers[Customer.Properties.USER.value] = observeUser()
    }

    /**
     * Observe firebase event changes for verified node
     *
     */
    private fun observeVerified(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // Every node observable shares the root path and differs only in suffix, tClass and update
        // closure. The closure is handed valueCallback, which defaults to processUpdate so a
        // change reaches the whole queue.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(property = Customer.Properties.VERIFIED),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveVerifiedClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for canReserveCar node
     *
     */
    private fun observeCanReserveCar(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // A caller that passes its own valueCallback routes this node's updates to that function
        // alone; observeCustomerChildNodes always relies on the default.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.CAN_RESERVE_CAR
            ),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveCanReserveCarClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for canReserveCarForBusiness node
     *
     */
    private fun observeCanReserveCarForBusiness(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // The suffix is built when this method runs, so the observable stays bound to the customer
        // id in effect then, even if init later records a different id.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.CAN_RESERVE_CAR_FOR_BUSINESS
            ),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveCanReserveCarForBusinessClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for canScheduleCarForBusiness node
     *
     */
    private fun observeCanScheduleCarForBusiness(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // Stored under the CAN_SCHEDULE_CAR_FOR_BUSINESS value, so dispose closes it together with
        // the rest once the last callback is removed.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(property = Customer.Properties.CAN_SCHEDULE_CAR_FOR_BUSINESS),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveCanScheduleCarForBusinessClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for canScheduleCar node
     *
     */
    private fun observeCanScheduleCar(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // Uses the same Boolean node shape as the other permission flags; only the property given
        // to getChildNodeFirebasePath and the closure class change.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(property = Customer.Properties.CAN_SCHEDULE_CAR),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveCanScheduleCarClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for registrationCompleted node
     *
     */
    private fun observeRegistrationCompleted(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // A new observable is built on every call and nothing here caches it; the map in
        // observeCustomerChildNodes is what keeps it reachable for dispose.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(property = Customer.Properties.REGISTRATION_COMPLETED),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveRegistrationCompletedClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for businessRegistrationCompleted node
     *
     */
    private fun observeBusinessRegistrationCompleted(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // Read as Boolean, so tClass and the declared FirebaseObservable<Boolean> return type
        // agree.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(property = Customer.Properties.BUSINESS_REGISTRATION_COMPLETED),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveBusinessRegistrationCompletedClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for numPaidDrives node
     *
     */
    private fun observeNumberOfPaidDrives(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Int> {
        // Read as Int rather than Boolean. tClass fixes the observable's type parameter, so the
        // declared return type must change with it.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.NUM_PAID_DRIVES
            ),
            tClass = Int::class.java,
            update = CustomerPropertiesFirebaseObserverObserveNumberOfPaidDrivesClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for phoneNumber node
     *
     */
    private fun observePhoneNumber(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<String> {
        // Read as String, matching the declared return type.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.PHONE_NUMBER
            ),
            tClass = String::class.java,
            update = CustomerPropertiesFirebaseObserverObservePhoneNumberClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for external membership number node
     *
     */
    private fun observeExternalMembershipNumber(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<String> {
        // Also read as String; its suffix comes from the EXTERNAL_MEMBERSHIP_NUMBER property
        // value.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.EXTERNAL_MEMBERSHIP_NUMBER
            ),
            tClass = String::class.java,
            update = CustomerPropertiesFirebaseObserverObserveExternalMembershipNumberClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for mailingAddressDisplay node
     *
     */
    private fun observeMailingAddress(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<String> {
        // The suffix comes from MAILING_ADDRESS_DISPLAY, while the map key in
        // observeCustomerChildNodes uses the same property's value.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.MAILING_ADDRESS_DISPLAY
            ),
            tClass = String::class.java,
            update = CustomerPropertiesFirebaseObserverObserveMailingAddressClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for profileType node
     *
     */
    private fun observeProfileType(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<String> {
        // Read as String; the update closure gets valueCallback like every other node.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.PROFILE_TYPE
            ),
            tClass = String::class.java,
            update = CustomerPropertiesFirebaseObserverObserveProfileTypeClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for hasValidCC node
     *
     */
    private fun observeHasValidCC(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // Read as Boolean; this node is also stored by its property value and closed by dispose.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(property = Customer.Properties.HAS_VALID_CC),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveHasValidCCClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for identity verification node
     *
     */
    private fun observeIdentityVerification(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Customer.IdentityVerificationJson> {
        // Read as Customer.IdentityVerificationJson, a structured node rather than a scalar, so
        // tClass names that class.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.IDENTITY_VERIFICATION
            ),
            tClass = Customer.IdentityVerificationJson::class.java,
            update = CustomerPropertiesFirebaseObserverObserveIdentityVerificationClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for license node
     *
     */
    private fun observeLicense(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Customer.DriversLicense> {
        // Read as Customer.DriversLicense; the two expiry flags below are observed as separate
        // Boolean nodes.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.LICENSE
            ),
            tClass = Customer.DriversLicense::class.java,
            update = CustomerPropertiesFirebaseObserverObserveLicenseClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for activeMembership node
     *
     */
    private fun observeActiveMembership(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Membership> {
        // Read as Membership from the memberships package rather than as a nested Customer type.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.ACTIVE_MEMBERSHIP
            ),
            tClass = Membership::class.java,
            update = CustomerPropertiesFirebaseObserverObserveActiveMembershipClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for licenseIsAboutToExpire node
     *
     */
    private fun observeLicenseIsAboutToExpire(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // Read as Boolean under the LICENSE_IS_ABOUT_TO_EXPIRE suffix.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.LICENSE_IS_ABOUT_TO_EXPIRE
            ),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveLicenseIsAboutToExpireClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for licenseHasExpired node
     *
     */
    private fun observeLicenseHasExpired(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<Boolean> {
        // Read as Boolean under the LICENSE_HAS_EXPIRED suffix, separate from the license node.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.LICENSE_HAS_EXPIRED
            ),
            tClass = Boolean::class.java,
            update = CustomerPropertiesFirebaseObserverObserveLicenseHasExpiredClosure2(
                valueCallback,
            )
        )
    }

    /**
     * Observe firebase event changes for user node
     *
     */
    private fun observeUser(
        valueCallback: (Customer) -> Unit = ::processUpdate,
    ): FirebaseObservable<User> {
        // Read as User; this is the last observable that observeCustomerChildNodes stores.
        return FirebaseObservable(
            firebaseRootPath = FirebaseUtil.rootFirebasePath,
            pathSuffix = getChildNodeFirebasePath(
                property = Customer.Properties.USER
            ),
            tClass = User::class.java,
            update = CustomerPropertiesFirebaseObserverObserveUserClosure2(
                valueCallback,
            )
        )
    }
}
