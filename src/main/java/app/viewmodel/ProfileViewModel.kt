/*
 * Drives a profile and settings screen. Each remote call posts SettingsData entries to one state
 * LiveData: usually a loading entry first, then either an error entry or, after the customer is
 * fetched again, a finished entry tagged with the same operation. Saving runs in a fixed chain:
 * the profile update, then the privacy decisions, then a customer reload. A failed profile update
 * still continues that chain. Approver managers, policy documents and network status each have
 * their own LiveData. observeNetwork keeps at most one observer, which disposeObserver releases.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.BusinessModeHelper
import com.lordedex.api.domain.userprofile.UpdateUserProfileModel
import com.lordedex.api.impl.requests.DefaultManagerRequest
import com.lordedex.api.impl.responses.Customer
import com.lordedex.api.impl.responses.PrivacyOption
import com.lordedex.api.impl.responses.PrivacyPolicyDocument
import com.lordedex.api.impl.responses.ProfileType
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager
import com.lordedex.api.interfaces.Error
import com.lordedex.api.interfaces.Observable
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.util.RegistrationStepsManager

class ProfileViewModel (application: Application,
                        private val lordedex: Lordedex,
                        private val profileTypeHelper: BusinessModeHelper,
                        private val registrationFlowHelper: RegistrationStepsManager): BaseViewModel (application) {
	/**
	 * Every operation shares this one stream, so observers tell results apart by the operation tag
	 * in each entry rather than by which LiveData fired.
	 */
	private val stateLiveData = MutableLiveData<SettingsData> ()
	private val managersLiveData = MutableLiveData<List<ApproverManager>> ()
	private val policyDocumentsLiveData = MutableLiveData<List<PrivacyPolicyDocument>> ()

	private var networkObserver: Observable? = null

	/**
	 * Returns false when no customer is logged in. The address is compared even when null, so a
	 * null input against a non-null stored address counts as a change. The membership number
	 * counts only when both sides are non-null. The phone number counts only when the input is
	 * non-null. Example: phone "123" against stored "456" gives true.
	 */
	private fun hasProfileChanges (phoneNumber: String?, mailingAddress: String?, membershipNumber: String?): Boolean {
		val customer = lordedex.loggedInCustomer ?: return false
		return (mailingAddress != customer.mailingAddressDisplay)
				|| (membershipNumber != null && customer.membershipNumber != null && membershipNumber != customer.membershipNumber)
				|| (phoneNumber != null && phoneNumber != customer.phoneNumber)
	}

	/**
	 * The fetch failure is always reported as SAVE, whatever step was passed in.
	 */
	private fun loadCustomer (step: SettingsOperation, message: String? = null) {
		lordedex.getCustomer (
			{ postError (SettingsOperation.SAVE, it) },
			{ customer -> stateLiveData.postValue (SettingsData (false, step, customer, message = message)) }
		)
	}

	private fun postError (step: SettingsOperation, error: Error) {
		stateLiveData.postValue (SettingsData (false, step, lordedex.loggedInCustomer, error))
	}

	/**
	 * Lets a failed profile update still call onDone, so saveProfile goes on to the privacy
	 * decisions or the reload after posting the error.
	 */
	private fun postErrorAndRun (error: Error, callback: () -> Unit) {
		postError (SettingsOperation.SAVE, error)
		callback ()
	}

	private fun postLoading (step: SettingsOperation) {
		stateLiveData.postValue (SettingsData (true, step, lordedex.loggedInCustomer))
	}

	private fun savePrivacyDecisions (policies: Map<PrivacyOption, Boolean>) {
		lordedex.sendPrivacyDecisions (
			policies,
			{ postError (SettingsOperation.SAVE, it) },
			{ loadCustomer (SettingsOperation.SAVE) }
		)
	}

	/**
	 * The update is sent only when something differs and an address is present, because the
	 * builder always starts from the address. Otherwise it skips straight to onDone. Phone and
	 * membership number are added only when non-null.
	 */
	private fun updateProfile (phoneNumber: String?, mailingAddress: String?, membershipNumber: String?, onDone: () -> Unit) {
		if (hasProfileChanges (phoneNumber, mailingAddress, membershipNumber) && mailingAddress != null) {
			val builder = UpdateUserProfileModel.Builder ().mailingAddress (mailingAddress)
			if (phoneNumber != null) { builder.phoneNumber (phoneNumber) }
			if (membershipNumber != null) { builder.membershipNumber (membershipNumber) }
			lordedex.updateProfile (getApplication (), builder.build (), { postErrorAndRun (it, onDone) }, onDone)
		} else {
			onDone ()
		}
	}

	private fun getProfileTypeId (): Long? = profileTypeHelper.businessEntityId

	// PUBLIC

	fun getState () : LiveData<SettingsData> = stateLiveData

	fun getManagers () : LiveData<List<ApproverManager>> = managersLiveData

	fun getPolicyDocuments () : LiveData<List<PrivacyPolicyDocument>> = policyDocumentsLiveData

	fun isProfileTypeSupported () = profileTypeHelper.isBusinessMode

	/**
	 * Gives false both when no customer is logged in and when the flag is not true.
	 */
	fun isLicenseAboutToExpire () = lordedex.loggedInCustomer?.licenseIsAboutToExpire == true

	fun linkBusinessProfile (inviteCode: String) {
		postLoading (SettingsOperation.LINK_BUSINESS_PROFILE)
		lordedex.linkBusinessProfile (
			inviteCode,
			{ postError (SettingsOperation.LINK_BUSINESS_PROFILE, it) },
			{ loadCustomer (SettingsOperation.LINK_BUSINESS_PROFILE) }
		)
	}

	/**
	 * Nothing is posted, not even a loading entry, when there is no customer or no phone number.
	 * On success the message passed on is the first returned message, or an empty string when the
	 * list is null or empty.
	 */
	fun sendPasswordReset () {
		lordedex.loggedInCustomer?.let { customer ->
			customer.phoneNumber?.let { phoneNumber ->
				postLoading (SettingsOperation.CHANGE_PASSWORD)
				lordedex.sendPasswordResetLink (
					phoneNumber, null,
					{ postError (SettingsOperation.CHANGE_PASSWORD, it) },
					{ msgs: List<String?>? ->
						loadCustomer (SettingsOperation.CHANGE_PASSWORD, if (msgs.isNullOrEmpty ()) "" else msgs[0])
					}
				)
			}
		}
	}

	fun disposeObserver(){
		networkObserver?.dispose ()
	}
	/**
	 * The loading entry is posted before the chain starts. After the profile step, the policies
	 * are sent and the customer reloaded on success, or with null policies the customer is
	 * reloaded directly.
	 */
	fun saveProfile (phoneNumber: String?, mailingAddress: String?, membershipNumber: String?, policies: Map<PrivacyOption, Boolean>?) {
		postLoading (SettingsOperation.SAVE)
		updateProfile (phoneNumber, mailingAddress, membershipNumber) {
			if (policies != null) { savePrivacyDecisions (policies) }
			else { loadCustomer (SettingsOperation.SAVE) }
		}
	}

	/**
	 * The non-null assertion on settings throws if settings is null. The same holds in the other
	 * settings checks below.
	 */
	fun isPersonalBusinessEnabled () =
		lordedex.settings!!.businessToBusinessEnabled && lordedex.loggedInCustomer?.profileType == ProfileType.PERSONAL

	/**
	 * On success the manager list is reloaded rather than the customer, so the result arrives
	 * through getManagers.
	 */
	fun setDefaultApproverManager (manager : ApproverManager){
		lordedex.updateBusinessEntityManger(viewModelScope, DefaultManagerRequest( manager.id),
			{ postError(SettingsOperation.DEFAULT_APPROVER_MANAGER, it) },
			{ loadApproverManagers() })
	}

	fun  isDriversLicenseUpdateEnabled():Boolean{
		return lordedex.settings!!.customerUpdatingDriversLicenseEnabled ?: false
	}

	fun markRegistrationFlowDone(){
		registrationFlowHelper.isLicenseReviewed = true
	}
	// Returns the index of the default approver; inserts a placeholder at 0 when none is marked default
	fun indexOfDefaultApprover(approvesManagerList: ArrayList<ApproverManager>): Int {
		// Counts the managers that come before the first default one. Example: [A, B(default)]
		// returns 1 and leaves the list unchanged. Example: [A, B] with no default inserts the
		// dummy, so the caller's list becomes [dummy, A, B], and returns 0. An empty list also
		// gets the dummy and returns 0.
		var defaultManagerIndex = 0
		var isDefault = false
		for (manager in approvesManagerList){
			if(manager.default){
				isDefault = true
				break
			}else{
				defaultManagerIndex ++
			}
		}
		if(!isDefault){
			defaultManagerIndex = 0
			approvesManagerList.add(defaultManagerIndex, ApproverManager.dummyManager)
		}
		return  defaultManagerIndex
	}

	private val networkStatusLiveData = MutableLiveData<Boolean>()

	/**
	 * The previous observer is disposed first so that only one subscription posts status. The
	 * first callback does nothing.
	 */
	fun observeNetwork(context:Context){
		networkObserver?.dispose ()
		networkObserver =
			Lordedex.observeNetwork(context,
				{},
				{
					networkStatusLiveData.postValue(it)
				})
	}

	fun getNetworkStatus(): LiveData<Boolean> = networkStatusLiveData

	/**
	 * Errors are posted to the shared state stream under DEFAULT_APPROVER_MANAGER. Successful
	 * lists go to managersLiveData.
	 */
	fun loadApproverManagers(){
		lordedex.getBusinessEntityManagerList(viewModelScope,
			{postError(SettingsOperation.DEFAULT_APPROVER_MANAGER, it)},
			{managersLiveData.postValue(it)})
	}

	fun isPhoneNumberEditEnabled(): Boolean{
		return lordedex.settings!!.isPhoneNumberEditEnabled()
	}

	fun loadPrivacyPolicy () {
		postLoading (SettingsOperation.GET_BUSINESS_PRIVACY_POLICY)
		lordedex.getPrivacyPolicyDocumentAgreements (
			getProfileTypeId (),
			{ postError (SettingsOperation.GET_BUSINESS_PRIVACY_POLICY, it) },
			{ localDocuments: List<PrivacyPolicyDocument> ->
				loadCustomer (SettingsOperation.GET_BUSINESS_PRIVACY_POLICY)
				// An empty result is not posted, so observers keep any earlier document list.
				if (!localDocuments.isEmpty ()) { policyDocumentsLiveData.postValue (localDocuments) }
			}
		)
	}

	fun loadReservationSteps() {
		// Reset runs before the fetch. A successful fetch only triggers a customer reload tagged
		// GET_RESERVATION_STEPS.
		registrationFlowHelper.resetReservationSteps()
		registrationFlowHelper.fetchReservationSteps(getApplication(),
			{ postError(SettingsOperation.GET_RESERVATION_STEPS, it) },
			{ loadCustomer(SettingsOperation.GET_RESERVATION_STEPS) })
	}

	init {
		// The initial entry carries only the current customer, with every other field at its
		// SettingsData default.
		stateLiveData.postValue (SettingsData (customer = lordedex.loggedInCustomer))
	}
}
