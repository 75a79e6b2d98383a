/*
 * Registration screen that collects the sign-up fields, sends them to SignUpViewModel and renders
 * its two LiveData streams: a shared loading/error/message state and a sign-up state with
 * per-field errors and a route. The button builds a SignUpRequest from trimmed field text plus the
 * state ID chosen in RegisterStateDialog. When a SignUp route arrives, the activity calls each
 * field's error-state change on the view model and then hands off to LoginActivity. Field errors
 * clear as the user types or picks a state.
 */
package com.ri.rechargeportal.presentation.register

import android.os.Bundle
import com.ri.rechargeportal.databinding.ActivitySignupBinding
import com.ri.rechargeportal.domain.register.model.SignUpRequest
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.login.LoginActivity
import com.ri.rechargeportal.presentation.register.dialog.RegisterStateDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignUpActivity : BaseActivity() {
    private lateinit var binding: ActivitySignupBinding
    private val viewModel: SignUpViewModel by viewModel()
    /**
     * ID of the state picked in the dialog; etState only shows its name. It stays null until a
     * pick and is kept across recreation through the saved-instance bundle.
     */
    private var selectedStateID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the click listeners exist, so a request built after recreation still
        // carries the earlier pick.
        selectedStateID = savedInstanceState?.getString("selected_state_id")
        binding = ActivitySignupBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initClickListeners()
        handleTextChangeUI()

        // Registered after the binding is attached, because both handlers write to its views.
        viewModel.uiState.observe(this) { handleCommonUiState(it) }
        viewModel.signUpUiState.observe(this) { handleSignUpUiState(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("selected_state_id", selectedStateID)
    }

    fun handleCommonUiState(uiState: SignUpViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleResponseMessage(uiState.message)
    }

    fun handleSignUpUiState(uiState: SignUpViewModel.SignUpUiState) {
        handleRoute(uiState.route)
        handleAllFieldErrors(uiState)
    }

    private fun handleRoute(route: SignUpViewModel.SignUpRoute?) {
        // A null route returns early, so onRouted below runs only after a real route has been
        // handled.
        when (route ?: return) {
            is SignUpViewModel.SignUpRoute.SignUp -> onClickSignUp()
        }
        viewModel.onRouted()
    }

    private fun initClickListeners() {
        binding.btnSignup.setOnClickListener {
            val request = SignUpRequest(
                firstName = binding.etFirstName.text.toString().trim(),
                personName = binding.etPersonalName.text.toString().trim(),
                mobileNumber = binding.etPhone.text.toString().trim(),
                whatsAppNumber = binding.etWhatsAppNo.text.toString().trim(),
                email = binding.etEmail.text.toString().trim(),
                address = binding.etAddress.text.toString().trim(),
                city = binding.etCity.text.toString().trim(),
                state = selectedStateID,
                postCode = binding.etPinCode.text.toString().trim(),
                referId = binding.etReferralCode.text.toString().trim()
            )

            // The request carries only the state ID, so the visible state name is passed alongside
            // it.
            viewModel.onSignUpClick(
                request = request,
                stateName = binding.etState.text.toString().trim()
            )
        }

        binding.etState.setOnClickListener {
            RegisterStateDialog { stateItem ->
                selectedStateID = stateItem.id
                binding.etState.setText(stateItem.name)
                // etState is filled by this dialog rather than by typing, so its error is cleared
                // here instead of in handleTextChangeUI.
                binding.textInputLayoutState.error = null
                binding.textInputLayoutState.isErrorEnabled = false
            }.show(supportFragmentManager, "StateDialog")
        }
    }

    /**
     * Each TextInputLayout gets the matching error from the state. The referral code has no error
     * field and is never flagged here.
     */
    private fun handleAllFieldErrors(uiState: SignUpViewModel.SignUpUiState) {
        setTextInputError(binding.textInputLayoutFirstName, uiState.firstNameError)

        setTextInputError(binding.textInputLayoutPersonalName, uiState.personNameError)

        setTextInputError(binding.textInputLayoutEmail, uiState.emailError)

        setTextInputError(binding.textInputLayoutPhone, uiState.mobileNumberError)

        setTextInputError(binding.textInputLayoutWhatsAppNo, uiState.whatsAppNumberError)

        setTextInputError(binding.textInputLayoutCity, uiState.cityError)

        setTextInputError(binding.textInputLayoutState, uiState.stateError)

        setTextInputError(binding.textInputLayoutAddress, uiState.addressError)

        setTextInputError(binding.textInputLayoutPinCode, uiState.pinCodeError)
    }

    /**
     * Every typed field except the referral code clears its own error on change. State is handled
     * by the dialog callback instead.
     */
    private fun handleTextChangeUI() {
        clearErrorOnTextChange(binding.etPersonalName, binding.textInputLayoutPersonalName)

        clearErrorOnTextChange(binding.etEmail, binding.textInputLayoutEmail)

        clearErrorOnTextChange(binding.etFirstName, binding.textInputLayoutFirstName)

        clearErrorOnTextChange(binding.etWhatsAppNo, binding.textInputLayoutWhatsAppNo)

        clearErrorOnTextChange(binding.etPhone, binding.textInputLayoutPhone)

        clearErrorOnTextChange(binding.etAddress, binding.textInputLayoutAddress)

        clearErrorOnTextChange(binding.etCity, binding.textInputLayoutCity)

        clearErrorOnTextChange(binding.etPinCode, binding.textInputLayoutPinCode)
    }

    private fun handleResponseMessage(response: String?) {
        response?.let { showToastMessage(it) }
    }

    /**
     * Runs each field's error-state change on the view model in form order before passing a new
     * LoginActivity to handleRedirectionWithFinish.
     */
    private fun onClickSignUp() {
        viewModel.onFirstNameErrorStateChange()

        viewModel.onPersonalNameErrorStateChange()

        viewModel.onMobileNumberErrorStateChange()

        viewModel.onWhatsAppNumberErrorStateChange()

        viewModel.onEmailErrorStateChange()

        viewModel.onAddressErrorStateChange()

        viewModel.onCityErrorStateChange()

        viewModel.onStateErrorStateChange()

        viewModel.onPinCodeErrorStateChange()

        handleRedirectionWithFinish(LoginActivity())
    }

}
