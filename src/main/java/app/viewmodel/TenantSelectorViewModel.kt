/*
 * Resolves a tenant code to the agency configuration stored in Firestore, applies it to AppConfig
 * and remembers the code in SharedPreferences. On creation it either reuses a saved code, reading
 * from the Firestore cache, or posts Prompt so the user can enter one. selectTenant normalises the
 * code and signs in anonymously if no Firebase user exists. fetchAgencyConfig then queries the
 * tenants collection and posts Ready or ShowError. Progress and results reach observers as
 * TenantState values through state.
 */
package app.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.AgencyConfig
import app.util.AppConfig
import app.util.AppLogger
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.lordedex.api.impl.utils.putAndCommit
import com.lordedex.api.interfaces.Error
import java.util.Locale

class TenantSelectorViewModel(
    private val preferences: SharedPreferences,
    private val firebaseAuth: FirebaseAuth,
    private val firestore: FirebaseFirestore
) : BaseViewModel2() {

    private val mutableState: MutableLiveData<TenantState> = MutableLiveData()
    val state: LiveData<TenantState>
        get() = mutableState

    /**
     * This block must come after mutableState, because property initialisers and init blocks run
     * in declaration order; placed above it, the post would hit a null reference.
     */
    init {
        val lastlySelectedTenant = preferences.getString(PREFERENCES_TENANT_KEY, null)
        if (lastlySelectedTenant != null && !lastlySelectedTenant.isBlank()) {

            // continue with user experience
            selectTenant(lastlySelectedTenant, true)
        } else {
            mutableState.postValue(TenantState.Prompt)
        }
    }

    fun selectTenant(userEnteredTenantCode: String, useCache: Boolean = false) {

        // drop whitespace characters
        val strippedCode = buildString {
            for (charAt in userEnteredTenantCode) {
                if (!charAt.isWhitespace()) {
                    append(charAt)
                }
            }
        }
        val code = strippedCode.lowercase(Locale.ROOT)
        mutableState.postValue(TenantState.Loading)

        // A saved code is read only from the local cache, while codes the user enters use the
        // default source.
        val source = if (useCache) {
            Source.CACHE
        } else {
            Source.DEFAULT
        }
        AppLogger.logTagged(TAG, "should use cache $useCache for code $code")

        val currentUser = firebaseAuth.currentUser
        if (currentUser != null) {
            AppLogger.logTagged(TAG, "User authenticated -> fetching configs")
            fetchAgencyConfig(code, source, useCache)
        } else {
            AppLogger.logTagged(TAG, "User not authenticated -> performing auth")
            firebaseAuth.signInAnonymously()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        AppLogger.logTagged(
                            TAG,
                            "Auth successful -> fetching configs"
                        )
                        fetchAgencyConfig(code, source, useCache)
                    } else {
                        AppLogger.logTagged(TAG, "Failed to authenticate on Firestore")
                        // A failed sign-in posts Idle, not ShowError.
                        mutableState.postValue(TenantState.Idle)
                    }

                }
        }
    }

    private fun fetchAgencyConfig(
        tenantCode: String,
        source: Source,
        isCached: Boolean
    ) {
        firestore.collection(FIRESTORE_TENANT_COLLECTION)
            .whereEqualTo(FIRESTORE_AGENCY_CODE_KEY, tenantCode)
            .get(source)
            .addOnSuccessListener { result ->
                if (result.isEmpty()) {
                    AppLogger.logTagged(TAG, "Could not find agency configs")
                    mutableState.postValue(TenantState.ShowError(Error(IllegalStateException())))
                } else {
                    val agencyConfig = result.toObjects(AgencyConfig::class.java)
                    // When several documents share the code, only the first one is applied.
                    val config = agencyConfig[0]
                    AppConfig.applyAgencyConfig(config)
                    // A code that came from the cache is already saved, so the code is written
                    // only after a fresh lookup.
                    if (!isCached) {
                        AppLogger.logTagged(TAG, "Caching agency code")
                        preferences.putAndCommit(PREFERENCES_TENANT_KEY, tenantCode)
                    }
                    mutableState.postValue(TenantState.Ready)
                }
            }
            .addOnFailureListener { e ->
                AppLogger.logTagged(TAG, "Failed to get agency data ${e.message}")
                mutableState.postValue(TenantState.ShowError(Error(e)))
            }
    }

    companion object {
        private const val TAG = "EnvironemntSelector"
        private const val PREFERENCES_TENANT_KEY = "user_selected_tenant"
        private const val FIRESTORE_TENANT_COLLECTION = "tenants"
        /**
         * Field in each tenant document that is compared against the normalised input code.
         */
        private const val FIRESTORE_AGENCY_CODE_KEY = "userEnteredCode"
    }

    /**
     * Prompt asks for a code, Loading covers both sign-in and the query, and Idle follows a failed
     * sign-in.
     */
    sealed class TenantState {
        object Prompt : TenantState()
        object Idle : TenantState()
        data class ShowError(val error: Error) : TenantState()
        object Loading : TenantState()

        /**
         * Indicates that the code is applied and its AgencyConfig has been loaded
         */
        object Ready : TenantState()
    }
}
