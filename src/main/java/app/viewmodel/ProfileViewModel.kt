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
	private val stateLiveData = MutableLiveData<SettingsData> ()
	private val managersLiveData = MutableLiveData<List<ApproverManager>> ()
	private val policyDocumentsLiveData = MutableLiveData<List<PrivacyPolicyDocument>> ()

	private var networkObserver: Observable? = null

	private fun hasProfileChanges (phoneNumber: String?, mailingAddress: String?, membershipNumber: String?): Boolean {
		val customer = lordedex.getLoggedInCustomer () ?: return false
		return (mailingAddress != customer.mailingAddressDisplay)
				|| (membershipNumber != null && customer.membershipNumber != null && membershipNumber != customer.membershipNumber)
				|| (phoneNumber != null && phoneNumber != customer.phoneNumber)
	}

	private fun loadCustomer (step: BaseFragment2, message: String? = null) {
		lordedex.getCustomer (
			{ postError (BaseFragment2.SAVE, it) },
			{ customer -> stateLiveData.postValue (SettingsData (false, step, customer, message = message)) }
		)
	}

	private fun postError (step: BaseFragment2, error: Error) {
		stateLiveData.postValue (SettingsData (false, step, lordedex.getLoggedInCustomer (), error))
	}

	private fun postErrorAndRun (error: Error, callback: () -> Unit) {
		postError (BaseFragment2.SAVE, error)
		callback ()
	}

	private fun postLoading (step: BaseFragment2) {
		stateLiveData.postValue (SettingsData (true, step, lordedex.getLoggedInCustomer ()))
	}

	private fun savePrivacyDecisions (policies: Map<PrivacyOption, Boolean>) {
		lordedex.sendPrivacyDecisions (
			policies,
			{ postError (BaseFragment2.SAVE, it) },
			{ loadCustomer (BaseFragment2.SAVE) }
		)
	}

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

	fun isLicenseAboutToExpire () = lordedex.getLoggedInCustomer ()?.licenseIsAboutToExpire == true

	fun linkBusinessProfile (inviteCode: String) {
		postLoading (BaseFragment2.LINK_BUSINESS_PROFILE)
		lordedex.linkBusinessProfile (
			inviteCode,
			{ postError (BaseFragment2.LINK_BUSINESS_PROFILE, it) },
			{ loadCustomer (BaseFragment2.LINK_BUSINESS_PROFILE) }
		)
	}

	fun sendPasswordReset () {
		lordedex.getLoggedInCustomer ()?.let { customer ->
			customer.phoneNumber?.let { phoneNumber ->
				postLoading (BaseFragment2.CHANGE_PASSWORD)
				lordedex.sendPasswordResetLink (
					phoneNumber, null,
					{ postError (BaseFragment2.CHANGE_PASSWORD, it) },
					{ msgs: List<String> ->
						loadCustomer (BaseFragment2.CHANGE_PASSWORD, if (msgs.isEmpty ()) "" else msgs[0])
					}
				)
			}
		}
	}

	fun disposeObserver(){
		networkObserver?.dispose ()
	}
	fun saveProfile (phoneNumber: String?, mailingAddress: String?, membershipNumber: String?, policies: Map<PrivacyOption, Boolean>?) {
		postLoading (BaseFragment2.SAVE)
		updateProfile (phoneNumber, mailingAddress, membershipNumber) {
			if (policies != null) { savePrivacyDecisions (policies) }
			else { loadCustomer (BaseFragment2.SAVE) }
		}
	}

	fun isPersonalBusinessEnabled () =
		lordedex.settings!!.businessToBusinessEnabled && lordedex.loggedInCustomer?.profileType == ProfileType.PERSONAL

	fun setDefaultApproverManager (manager : ApproverManager){
		lordedex.updateBusinessEntityManger(viewModelScope, DefaultManagerRequest( manager.id),
			{ postError(BaseFragment2.DEFAULT_APPROVER_MANAGER, it) },
			{ loadApproverManagers() })
	}

	fun  isDriversLicenseUpdateEnabled():Boolean{
		return lordedex.settings!!.customerUpdatingDriversLicenseEnabled ?: false
	}

	fun markRegistrationFlowDone(){
		registrationFlowHelper.markLicenceReminderShown(true)
	}
	// Returns the index of the default approver; inserts a placeholder at 0 when none is marked default
	fun indexOfDefaultApprover(approvesManagerList: ArrayList<ApproverManager>): Int {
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

	fun loadApproverManagers(){
		lordedex.getBusinessEntityManagerList(viewModelScope,
			{postError(BaseFragment2.DEFAULT_APPROVER_MANAGER, it)},
			{managersLiveData.postValue(it)})
	}

	fun isPhoneNumberEditEnabled(): Boolean{
		return lordedex.settings!!.isPhoneNumberEditEnabled()
	}

	fun loadPrivacyPolicy () {
		postLoading (BaseFragment2.GET_BUSINESS_PRIVACY_POLICY)
		lordedex.getPrivacyPolicyDocumentAgreements (
			getProfileTypeId (),
			{ postError (BaseFragment2.GET_BUSINESS_PRIVACY_POLICY, it) },
			{ localDocuments: List<PrivacyPolicyDocument> ->
				loadCustomer (BaseFragment2.GET_BUSINESS_PRIVACY_POLICY)
				if (!localDocuments.isEmpty ()) { policyDocumentsLiveData.postValue (localDocuments) }
			}
		)
	}

	fun loadReservationSteps() {
		registrationFlowHelper.resetReservationSteps()
		registrationFlowHelper.fetchReservationSteps(getApplication(),
			{ postError(BaseFragment2.GET_RESERVATION_STEPS, it) },
			{ loadCustomer(BaseFragment2.GET_RESERVATION_STEPS) })
	}

	init {
		stateLiveData.postValue (SettingsData (customer = lordedex.getLoggedInCustomer ()))
	}
}
