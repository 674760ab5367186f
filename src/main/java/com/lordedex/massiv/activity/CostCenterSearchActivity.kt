/*
 * Lists the user's cost centers from CostCenterViewModel, lets the user narrow them with a search
 * field, and returns the tapped one to the caller. onCreate registers an observer on the view
 * model's state and then asks it to load. handleState maps each state to the loading dialog, the
 * error handler, or the list. The loaded list is kept in costCenters, so the search filter always
 * works from the full set rather than from the adapter's current contents.
 */
package com.lordedex.massiv.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gigcarshare.R
import com.lordedex.api.impl.responses.businesstobusiness.CostCenter
import com.lordedex.massiv.adapter.CostCenterAdapter
import app.ui.binding.ActivityCostCenterSearchBinding
import app.viewmodel2.CostCenterViewModelFactory
import app.viewmodel.CostCenterViewModel
import app.viewmodel.CostCenterViewModel.CostCenterState
import app.viewmodel.CostCenterViewModel.CostCenterState.Failed
import app.viewmodel.CostCenterViewModel.CostCenterState.Idle
import app.viewmodel.CostCenterViewModel.CostCenterState.Loaded
import app.viewmodel.CostCenterViewModel.CostCenterState.Loading

/**
 * List of a user's cost centers that they can search for and select. If one is selected it'll be provided with {@link CostCenterSearchActivity#RESULTS_KEY}.
 */
class CostCenterSearchActivity : BaseActivity() {
    private lateinit var binding: ActivityCostCenterSearchBinding
    private lateinit var costCenterSearchViewModel: CostCenterViewModel
    private lateinit var costCenterAdapter: CostCenterAdapter
    /**
     * Full, unfiltered list from the last Loaded state; the search watcher filters this field, not
     * the adapter.
     */
    private var costCenters: List<CostCenter> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCostCenterSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.left_icon)
            setTitle(R.string.b2b_cost_center_list_title)
        }

        costCenterSearchViewModel = ViewModelProvider(
            this,
            CostCenterViewModelFactory((application))
        )[CostCenterViewModel::class.java]

        observeViewModel()
        costCenterSearchViewModel.loadCostCenters()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation goes through back handling without setting a result, so the caller
                // receives RESULT_CANCELED.
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun observeViewModel() {
        costCenterSearchViewModel.getState().observe(this) {
            handleState(it)
        }
    }

    /**
     * Loading and Idle bracket the load by showing and dismissing the dialog; Failed hands the
     * error to noConnectionHandler without dismissing the dialog here.
     */
    private fun handleState(state: CostCenterState) {
        when (state) {
            // Loading State
            is Loading -> showLoadingDialog(state.messageResId)

            // Failed State
            is Failed -> noConnectionHandler(state.error)

            // Loaded State
            is Loaded -> {
                costCenters = state.costCenters
                // An empty result hides the list and shows the empty text; in that case no adapter
                // or search watcher is set up, so typing in the search field changes nothing.
                val isListEmpty = state.costCenters.isEmpty()
                if (isListEmpty) {
                    binding.costCenterList.visibility = View.GONE
                    binding.emptyListText.visibility = View.VISIBLE
                } else {
                    binding.costCenterList.visibility = View.VISIBLE
                    binding.emptyListText.visibility = View.GONE
                    // The click lambda puts the chosen CostCenter under RESULTS_KEY and finishes
                    // with RESULT_OK; this is the only path that returns a selection.
                    costCenterAdapter = CostCenterAdapter(state.costCenters) { costCenter ->
                        // On item click, send back the selected cost center information
                        val costCenterIntent = Intent().apply {
                            putExtra(
                                RESULTS_KEY,
                                costCenter
                            )
                        }
                        setResult(RESULT_OK, costCenterIntent)
                        finish()
                    }
                    val layoutManager = LinearLayoutManager(this)
                    binding.costCenterList.adapter = costCenterAdapter
                    binding.costCenterList.layoutManager = layoutManager

                    // The watcher is attached only after the adapter is assigned, so updateList
                    // always has an adapter to call.
                    binding.searchEditText.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {

                        }

                        override fun afterTextChanged(editableText: Editable?) {
                            // Matching is a case-insensitive substring test on name; for example,
                            // typing "ops" keeps "DevOps" and "Operations" but drops "Sales".
                            // Blank or whitespace-only text restores the full list.
                            val list: List<CostCenter> =
                                if (editableText != null && editableText.isNotBlank()) {
                                    costCenters.filter {
                                        it.name.contains(
                                            editableText.toString(),
                                            true
                                        )
                                    }
                                } else {
                                    costCenters
                                }
                            // When nothing matches, the adapter is not updated, so it keeps its
                            // previous items until a later non-empty match replaces them through
                            // updateList.
                            if (list.isEmpty()) {
                                binding.costCenterList.visibility = View.GONE
                                binding.emptyListText.visibility = View.VISIBLE
                            } else {
                                binding.costCenterList.visibility = View.VISIBLE
                                binding.emptyListText.visibility = View.GONE
                                costCenterAdapter.updateList(list)
                            }
                        }
                    })
                }
            }
            // Idle State
            is Idle -> dismissLoading()
        }
    }

    companion object {
        /**
         * Key under which the selected CostCenter is put in the result intent.
         */
        const val RESULTS_KEY = "SELECTED_COST_CENTER"
    }
}
