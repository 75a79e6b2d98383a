/*
 * Runs the sign-up form for a mobile number passed in the launching intent under "MOBILE_NO". A
 * click on btnSignup sends the trimmed field values and the chosen state ID to
 * QuickSignUpActivityViewModel.onSignUpClick. The activity then reacts to each UiState it observes
 * by updating loading, the error dialog, the route and the field errors. A SignUp route with
 * status "OTP" opens OTPVerificationActivity with the form values and closes this screen. The
 * state ID comes from RegisterStateDialog and is kept across recreation through the saved-instance
 * bundle.
 */
package com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.QuickSignUpActivityViewModel
import com.ri.rechargeportal.databinding.ActivityQuickSignUpBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.register.dialog.RegisterStateDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class QuickSignUpActivity : BaseActivity() {

    private lateinit var binding: ActivityQuickSignUpBinding
    private val viewModel by viewModel<QuickSignUpActivityViewModel>()
    /**
     * The state field shows only the state name, so this field is the only place the picked
     * state's ID is kept. It stays null until a state is chosen in the dialog.
     */
    private var selectedStateID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the observer is attached, so the ID is already set when any UiState is
        // handled.
        selectedStateID = savedInstanceState?.getString("selected_state_id")
        binding = ActivityQuickSignUpBinding.inflate(layoutInflater)
        // The form goes inside the base activity's container rather than becoming the content
        // view, and the base layout's swipe-to-refresh is turned off for this screen.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initClickListeners()
        viewModel.uiState.observe(this) { handleUiState(it) }
    }

    /**
     * All four handlers run on every emission, whichever part of the state changed, and always in
     * this order.
     */
    fun handleUiState(uiState: QuickSignUpActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleAllFieldErrors(uiState)
    }

    private fun handleRoute(route: QuickSignUpActivityViewModel.Route?) {
        // A null route returns early and also skips the two viewModel calls at the end.
        route ?: return
        when (route) {
            is QuickSignUpActivityViewModel.Route.SignUp -> {
                // Only status "OTP" navigates. Any other SignUp status keeps the user here but
                // still reaches the calls below.
                if (route.status == "OTP") {
                    val intent = Intent(this, OTPVerificationActivity::class.java).apply {
                        // The form values are read again from the views at routing time, not taken
                        // from the values sent with the click.
                        putExtra("MOBILE_NO", getIntent().getStringExtra("MOBILE_NO"))
                        putExtra("ENCRYPTED_DATA", route.encData)
                        putExtra("FIRST_NAME", binding.etFirstName.text.toString().trim())
                        putExtra("LAST_NAME", binding.etPersonalName.text.toString().trim())
                        putExtra("EMAIL", binding.etEmail.text.toString().trim())
                        putExtra("STATE_ID", selectedStateID)
                        putExtra("REFERRAL_CODE", binding.etReferralCode.text.toString().trim())
                        putExtra("TRACKING", "FromSignUp")
                    }

                    val options = ActivityOptionsCompat.makeCustomAnimation(
                        this,
                        R.anim.slide_in,
                        R.anim.slide_out
                    )
                    startActivity(intent, options.toBundle())
                    // Finishing here removes the sign-up screen from the back stack behind the OTP
                    // screen.
                    finish()
                }
            }
        }
        // These calls run for every non-null route, whether or not navigation happened.
        viewModel.allErrorTextChange()
        viewModel.onRouted()
    }

    private fun initClickListeners() {
        binding.btnSignup.setOnClickListener {
            // This may be null if the launcher supplied no "MOBILE_NO"; it is passed on unchanged.
            val mobileNo = intent.getStringExtra("MOBILE_NO")
            val firstName = binding.etFirstName.text.toString().trim()
            val personName = binding.etPersonalName.text.toString().trim()
            // This is the displayed state name; the ID goes separately as selectedStateID.
            val personState = binding.etState.text.toString().trim()
            val email = binding.etEmail.text.toString().trim()
            viewModel.onSignUpClick(
                mobileNo,
                firstName,
                personName,
                personState,
                email,
                selectedStateID,
                binding.etReferralCode.text.toString().trim()
            )
        }

        binding.btnBack.setOnClickListener {
            handleFinishAnimationWithBack(QuickLoginActivity())
        }

        binding.etState.setOnClickListener {
            val stateDialog =
                RegisterStateDialog { state ->
                    selectedStateID = state.id
                    binding.etState.setText(state.name)
                    // Clear error when state is selected
                    binding.textInputLayoutState.error = null
                    binding.textInputLayoutState.isErrorEnabled = false
                }
            stateDialog.show(supportFragmentManager, "StateDialog")
        }

        // Clear field errors as the user types
        clearErrorOnTextChange(binding.etFirstName, binding.textInputLayoutFirstName)
        clearErrorOnTextChange(binding.etPersonalName, binding.textInputLayoutPersonalName)
        clearErrorOnTextChange(binding.etEmail, binding.textInputLayoutEmail)
    }

    private fun handleAllFieldErrors(uiState: QuickSignUpActivityViewModel.UiState) {
        setTextInputError(binding.textInputLayoutFirstName, uiState.firstNameError)
        setTextInputError(binding.textInputLayoutPersonalName, uiState.personNameError)
        setTextInputError(binding.textInputLayoutState, uiState.stateError)
        setTextInputError(binding.textInputLayoutEmail, uiState.emailError)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreate, or the picked state ID is lost on
        // recreation.
        outState.putString("selected_state_id", selectedStateID)
    }
}
