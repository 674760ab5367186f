/*
 * Shows a bottom sheet that lists payment cards passed in through the fragment arguments and lets
 * the user pick one or add a new card. When the view is created, the card list is read from the
 * arguments, the view model is built and the recycler view is filled. Only then is the view
 * model's state observed, so the view model has to exist first. Confirming a pick asks the view
 * model to mark that card as in use, and a state that ends with no error notifies the listener and
 * closes the sheet. Adding a card opens a second sheet, and its callback reloads the cards into
 * the adapter.
 */
package com.lordedex.massiv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gigcarshare.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lordedex.api.impl.responses.CreditCard
import com.lordedex.api.interfaces.Lordedex
import com.lordedex.massiv.activity.BaseActivity
import com.lordedex.massiv.adapter.CreditCardAdapter
import com.lordedex.massiv.util.ErrorHandler
import app.ui.binding.BottomSheetPaymentCardListBinding
import app.util.FragmentNavigator
import app.util.ToastUtils
import app.viewmodel.PaymentCardViewModel
import app.viewmodel2.PaymentCardViewModelFactory

class CreditCardPickerSheet : BottomSheetDialogFragment(), AddCardBottomSheet.AddCardListener {
    /**
     * Cards shown in the list; loadCreditCards replaces this list and setupRecyclerView hands the
     * same object to the adapter.
     */
    private var creditCards: ArrayList<CreditCard> = arrayListOf()

    private lateinit var adapter: CreditCardAdapter

    /**
     * Optional listener, told after a card is marked in use and again after a new card is added;
     * while it is null, no one is told.
     */
    private var cardListUpdateListener: CardListUpdateListener? = null
    private lateinit var paymentViewModel: PaymentCardViewModel
    private lateinit var binding: BottomSheetPaymentCardListBinding

    /**
     * Reads the list that newInstance stored under "creditCardList"; if the arguments or the list
     * are absent, nothing is set up here, not even the view model.
     */
    private fun loadCreditCards() {
        arguments?.let { args ->
            var incomingCreditCards =
                args.getParcelableArrayList<CreditCard>("creditCardList")

            incomingCreditCards?.also {
                // The view model is built here because its flag is read just below, and
                // setupRecyclerView and onViewCreated read it too.
                initViewModel()
                // Without multiple-card support only the cards in use are listed
                if (!paymentViewModel.isMultiplePaymentCardsEnabled) {
                    // For example, three incoming cards of which only one has inUse true leave a
                    // list of one card.
                    incomingCreditCards =
                        ArrayList(it.filter { card ->
                            card.inUse
                        })

                }
                creditCards = incomingCreditCards as ArrayList<CreditCard>
                setupRecyclerView()
            }
        }
    }

    private fun setupRecyclerView() {
        // The adapter gets the multi-card flag along with the same list object held in
        // creditCards.
        adapter = CreditCardAdapter(creditCards, paymentViewModel.isMultiplePaymentCardsEnabled)
        binding.cardListView.adapter = adapter
        binding.cardListView.layoutManager = LinearLayoutManager(context)
        // Tells RecyclerView that adapter changes do not change the list view's own size, so it
        // can skip a full relayout on updates.
        binding.cardListView.setHasFixedSize(true)
    }


    private fun initViewModel() {
        // With no attached activity, paymentViewModel stays unset.
        activity?.let { withActivity ->
            val viewModelFactory = PaymentCardViewModelFactory(
                withActivity.application,
                Lordedex.getInstance()
            )

            // Scoped to this fragment, so the same instance comes back for as long as the
            // fragment's ViewModelStore lives, including across configuration changes.
            paymentViewModel =
                ViewModelProvider(this, viewModelFactory)
                    .get(PaymentCardViewModel::class.java)
        }
    }

    /**
     * Observing with viewLifecycleOwner ties updates to the view's lifecycle, so callbacks stop
     * once the view is destroyed.
     */
    private fun observePaymentState() =
        paymentViewModel.liveState.observe(viewLifecycleOwner) { state ->
            onPaymentStateChanged(state)
        }

    /**
     * While progress is on, the activity's loading dialog shows. When it ends, an error becomes a
     * toast and the sheet stays open, while no error counts as success: the listener is told and
     * the sheet closes.
     */
    private fun onPaymentStateChanged(state: PaymentCardViewModel.State) {
        if (state.showProgress) {
            showLoading(R.string.loading_message)
        } else {
            hideLoading()
            if (state.error != null) {
                context?.let {
                    val errorMessage = ErrorHandler.getErrorMessage(
                        it,
                        state.error.throwable,
                        ErrorHandler.ErrorMessageIds()
                    )
                    ToastUtils.show(it, errorMessage)
                }
            } else {
                cardListUpdateListener?.onDismissed()
                dismiss()
            }
        }
    }

    private fun onConfirmClick(view: View) {
        // The adapter's current selection is passed as it is; the result comes back through
        // liveState and onPaymentStateChanged.
        paymentViewModel.markCardInUse(adapter.getSelectedCard())
    }

    private fun onAddCardClick(view: View) {
        showAddCardSheet()
    }

    /**
     * Removes any fragment tagged with AddCardBottomSheet's simple class name before
     * showAddCardSheet adds a new one.
     */
    private fun removeAddCardSheet() {
        FragmentNavigator.removeFragmentByTag(
            fragmentManager,
            AddCardBottomSheet::class.java.simpleName
        )
    }

    private fun showAddCardSheet() {
        removeAddCardSheet()

        AddCardBottomSheet.newInstance().apply {
            // The picker registers itself, so onCardAdded runs when the new sheet reports a card.
            setAddCardListener(this@CreditCardPickerSheet)
        }.also {
            FragmentNavigator.addFragment(
                fragmentManager,
                it,
                CreditCardPickerSheet::class.java.simpleName,
                false
            )
        }
    }

    /**
     * Both loading helpers do nothing unless the host activity is a BaseActivity.
     */
    private fun hideLoading() {
        val activity = activity
        if (activity is BaseActivity) {
            activity.dismissLoading()
        }
    }

    private fun showLoading(id: Int) {
        val activity = activity
        if (activity is BaseActivity) {
            activity.showLoadingDialog(id)
        }
    }

    fun setCardListUpdateListener(cardListUpdateListener: CardListUpdateListener) {
        this.cardListUpdateListener = cardListUpdateListener
    }

    /**
     * After a card is added, the listener is told first and then the cards are fetched again. On
     * success the adapter's list is replaced; on failure the sheet closes.
     */
    override fun onCardAdded() {
        cardListUpdateListener?.onDismissed()
        paymentViewModel.loadCreditCards(
            `catch` = {
                dismiss()
            },
            complete = { cards ->
                adapter.replaceCards(cards)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned root itself.
        binding = BottomSheetPaymentCardListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: loadCreditCards creates paymentViewModel, which observePaymentState and
        // the flag check below both read.
        loadCreditCards()
        observePaymentState()
        // The confirm button is shown and wired only when several cards are supported; otherwise
        // it is hidden and gets no click handler.
        if (!paymentViewModel.isMultiplePaymentCardsEnabled) {
            binding.useThisSelectionButton.visibility = View.GONE
        } else {
            binding.useThisSelectionButton.visibility = View.VISIBLE
            binding.useThisSelectionButton.setOnClickListener { v -> onConfirmClick(v) }
        }
        binding.addCardButton.setOnClickListener { v -> onAddCardClick(v) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * onDismissed is called after a card is marked in use and after a card is added.
     */
    interface CardListUpdateListener {
        fun onDismissed()
    }

    companion object Factory {
        /**
         * Stores the list under "creditCardList", the key that loadCreditCards reads; without it
         * the view model is never built.
         */
        fun newInstance(creditCardList: ArrayList<CreditCard>): CreditCardPickerSheet {
            return CreditCardPickerSheet().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("creditCardList", creditCardList)
                }
            }
        }
    }
}
