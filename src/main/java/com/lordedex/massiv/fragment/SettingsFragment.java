/*
 * Settings screen for the logged-in customer. Personal profiles can edit their contact details and
 * privacy choices, and business profiles see company details and pick a default approver manager.
 * onCreateView builds a ProfileViewModel and observes four streams from it: state, managers,
 * policy documents and network status. Click handlers call into the view model, and handleResult
 * turns each SettingsData into a loading dialog, an error toast, a confirmation sheet or a profile
 * refresh. The two consent flags decide whether the save button is visible, and a successful save
 * clears them.
 */
package com.lordedex.massiv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.Picasso;
import app.privacy.PrivacyOptionUtils;
import app.util.AppConfig;
import app.util.AppLogger;
import app.util.BusinessModeHelper;
import app.util.FragmentNavigator;
import app.util.KeyboardUtils;
import app.util.LanguageHelper;
import app.util.PrefsStore;
import app.util.PrivacyConsent;
import app.util.UrlUtils;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.Customer;
import com.lordedex.api.impl.responses.PrivacyOption;
import com.lordedex.api.impl.responses.PrivacyPolicyDocument;
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager;
import com.lordedex.api.interfaces.Lordedex;
import com.lordedex.massiv.adapter.ApproverSpinnerAdapter;
import com.lordedex.massiv.activity.MainActivity;
import com.lordedex.massiv.util.MainActivityRouter;
import com.lordedex.massiv.view.SettingsPolicyView;

import app.ui.binding.SettingsBinding;

import app.viewmodel.ProfileViewModel;
import app.viewmodel.SettingsData;
import app.viewmodel.SettingsOperation;

import app.viewmodel2.ProfileRegistrationViewModelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class SettingsFragment extends BaseFragment2 implements MessageBottomSheet.MessageClickListener {
    /**
     * This stays null until showPrivacyOptions receives a non-empty list, which is why
     * submitChanges checks it before reading decisions.
     */
    private SettingsPolicyView policyView;
    SettingsBinding binding;
    private ProfileViewModel viewModel;
    /**
     * Set by newInstance, or taken from MainActivity in resetAll; it is not kept in the arguments,
     * so after the fragment is recreated it may be null.
     */
    private MainActivityRouter controller;
    private ApproverSpinnerAdapter approverAdapter;
    /**
     * Set by the edit view's change listener. Together with policyAccepted it decides whether the
     * save button is shown.
     */
    private boolean lopdAccepted = false;
    private boolean policyAccepted = false;
    /**
     * The same list instance is handed to the approver adapter, so it is refilled in place with
     * clear and addAll and never reassigned; the adapter keeps seeing the current contents.
     */
    private final ArrayList<ApproverManager> approverManagers = new ArrayList<>();

    private void showPrivacyOptions(List<PrivacyOption> privacyOptions) {
        // An empty or null list, or a fragment with no context, leaves the privacy section
        // untouched.
        if (privacyOptions == null || privacyOptions.isEmpty()) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // Whether the header shows is decided by PrivacyOptionUtils from the options; each
        // successful call adds another policy view to policyFrame.
        binding.privacyHeader.setVisibility(PrivacyOptionUtils.shouldHideHeader(privacyOptions) ? View.GONE : View.VISIBLE);
        policyView = new SettingsPolicyView(getContext());
        binding.policyFrame.addView(policyView);
        policyView.setPrivacyOptions(privacyOptions);
        policyView.setOnPolicyChangeListener(this::onPolicyChanged);
    }

    private void bindClickListeners() {
        // Mapping of the controls: the edit view's submit button asks for a password reset, the
        // save button submits changes, the cancel button calls resetAll and the optional button
        // opens account deletion.
        binding.editUserInfoView.submitButton.setOnClickListener(this::onPasswordClick);
        binding.saveChangesButton.setOnClickListener(this::onSubmitClick);
        binding.editUserInfoView.cancelButton.setOnClickListener(this::onResetClick);
        binding.editUserInfoView.optionalButton.setOnClickListener(this::onDeleteAccountClick);
    }

    /**
     * The sheet is added under its class's simple name, so removeConfirmFragment can find it by
     * that tag; this fragment is its click listener, so onConfirm removes it.
     */
    private void showConfirmFragment(String message, String title) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        final MessageBottomSheet messageBottomSheet = MessageBottomSheet.Companion.newInstance(message, title);
        messageBottomSheet.setClickListener(this);
        transaction.add(messageBottomSheet, MessageBottomSheet.class.getSimpleName());
        transaction.commit();
    }

    /**
     * Here progress means that a consent choice is pending, and it is shown by making the save
     * button visible.
     */
    private void showProgress() {
        binding.saveChangesButton.setVisibility(View.VISIBLE);
    }

    private void resetAll() {
        viewModel.loadReservationSteps();
        // The router is looked up from MainActivity only if none was given; with any other host it
        // stays null and only the reload happens.
        if (controller == null && getActivity() instanceof MainActivity) {
            controller = ((MainActivity) getActivity()).getFlowController();
        }
        if (controller != null) {
            // proceedIfOnline is passed a callback that does nothing.
            controller.proceedIfOnline(() -> null, true, null, true);
        }
    }

    private void setToolbarTitle() {
        setActionBarTitleResource(R.string.menu_settings);
    }

    private void updateAccountButtons() {
        // The cancel button and the status text are shown only when licence updates are enabled
        // and the licence is about to expire.
        if (viewModel.isDriversLicenseUpdateEnabled() && viewModel.isLicenseAboutToExpire()) {
            binding.editUserInfoView.cancelButton.setVisibility(View.VISIBLE);
            binding.editUserInfoView.statusText.setVisibility(View.VISIBLE);
        } else {
            binding.editUserInfoView.cancelButton.setVisibility(View.GONE);
            binding.editUserInfoView.statusText.setVisibility(View.GONE);
        }
    }

    private void openDeleteAccount() {
        final String customerAccountDeletionUrl = Lordedex.Companion.getInstance().getSettings().getCustomerAccountDeletionUrl();
        final Customer customer = Lordedex.Companion.getInstance().getLoggedInCustomer();

        // Both a non-empty deletion URL and a logged-in customer are required; otherwise the click
        // does nothing.
        if (customerAccountDeletionUrl == null || customerAccountDeletionUrl.isEmpty() ||
                customer == null) {
            return;
        }

        WebViewFragment webViewFragment = new WebViewFragment();
        final HashMap<String, String> queryParams = new HashMap<>();
        // The customer id and the current language are added as query parameters, so the deletion
        // page opens for this account in the user's language.
        queryParams.put("id", String.valueOf(customer.getId()));
        queryParams.put("language", LanguageHelper.getLanguage());
        String url = UrlUtils.buildURI(customerAccountDeletionUrl, queryParams).toString();

        webViewFragment.setUrl(url);
        webViewFragment.setActionBarTitle(getString(R.string.delete_account));

        // The web page is put into content_frame through the parent fragment manager, where this
        // settings fragment is shown.
        FragmentNavigator.replaceInContainer(getParentFragmentManager(),
                R.id.content_frame, webViewFragment, WebViewFragment.TAG, true);
    }

    private void removeConfirmFragment() {
        // Uses the same tag as showConfirmFragment; if no sheet is showing, nothing is removed.
        final Fragment fragment = getChildFragmentManager().findFragmentByTag(MessageBottomSheet.class.getSimpleName());
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    private int getProgressMessage(SettingsOperation operation) {
        // SAVE and LINK_BUSINESS_PROFILE share the saving message. Every operation not listed,
        // including DEFAULT_APPROVER_MANAGER, gets the default resend-pin message.
        switch (operation) {
            case CHANGE_PASSWORD:
                return R.string.progress_message_sending_change_password_request;
            case SAVE:
            case LINK_BUSINESS_PROFILE:
                return R.string.progress_message_saving_changes;
            case GET_RESERVATION_STEPS:
                return R.string.progress_loading_title;
            case GET_BUSINESS_PRIVACY_POLICY:
                return R.string.progress_message_retrieving_policy_documents;
            default:
                return R.string.progress_message_sending_resend_pin_request;
        }
    }

    private void updateProgress(boolean lopdPolicyAccepted, boolean policyChangeAccepted) {
        // The button shows if either consent is pending: lopd true with policy false shows it, and
        // both false hide it.
        boolean isLoading = lopdPolicyAccepted || policyChangeAccepted;
        if (isLoading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    private void hideProgress() {
        binding.saveChangesButton.setVisibility(View.GONE);
    }

    private void handleResult(SettingsData result) {
        // A progress state opens the dialog only when its operation is known. Every other state
        // first closes the dialog and then handles either the error or the success.
        if (result.getShowProgress()) {
            if (result.getOperation() != null) {
                showLoadingDialog(getProgressMessage(result.getOperation()));
            }
        } else {
            dismissLoading();
            if (result.getError() != null) {
                errorSnackbarHandler.invoke(result.getError());
                // When saving the default approver fails, the spinner goes back to the view
                // model's default index, so the failed choice is not left selected.
                if (result.getOperation() == SettingsOperation.DEFAULT_APPROVER_MANAGER) {
                    binding.managerListSpinner.setSelection(viewModel.indexOfDefaultApprover(approverManagers));
                }
            } else if (result.getOperation() != null) {
                switch (result.getOperation()) {
                    case CHANGE_PASSWORD:
                        showConfirmFragment(result.getMessage(), null);
                        break;
                    case SAVE:
                        // After a save, both consent flags are cleared so the save button hides
                        // until the user changes something again.
                        lopdAccepted = false;
                        policyAccepted = false;
                        if (result.getCustomer() != null) {
                            showCustomer(result.getCustomer());
                        }
                        hideProgress();
                        break;
                    case LINK_BUSINESS_PROFILE:
                        binding.editUserInfoView.setInviteCodeVisible(false);
                        hideProgress();
                        showConfirmFragment(getString(R.string.settings_link_business_profile_success_message), getString(R.string.settings_link_business_profile_success));
                        ((MainActivity) requireActivity()).refreshCustomer();
                        break;
                }
            } else if (result.getCustomer() != null) {
                showCustomer(result.getCustomer());
            }
        }
    }

    private void setApproverManagers(List<ApproverManager> list) {
        approverManagers.clear();
        approverManagers.addAll(list);
        // The selection is set from the view model's default index for the new list before the
        // adapter is told the data changed.
        binding.managerListSpinner.setSelection(viewModel.indexOfDefaultApprover(approverManagers));
        approverAdapter.notifyDataSetChanged();
    }

    private void showPolicyUpdate(List<PrivacyPolicyDocument> list) {
        binding.policyDocumentView.setVisibility(View.VISIBLE);
        // The business policy documents are shown with the LOPD update checkbox text.
        binding.policyDocumentView.showPolicyDocuments(list, R.string.lopd_policy_update_checkbox);
        binding.policyDocumentView.setHeader(getString(R.string.business_policy_header));
    }

    private void setSubmitEnabled(Boolean enabled) {
        // Network status enables or disables only the approver spinner.
        binding.managerListSpinner.setEnabled(enabled);
    }

    private void onUserInfoChanged(boolean accepted) {
        lopdAccepted = accepted;
        updateProgress(lopdAccepted, policyAccepted);
    }

    /**
     * Returns null as the Kotlin Unit result that the policy view's listener type expects.
     */
    private Unit onPolicyChanged(Boolean accepted) {
        policyAccepted = accepted;
        updateProgress(lopdAccepted, policyAccepted);
        return null;
    }

    private void onPasswordClick(View view) {
        requestPasswordChange();
    }

    private void onSubmitClick(View view) {
        submitChanges();
    }

    private void onResetClick(View view) {
        resetAll();
    }

    private void onDeleteAccountClick(View view) {
        openDeleteAccount();
    }

    /**
     * privacyOptions must not be null, because it is copied into an ArrayList. The list goes into
     * the arguments and survives the fragment being recreated, but the controller is only stored
     * in the field.
     */
    public static SettingsFragment newInstance(List<PrivacyOption> privacyOptions, MainActivityRouter controller) {
        SettingsFragment settingsFragment = new SettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("com.gigcarshare.PRIVACY_OPTION_LIST", new ArrayList<>(privacyOptions));
        settingsFragment.setArguments(arguments);
        settingsFragment.controller = controller;
        return settingsFragment;
    }

    private void requestPasswordChange() {
        viewModel.sendPasswordReset();
    }

    private void submitChanges() {
        // With no policy view the decision map is null; the consent flag is then left alone and
        // null is sent with the save.
        Map<PrivacyOption, Boolean> privacyDecision = policyView != null ? policyView.getPrivacyDecisions() : null;
        if (getActivity() != null && getActivity().getApplication() != null && isAdded()) {
            // Consent is recorded only when no decision is false. An empty map also passes, and
            // {A:true, B:false} does not, though that map is still sent with the profile save.
            if (privacyDecision != null && !privacyDecision.containsValue(false)) {
                PrivacyConsent.setAccepted(true);
            }
        }
        // The profile is saved only when the inputs are valid and something has changed. The
        // invite-code link below is checked separately, so one click can start both requests.
        if (binding.editUserInfoView.validateInputs() && binding.editUserInfoView.hasUnsavedChanges()) {
            viewModel.saveProfile(binding.editUserInfoView.getPhoneNumber(), binding.editUserInfoView.getAddress(), binding.editUserInfoView.getMembershipNumber(), privacyDecision);
        }

        if (binding.editUserInfoView.getInviteCode() != null && binding.editUserInfoView.hasInviteCode()) {
            viewModel.linkBusinessProfile(binding.editUserInfoView.getInviteCode());
        }
    }

    private void showCustomer(Customer customer) {
        if (customer == null) {
            return;
        }
        // The logo is hidden first and shown again only when the business entity has a logo URL,
        // so a logo from a previous customer does not stay on screen.
        binding.userInfo.businessLogo.setVisibility(View.GONE);
        // Business profiles load the privacy policy and hide the edit form. Their email field
        // shows the full name and their phone field shows the business email.
        if (viewModel.isProfileTypeSupported()) {
            viewModel.loadPrivacyPolicy();
            binding.userInfo.settingsEmail.setText(customer.getFullName());
            binding.userInfo.settingsPhone.setText(customer.getBusinessEmail());
            binding.userInfo.b2bSettingInfo.setVisibility(View.VISIBLE);
            binding.editUserInfoView.setVisibility(View.GONE);
            if (customer.getBusinessEntity() != null) {
                binding.userInfo.settingsName.setText(customer.getBusinessEntity().getName());
                if (customer.getBusinessEntity().getLogoURL() != null) {
                    binding.userInfo.businessLogo.setVisibility(View.VISIBLE);
                    Picasso.with(requireContext()).load(customer.getBusinessEntity().getLogoURL()).into(binding.userInfo.businessLogo);
                }
                // The approver picker is set up only when manager approval is on. The adapter
                // reads approverManagers, which the managers stream fills through
                // setApproverManagers after loadApproverManagers.
                if (customer.getBusinessEntity().isMangerApprovalEnabled()) {
                    approverAdapter = new ApproverSpinnerAdapter(requireContext(), approverManagers);
                    approverAdapter.setDropDownViewResource(R.layout.manager_approver_spinner_dropdown_item);
                    binding.managerListSpinner.setAdapter(approverAdapter);
                    binding.managerListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // Entries with a negative id, or the one already marked as default,
                            // send no request, so setting the selection in code to the current
                            // default does not post it again.
                            if (approverManagers.get(position).getId() >= 0 && !approverManagers.get(position).getDefault()) {
                                viewModel.setDefaultApproverManager(approverManagers.get(position));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    viewModel.loadApproverManagers();
                    binding.managersCard.setVisibility(View.VISIBLE);
                }
            }
        } else {
            binding.userInfo.b2bSettingInfo.setVisibility(View.GONE);
            binding.userInfo.settingsName.setText(customer.getFullName());
            binding.userInfo.settingsEmail.setText(customer.getEmail());
            binding.userInfo.settingsPhone.setText(customer.getPhoneNumber());
            // The phone text is hidden when phone editing is enabled and shown when it is not.
            binding.userInfo.settingsPhone.setVisibility(viewModel.isPhoneNumberEditEnabled() ? View.GONE : View.VISIBLE);
            binding.editUserInfoView.setUserInfo(customer.getPhoneNumber(), customer.getMailingAddressDisplay(), customer.getMembershipNumber());
            // Edits in the form call onUserInfoChanged, which updates lopdAccepted and whether the
            // save button is visible.
            binding.editUserInfoView.setUserInfoChangeListener(this::onUserInfoChanged);
        }
    }

    @Override
    public void onConfirm() {
        removeConfirmFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FLAG_SECURE is added only when the app config enables it, and onDestroy clears it under
        // the same condition.
        if (AppConfig.INSTANCE.isSecureWindowEnabled() && getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
        AppLogger.logFragmentLifecycle("onCreateView " + this.getClass().getSimpleName());
        binding = SettingsBinding.inflate(inflater, container, false);
        // This needs an attached activity, because getActivity().getApplication() is read
        // directly.
        ProfileRegistrationViewModelFactory factory = new ProfileRegistrationViewModelFactory(getActivity().getApplication(),
                Lordedex.Companion.getInstance(), new BusinessModeHelper(PrefsStore.getInstance(requireContext()), Lordedex.Companion.getInstance()));
        // The view model is scoped to this fragment, so it survives the view being recreated and
        // keeps its state.
        viewModel = new ViewModelProvider(this, factory).get(ProfileViewModel.class);
        // The invite code and the privacy options from the arguments apply only to profiles that
        // are not the business type.
        if (!viewModel.isProfileTypeSupported()) {
            binding.editUserInfoView.setInviteCodeVisible(viewModel.isPersonalBusinessEnabled());
            if (getArguments() != null && getArguments().containsKey("com.gigcarshare.PRIVACY_OPTION_LIST")) {
                List<PrivacyOption> list = getArguments().getParcelableArrayList("com.gigcarshare.PRIVACY_OPTION_LIST");
                showPrivacyOptions(list);
            }
        }
        updateAccountButtons();
        // The observers are tied to the view's lifecycle, so they are removed when the view is
        // destroyed and are not added twice when it is rebuilt.
        viewModel.getState().observe(getViewLifecycleOwner(), this::handleResult);
        viewModel.getManagers().observe(getViewLifecycleOwner(), this::setApproverManagers);
        viewModel.getPolicyDocuments().observe(getViewLifecycleOwner(), this::showPolicyUpdate);
        viewModel.getNetworkStatus().observe(getViewLifecycleOwner(), this::setSubmitEnabled);
        // The save button starts hidden and appears only once a consent choice is pending.
        hideProgress();
        bindClickListeners();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, and getActivity may already be null, hence the checks.
        if (AppConfig.INSTANCE.isSecureWindowEnabled() && getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.hideKeyboardFromActivity(getActivity());
    }

    @Override
    public void onPause() {
        // Stops the network observer before pausing; onResume starts it again with observeNetwork,
        // so the two calls stay paired.
        viewModel.disposeObserver();
        super.onPause();
    }

    @Override
    public void onResume() {
        // The title is set again on every resume, so returning from another screen puts the
        // settings title back.
        setToolbarTitle();
        super.onResume();
        viewModel.observeNetwork(requireContext());
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Keeps the keyboard hidden when the screen opens and resizes the layout when the
            // keyboard appears.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
