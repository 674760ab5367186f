/*
 * Lets the user enter an agency code, shows the view model's tenant states and starts the app flow
 * once a tenant is ready. Configuration and Firebase are set up in onCreate before the view model
 * is built, and a Branch session starts on each onStart.
 */
package com.lordedex.massiv.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.AgencySelectorBinding
import app.util.AppConfig
import app.viewmodel.TenantSelectorViewModel
import app.viewmodel.TenantSelectorViewModel.TenantState
import com.gigcarshare.R
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lordedex.api.impl.utils.MassivSharedPreferences
import io.branch.referral.Branch

/**
 * The tenant picker, the manifest's launcher: asks for the agency code, lays the tenant's configuration over the
 * environment's ([TenantSelectorViewModel]) and then hands on to [AppflowActivity]. Like it, it runs before the SDK exists.
 */
class AgencySelectorActivity : BaseActivity() {

    private lateinit var binding: AgencySelectorBinding
    private lateinit var viewModel: TenantSelectorViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AgencySelectorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Loaded before Firebase and the view model, so that later readers of AppConfig see it.
        AppConfig.loadFromResources(this)
        // FirebaseAuth and FirebaseFirestore getInstance need the default FirebaseApp, so this
        // must run before the factory below creates the view model.
        FirebaseApp.initializeApp(this)
        // A custom factory is needed because the view model takes constructor arguments.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TenantSelectorViewModel(
                MassivSharedPreferences(applicationContext), FirebaseAuth.getInstance(), FirebaseFirestore.getInstance()
            ) as T
        })[TenantSelectorViewModel::class.java]
        viewModel.state.observe(this) { onState(it) }
        binding.submitButton.setOnClickListener {
            // Clears the old error first, so an error shows only when a new ShowError arrives.
            binding.agencyCodeLayout.error = null
            viewModel.selectTenant(binding.agencyCodeLayout.editText?.text.toString())
        }
    }

    override fun onStart() {
        super.onStart()
        Branch.sessionBuilder(this).withData(intent?.data).init()
    }

    private fun onState(state: TenantState) {
        // Any state other than Loading dismisses the dialog.
        if (state is TenantState.Loading) showLoadingDialog(R.string.progress_loading_title) else dismissLoading()
        binding.agencyEntryCard.visibility = if (state is TenantState.Ready) View.INVISIBLE else View.VISIBLE
        when (state) {
            is TenantState.ShowError -> binding.agencyCodeLayout.error = getString(R.string.agency_selector_error)
            is TenantState.Ready -> {
                AppflowActivity.start(this)
                // Finishing removes the picker from the back stack.
                finish()
            }
            else -> Unit
        }
    }
}
