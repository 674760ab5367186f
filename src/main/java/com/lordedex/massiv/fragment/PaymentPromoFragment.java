/*
 * Drives the payments and promos screen. One layout holds three panels: an info panel with saved
 * cards and promo credits, an add-card panel and an edit-card panel, and screenState records which
 * one is showing. Opening add or edit slides that panel in and may set FLAG_SECURE. Back, the home
 * arrow, a successful add and a deletion all call showScreen, which slides the panel back, resets
 * the state to INFO and reloads the cards. Cards and credits are fetched through the Lordedex
 * singleton, and callbacks such as onPaymentCardsLoaded check isResumed2() before touching views.
 * onCreateView depends on the helpers that onAttach builds, and the saved bundle carries
 * screenState and the add-in-progress flag across recreation.
 */
package com.lordedex.massiv.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AnalyticsTracker2;
import app.util.AppConfig;
import app.util.AppLogger;
import app.util.AnimationUtil;
import app.util.BusinessModeHelper;
import app.util.DialogUtil;
import app.util.PrefsStore;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.Credit;
import com.lordedex.api.impl.responses.CreditBalanceInfo;
import com.lordedex.api.impl.responses.CreditCard;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.impl.responses.Settings;
import com.lordedex.api.interfaces.Error;
import com.lordedex.api.interfaces.Request;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.api.utils.error.exception.ServerException;
import com.lordedex.massiv.activity.BraintreeBrowserSwitchActivity;
import com.lordedex.massiv.activity.LoadingCapableActivity;
import com.lordedex.massiv.adapter.CreditBalanceAdapter;
import com.lordedex.massiv.adapter.CreditCardListAdapter;
import com.lordedex.massiv.bean.CreditCardInput;
import com.lordedex.massiv.util.BraintreePaymentHelper;
import com.lordedex.massiv.util.ErrorHandler;
import com.lordedex.massiv.util.RegistrationStepsManager;
import com.lordedex.massiv.view.ActionButtonsLayout;
import com.lordedex.massiv.view.ActionBottomSheetDialog;
import com.lordedex.massiv.view.DebouncingButton;
import com.lordedex.massiv.view.PaymentCardEditView;
import com.lordedex.massiv.view.PaymentCardEntryView;
import com.lordedex.massiv.view.ValidatingEditText;
import com.lordedex.massiv.view.ValidatingFormCardView;
import com.lordedex.massiv.view.ValidatingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Also acts as the add-card panel's submit listener, so onSubmit receives the card details the
 * user entered.
 */
public class PaymentPromoFragment extends BaseFragment2
        implements PaymentCardEntryView.OnPaymentCardViewSubmitListener {


    public static final String TAG = PaymentPromoFragment.class.getSimpleName();


    /**
     * Which of the three panels is showing. Its name is written to the bundle in
     * onSaveInstanceState and parsed back with valueOf in onCreateView.
     */
    enum ScreenState {

        INFO, ADD, EDIT
    }

    /**
     * Starts at INFO. showAddCard and showEditCard move it forward, and showScreen always puts it
     * back to INFO.
     */
    ScreenState screenState = ScreenState.INFO;

    @BindView(R.id.payment_promo_view)
    View paymentPromoView;
    @BindView(R.id.payment_billing_info)
    View paymentBillingInfo;
    @BindView(R.id.add_payment_frame)
    FrameLayout addPaymentFrame;
    @BindView(R.id.edit_payment_frame)
    View editPaymentFrame;

    @BindView(R.id.promo_current_balance)
    TextView promoCurrentBalance;

    @BindView(R.id.promo_code_entry)
    ValidatingEditText promoCodeEntry;

    @BindView(R.id.apply_promo_code_button)
    DebouncingButton applyPromoCodeButton;

    @BindView(R.id.promo_recycler_view)
    RecyclerView promoRecyclerView;

    @BindView(R.id.cardList)
    RecyclerView creditCardList;
    @BindView(R.id.add_card_button)
    DebouncingButton addCardButton;
    @BindView(R.id.promo_card_view)
    FrameLayout PromoCardViewFrame;
    @BindView(R.id.promos_and_referrals_view)
    FrameLayout promosAndReferralsView;
    @BindView(R.id.card_list_parent_view)
    View cardListParentView;
    @BindView(R.id.b2b_card_list_parent_view)
    View b2bParentPaymentView;
    @BindView(R.id.tv_b2b_payment_info)
    TextView textViewB2bPaymentSubTitle;

    private CreditCardListAdapter creditCardAdapter;
    private CreditBalanceAdapter promoAdapter;
    private Request cardsRequest;
    private CreditBalanceInfo creditBalanceInfo = null;
    @BindView(R.id.payment_card_edit_view)
    PaymentCardEditView paymentCardEditView;
    private RegistrationStepsManager customerSession;
    private BusinessModeHelper paymentDataSource;

    /**
     * True from the start of a non-Braintree card add until its success callback. While it is set,
     * onResume skips reloading the card list, and the flag is saved with the instance state so a
     * recreated fragment keeps skipping.
     */
    private boolean isSubmitCardProcessing = false;

    /**
     * Called from the add-card success callback to clear the flag.
     */
    public void setSubmitProcessing(boolean submitProcessing) {
        isSubmitCardProcessing = submitProcessing;
    }

    /**
     * Created in onViewCreated; onActivityResult and onSubmit both dereference it.
     */
    private BraintreePaymentHelper paymentResultHandler;

    /**
     * Receives the result of the Braintree browser-switch activity. Only RESULT_OK leaves the add
     * panel, by returning to INFO and reloading the cards; any other result keeps the form
     * showing.
     */
    private void onBraintreeResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            showScreen(screenState);
        }
    }

    /**
     * Handed to showRemoveCardSheet as the action behind its remove button, which ends in
     * deleteCard.
     */
    Function1<CreditCard, Void> deleteCardCallback = PaymentPromoFragment.this::deleteCard;

    @BindView(R.id.payment_card_view)
    PaymentCardEntryView paymentCardEntryView;

    /**
     * Forwards every activity result, whatever its request code, to the payment helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        paymentResultHandler.handleActivityResult(requireActivity(), resultCode, data);
    }

    /**
     * Builds the business-mode helper and the registration session that onCreateView and
     * refreshPaymentCards read. Attach comes before view creation, so both exist by the time they
     * are used.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        paymentDataSource = new BusinessModeHelper(PrefsStore.getInstance(context), Lordedex.Companion.getInstance());
        customerSession = RegistrationStepsManager.FACTORY.getInstance(Lordedex.Companion.getInstance(), paymentDataSource);
    }

    public PaymentPromoFragment() {
        super();
    }

    /**
     * Error path of markPaymentCardInUse. onDefaultCardToggled has already turned the switch on
     * and disabled it, so this resets the switch and shows the error.
     */
    private Unit onMarkDefaultCardError(Error error) {
        if (isResumed2()) {

            paymentCardEditView.resetDefaultSwitch();
            errorSnackbarHandler.invoke(error);
        }
        return null;
    }

    /**
     * Success path of deletePaymentCard: returns from the edit panel to INFO, which reloads the
     * list without the deleted card.
     */
    private Unit onCardDeletedRefresh() {
        if (isResumed2()) {
            showScreen(screenState);
        }
        return null;
    }

    /**
     * Click handler for the keep-card button. It ignores the clicked view and tolerates a null
     * sheet.
     */
    private static void dismissSheet(ActionBottomSheetDialog sheet, View v) {
        if (sheet != null)
            sheet.dismiss();
    }

    /**
     * Runs the callback on the card and returns null as the action's result.
     */
    private static Object runCardCallback(Function1<CreditCard, Void> cb, CreditCard card) {
        cb.invoke(card);
        return null;
    }

    /**
     * Builds a confirmation sheet from the remove-card string, the message and an action that runs
     * cb on the card. It then adds one extra keep-card button that only dismisses the sheet.
     */
    private void showRemoveCardSheet(CreditCard card, Function1<CreditCard, Void> cb,
                                     String title, String message) {

        ActionBottomSheetDialog sheetDialog = ActionBottomSheetDialog.Companion.newInstance(
                R.drawable.bottom_sheet_cancel_button_background, R.color.bottom_sheet_cancel_text_color
                , title, null, null,
                getString(R.string.remove_card), message, () -> runCardCallback(cb, card), null, null, null, null,
                R.drawable.bottom_sheet_button_background_primary_color, true);

        List buttons = new ArrayList<>();

        DebouncingButton keepCardButton = new DebouncingButton(getContext());
        keepCardButton.setText(R.string.keep_card);
        // Styles the extra button with the same background as the sheet's primary button.
        ActionButtonsLayout.Companion.styleButtons(getContext(), Collections.singletonList(keepCardButton), R.drawable.bottom_sheet_button_background_primary_color);
        keepCardButton.setOnClickListener(l -> PaymentPromoFragment.dismissSheet(sheetDialog, l));

        keepCardButton.setId(R.id.button_payment_edit_keep_card);

        buttons.add(keepCardButton);

        sheetDialog.setButtons(buttons);

        // Shows the sheet through the activity's fragment manager, without a tag.
        sheetDialog.show(getActivity2().getSupportFragmentManager(), null);
    }

    /**
     * Shows the loading dialog, then asks the API to delete the card. A failure goes to the
     * snackbar handler; a success goes to onCardDeletedRefresh.
     */
    private Void deleteCard(CreditCard card) {
        showLoadingDialog(R.string.loading_message);
        Lordedex.Companion.getInstance().deletePaymentCard(card, errorSnackbarHandler, this::onCardDeletedRefresh);
        return null;
    }

    /**
     * Reloads the card list; the results arrive in onPaymentCardsLoaded.
     */
    private void refreshPaymentCards() {
        // With deferred business payment and no valid card, onCreateView shows the B2B panel and
        // never creates creditCardAdapter. This check must therefore return before the adapter is
        // touched.
        if (paymentDataSource.hasDeferredPayment() && !customerSession.hasValidCreditCard())
            return;

        // Empties the list first so that old cards are not shown while the new load runs.
        creditCardAdapter.clearItems(false);
        // Cancels any earlier card request before a new one replaces it in cardsRequest.
        if (cardsRequest != null)
            cardsRequest.cancel(true);

        // A logged-out user gets nothing fetched, so the list stays empty.
        if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {

            showLoadingDialog(R.string.loading_message);
            cardsRequest = Lordedex.Companion.getInstance().getPaymentCards(false, errorDialogHandler, this::onPaymentCardsLoaded);
        }
    }

    /**
     * creditBalanceInfo acts as a cache: the balance is fetched only while it is null. That holds
     * on the first load and after onPromoActivated clears it.
     */
    private void refreshPromoBalance() {
        if (creditBalanceInfo == null) {
            promoAdapter.clearItems(false);
            showLoadingDialog(R.string.loading_message);
            Lordedex.Companion.getInstance().getPromoCreditBalanceInfo(errorSnackbarHandler, this::onCreditBalanceLoaded);
        }
    }

    public static PaymentPromoFragment newInstance() {
        PaymentPromoFragment fragment = new PaymentPromoFragment();
        return fragment;
    }

    /**
     * Errors go to onActivatePromoError. On success the code is passed to onPromoActivated, which
     * puts it in the success message.
     */
    private void activatePromoCode2(String promoCode) {
        showLoadingDialog(R.string.loading_message);
        Lordedex.Companion.getInstance().activatePromoCode(promoCode, this::onActivatePromoError, () -> PaymentPromoFragment.this.onPromoActivated(promoCode));
    }

    /**
     * Returns to the info panel from whichever panel the argument names, and callers pass the
     * current screenState. For example, from ADD it sets the state to INFO, slides the add frame
     * out and reloads the cards. Passing INFO only resets the title and reloads.
     */
    private void showScreen(ScreenState nextScreen) {

        // The field is reset before the switch, and the switch reads the argument rather than the
        // field.
        screenState = ScreenState.INFO;
        // Removes the screenshot block that showAddCard or showEditCard may have set.
        if (AppConfig.INSTANCE.isSecureWindowEnabled()) {
            getActivity2().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setActionBarTitleResource(R.string.menu_payments_promos);
        switch (nextScreen) {
            case ADD:

                if (paymentPromoView != null && addPaymentFrame != null) {
                    AnimationUtil.slideBackward(getContext(), paymentPromoView, addPaymentFrame);
                }
                break;

            case EDIT:

                if (paymentPromoView != null && editPaymentFrame != null) {
                    AnimationUtil.slideBackward(getContext(), paymentPromoView, editPaymentFrame);
                }
                break;
        }
        // Every return to INFO reloads the card list.
        refreshPaymentCards();
    }

    /**
     * Runs when the user is not in deferred business payment. It hides the B2B panel and shows the
     * card list, and taps on the list go to onCardSelected.
     */
    private void setupCardList() {
        b2bParentPaymentView.setVisibility(View.GONE);
        cardListParentView.setVisibility(View.VISIBLE);
        creditCardAdapter = new CreditCardListAdapter(this::onCardSelected);
        creditCardList.setAdapter(creditCardAdapter);
        // Scrolling is off in both directions, so the list does not scroll separately from the
        // rest of the screen.
        creditCardList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * Must run after ButterKnife binding, because every step touches bound views.
     */
    private void setupListeners() {
        applyPromoCodeButton.setOnClickListener(this::onApplyPromoClicked);
        // Ties the promo code entry's validation to the apply button
        new PromoCodeFormCard(getContext());
        // When only one card is allowed, the add form hides its card options.
        if (!supportsMultipleCards()) {

            paymentCardEntryView.hideCardOptions();
        }
        paymentCardEntryView.setSubmitButtonAnalytic(getString(R.string.payments_submit_credit_card_selected));
        paymentCardEntryView.setSubmitButtonListener(this);
        addCardButton.setAnalytic(getString(R.string.payments_add_credit_card_selected));
        addCardButton.setOnClickListener(this::onAddCardClicked);
    }

    /**
     * A validating form whose button and validated field are this fragment's bound apply button
     * and promo entry. It can therefore only be built after binding.
     */
    private class PromoCodeFormCard extends ValidatingFormCardView {

        public PromoCodeFormCard(Context context) {
            super(context);

            initialize();
        }

        @Override
        protected DebouncingButton getDebouncingButton() {
            return applyPromoCodeButton;
        }

        @Override
        protected List<? extends ValidatingView> getValidatingViews() {
            return Collections.singletonList(promoCodeEntry);
        }
    }

    /**
     * Sets panel visibility straight from screenState, without animation. Because onCreateView
     * calls it after restoring the state, a restored ADD or EDIT state reopens that panel.
     */
    private void updateVisibility() {
        int infoVisibility = View.GONE;
        int addVisibility = View.GONE;
        int editVisibility = View.GONE;
        switch (screenState) {
            case ADD:
                addVisibility = View.VISIBLE;
                break;
            case EDIT:
                editVisibility = View.VISIBLE;
                break;
            default:
                infoVisibility = View.VISIBLE;
                break;
        }
        paymentPromoView.setVisibility(infoVisibility);
        addPaymentFrame.setVisibility(addVisibility);
        editPaymentFrame.setVisibility(editVisibility);
    }

    /**
     * Promo credit list. Nested scrolling is off so that it scrolls together with the page.
     */
    private void setupPromoList() {
        promoAdapter = new CreditBalanceAdapter();
        promoRecyclerView.setAdapter(promoAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        promoRecyclerView.setLayoutManager(linearLayoutManager);
        promoRecyclerView.setNestedScrollingEnabled(false);
        promoRecyclerView.setHasFixedSize(true);
    }

    /**
     * Opens the add panel. It sets the state to ADD, may set FLAG_SECURE so the window cannot be
     * captured, clears the form and slides it in.
     */
    private void showAddCard() {
        screenState = ScreenState.ADD;
        if (AppConfig.INSTANCE.isSecureWindowEnabled()) {

            getActivity2().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setActionBarTitleResource(R.string.payment_add_card);
        paymentCardEntryView.clearFields();
        if (paymentPromoView != null && addPaymentFrame != null) {
            AnimationUtil.slideForward(getContext(), paymentPromoView, addPaymentFrame);
        }
        // Customer info and the country code from settings are filled in only when a customer
        // object exists and the session also reports a login.
        if (Lordedex.Companion.getInstance().getLoggedInCustomer() != null) {

            if (Lordedex.Companion.getInstance().isCustomerLoggedIn()) {
                Customer currentCustomer =
                        Lordedex.Companion.getInstance().getLoggedInCustomer();
                String command =
                        Lordedex.Companion.getInstance().getSettings().getCountryCode();

                paymentCardEntryView.setCustomerInfo(currentCustomer, command);
            }
        }
    }

    /**
     * Opens the edit panel for the given card. It binds a default-switch listener and a delete
     * callback to that card before sliding the panel in.
     */
    private void showEditCard(CreditCard card) {
        screenState = ScreenState.EDIT;

        CompoundButton.OnCheckedChangeListener defaultSwitchListener = (compoundButton, checked) -> onDefaultCardToggled(card, compoundButton, checked);

        // When delete is pressed, the edit view reports whether the card is the default.
        Function1<Boolean, Void> cb = defaultCard -> onDeleteCardConfirmed(card, defaultCard);

        paymentCardEditView.bindCard(card, defaultSwitchListener, cb);
        if (AppConfig.INSTANCE.isSecureWindowEnabled()) {


            getActivity2().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setActionBarTitleResource(R.string.payment_edit_card);
        if (paymentPromoView != null && editPaymentFrame != null) {
            AnimationUtil.slideForward(getContext(), paymentPromoView, editPaymentFrame);
        }
    }

    /**
     * A default card cannot be removed, so the user only gets a toast. Any other card goes through
     * the confirmation sheet, whose remove action calls deleteCard.
     */
    private Void onDeleteCardConfirmed(CreditCard card, Boolean defaultCard) {
        if (defaultCard) {
            ToastUtils.show(getContext(), getString(R.string.payment_delete_default_error));
        } else {
            showRemoveCardSheet(card, deleteCardCallback, getString(R.string.remove_card_confirm),
                    getString(R.string.payments_remove_confirm_credit_card_selected));
        }
        return null;
    }

    /**
     * Server setting that chooses between a full card list and a single card in use.
     */
    private boolean supportsMultipleCards() {
        return Lordedex.Companion.getInstance().getSettings().getSupportForMultiplePaymentCards();
    }

    /**
     * Fills the list from the fetched cards in one of three ways, and only while the fragment is
     * resumed.
     */
    private Unit onPaymentCardsLoaded(List<CreditCard> cards) {
        if (isResumed2()) {
            dismissLoading();
            // If no cards come back while the session says a valid card exists, the user gets an
            // alert and the list stays empty.
            if (cards.isEmpty() && customerSession.hasValidCreditCard()) {
                DialogUtil.buildAlert(getContext(), getString(R.string.no_credit_card_in_use), "", getString(R.string.ok)).show();
            } else if (supportsMultipleCards()) {
                creditCardAdapter.addItems(Collections.unmodifiableList(cards), false);
            } else {
                // Single-card mode shows only the card that BraintreePaymentHelper picks as in
                // use, taken from a copy of the results, and shows the add button.
                List<CreditCard> collectingCard = new ArrayList<>(cards);
                CreditCard card = BraintreePaymentHelper.findCardInUse(collectingCard);
                addCardButton.setVisibility(View.VISIBLE);
                creditCardAdapter.addItems(Collections.singletonList(card), false);
            }
        }
        return null;
    }

    /**
     * Caches the result even when the fragment is not resumed, so refreshPromoBalance will not
     * fetch it again; the views update only while resumed.
     */
    private Unit onCreditBalanceLoaded(CreditBalanceInfo balanceInfo) {
        creditBalanceInfo = balanceInfo;
        if (isResumed2()) {
            dismissLoading();
            if (balanceInfo != null) {
                List<Credit> unfilteredCredits = balanceInfo.getCredits();
                List<Credit> credits = new ArrayList<>();
                Date date = new Date();
                // Drops credits whose expiry has already passed. With the time at noon, a credit
                // expiring at 11:00 is removed and one expiring at 13:00 stays; one expiring at
                // exactly the current instant stays, because before() is strict.
                for (Credit credit : unfilteredCredits) {
                    if (!credit.getExpiresAt().before(date)) credits.add(credit);
                }
                // The balance text is the server's usable-balance string, not a total of the
                // filtered list.
                promoCurrentBalance.setText(balanceInfo.getUsableBalanceAmountString());
                promoAdapter.addItems(credits, false);
            }
        }
        return null;
    }

    /**
     * Success path of activatePromoCode2.
     */
    private Unit onPromoActivated(String promoCode) {
        if (isResumed2()) {
            dismissLoading();
            promoCodeEntry.clearText();
            showPromoMessage(getString(R.string.promo_success, promoCode));
        }
        // Clearing the cache forces refreshPromoBalance to fetch the new balance. This runs
        // whether or not the fragment is resumed.
        if (creditBalanceInfo != null) {
            creditBalanceInfo = null;
        }
        refreshPromoBalance();
        return Unit.INSTANCE;
    }

    /**
     * Shows the server's own message when the error is a ServerException that has a message.
     * Otherwise it shows the generic invalid-code text.
     */
    private Unit onActivatePromoError(Error error) {
        if (isResumed2()) {
            dismissLoading();
            Throwable throwable = error.getThrowable();
            if (throwable instanceof ServerException && throwable.getMessage() != null) {
                String message = ErrorHandler.getServerErrorMessage((ServerException) throwable, getContext());
                showPromoMessage(message);
            } else {
                showPromoMessage(getString(R.string.promo_invalid));
            }
        }
        return null;
    }

    /**
     * Success callback for markPaymentCardInUse; nothing more is done.
     */
    private static Unit emptyResult() {
        return null;
    }

    /**
     * Key listener attached in onResume. Outside INFO it consumes the back key on key-up only and
     * returns to the info panel; in every other case the event passes on.
     */
    private boolean onBackKeyPressed(View v, int keyCode, KeyEvent event) {
        if (screenState != ScreenState.INFO) {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                showScreen(screenState);
                return true;
            }
        }
        return false;
    }

    /**
     * Alert with an empty title, the given message and a done button.
     */
    private void showPromoMessage(String message) {
        DialogUtil.buildAlert(getContext(), "", message, getString(R.string.promo_success_done)).show();
    }

    /**
     * Handles a tap on a listed card. Multi-card mode opens the card for editing; single-card mode
     * opens the add panel instead and logs the add-card event.
     */
    private Unit onCardSelected(CreditCard card) {
        if (supportsMultipleCards()) {
            AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.payments_edit_credit_card_selected), "button");
            showEditCard(card);
        } else {
            AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.payments_add_credit_card_selected), "button");
            showAddCard();
        }
        return null;
    }

    private void onApplyPromoClicked(View v) {
        activatePromoCode2(promoCodeEntry.getText());
    }

    /**
     * When no card is listed yet, the add form's default-card switch is locked before the panel
     * opens.
     */
    private void onAddCardClicked(View v) {
        if (creditCardAdapter.getItemCount() == 0) {
            paymentCardEntryView.lockDefaultCardSwitch();
        }
        showAddCard();
    }

    /**
     * Only switching on has an effect, and switching off is ignored. The switch is disabled while
     * the request runs, and onMarkDefaultCardError re-enables it by resetting it if the request
     * fails.
     */
    private void onDefaultCardToggled(CreditCard card, CompoundButton compoundButton, boolean checked) {
        if (checked) {

            AnalyticsTracker2.trackAnalyticsEvent(getString(R.string.payments_change_default_credit_card_selected), "button");
            paymentCardEditView.disableDefaultSwitch();
            Lordedex.Companion.getInstance().markPaymentCardInUse(card
                    , this::onMarkDefaultCardError, PaymentPromoFragment::emptyResult);
        }
    }

    /**
     * Inflates and binds the layout, restores the saved state, chooses between the card panel and
     * the B2B panel, then wires up the lists and listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logFragmentLifecycle("onCreateView " + getClass().getSimpleName());
        View view = inflater.inflate(R.layout.fragment_payment_promo, container, false);

        viewUnbinder = ButterKnife.bind(this, view);

        // When the promo entry card is hidden, the promos view is anchored directly below the
        // billing info instead.
        if (!AppConfig.INSTANCE.getShouldShowEnterPromoCards2()) {
            PromoCardViewFrame.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) promosAndReferralsView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.payment_billing_info);
        }

        // Restores the panel and the add-in-progress flag that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            String savedScreen = savedInstanceState.getString("com.gigcarshare.PaymentPromoScreenShowing");
            if (savedScreen != null) {
                screenState = ScreenState.valueOf(savedScreen);
            }
            isSubmitCardProcessing = savedInstanceState.getBoolean("com.gigcarshare.isSubmitCardProcessing", false);
        }

        // Same condition as the early return in refreshPaymentCards: deferred business payment
        // with no valid card shows the B2B info and leaves the card list unset.
        if (paymentDataSource.hasDeferredPayment() && !customerSession.hasValidCreditCard()) {

            Customer customer = Lordedex.Companion.getInstance().getLoggedInCustomer();
            cardListParentView.setVisibility(View.GONE);
            b2bParentPaymentView.setVisibility(View.VISIBLE);
            // The business entity's name fills both placeholders of the string.
            textViewB2bPaymentSubTitle.setText(getString(R.string.b2b_payments_placeholder_string,
                    customer.getBusinessEntity().getName(), customer.getBusinessEntity().getName()));

        } else {
            setupCardList();
        }
        setupPromoList();

        // Runs after screenState has been restored.
        updateVisibility();
        setupListeners();

        setHasOptionsMenu(true);
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The toolbar home arrow behaves like back: outside INFO it returns to the info panel and
     * consumes the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (screenState != ScreenState.INFO) {

            if (item.getItemId() == android.R.id.home) {
                showScreen(screenState);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the cards unless an add is in progress, and reloads the promo balance only if it is
     * not cached. It then makes the root view focusable so the view receives the back key.
     */
    @Override
    public void onResume() {
        setActionBarTitleResource(R.string.menu_payments_promos);
        super.onResume();
        if (!isSubmitCardProcessing)
            refreshPaymentCards();
        refreshPromoBalance();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(this::onBackKeyPressed);
    }

    /**
     * These keys must match the ones onCreateView reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("com.gigcarshare.PaymentPromoScreenShowing", screenState.toString());
        outState.putBoolean("com.gigcarshare.isSubmitCardProcessing", isSubmitCardProcessing);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        paymentResultHandler = new BraintreePaymentHelper();
    }


    /**
     * With the Braintree provider, card entry goes through a separate activity whose result lands
     * in onBraintreeResult. Other providers add the card here and return to INFO on success if the
     * fragment is resumed.
     */
    @Override
    public void onSubmit(CreditCardInput input) {
        if (Lordedex.Companion.getInstance().getSettings().getPaymentProvider() ==
                Settings.PaymentProvider.BRAINTREE) {
            browserSwitchLauncher.launch(BraintreeBrowserSwitchActivity.createIntent(getContext(), input));
        } else {
            showLoadingDialog(R.string.progress_message_adding_card);
            // Set before the call so that onResume does not reload the list while the add is
            // running.
            isSubmitCardProcessing = true;
            paymentResultHandler.addCreditCard(this,
                    getActivity2(), input,
                    new LoadingCapableActivity.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            setSubmitProcessing(false);
                            if (isResumed2()) {
                                PaymentPromoFragment.this.dismissLoading();
                                PaymentPromoFragment.this.showScreen(screenState);
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        }
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private final ActivityResultLauncher<Intent> browserSwitchLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onBraintreeResult
    );

}
