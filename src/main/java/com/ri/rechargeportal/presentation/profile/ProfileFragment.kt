/*
 * Shows the signed-in user's profile inside a container supplied by BaseFragment and sends the
 * user's actions to ProfileFragmentViewmodel. Most of the screen is built from values stored in
 * preferenceHelper, and init() runs again on every resume so changes made in other screens appear
 * on return. The view model reports back through uiState, which drives navigation, loading, errors
 * and certificate downloads. A biometric switch asks for confirmation and then runs a
 * BiometricPrompt before it saves the new setting. A one-time showcase points the user at the
 * biometric option.
 */
package com.ri.rechargeportal.presentation.profile

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.CompoundButton
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity.QuickLoginActivity
import com.ri.rechargeportal.b2cModule.presentation.profile.activity.EditProfilePersonalDetailsActivity
import com.ri.rechargeportal.b2cModule.presentation.profile.activity.KYCVerificationDetailsActivity
import com.ri.rechargeportal.databinding.FragmentProfileBinding
import com.ri.rechargeportal.presentation.base.BaseFragment
import com.ri.rechargeportal.presentation.changeTpin.ChangeTPinActivity
import com.ri.rechargeportal.presentation.changepassword.ChangePasswordActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.invisible
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.login.LoginActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import uk.co.deanwild.materialshowcaseview.IShowcaseListener
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView
import java.net.URLConnection

class ProfileFragment : BaseFragment() {
    private val viewModel: ProfileFragmentViewmodel by viewModel()
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every access goes through ?. and does
     * nothing while no view exists.
     */
    private var binding: FragmentProfileBinding? = null
    /**
     * Null until onViewCreated. The biometric setting is read and written per user under this id.
     */
    private var userId: String? = null
    /**
     * Bound to the main looper so the delayed showcase runs on the UI thread. onDestroyView clears
     * its pending callbacks.
     */
    private val showcaseHandler = Handler(Looper.getMainLooper())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout is inflated separately and added to the base layout's detailContainer, so
        // BaseFragment owns the outer view, including the pull-to-refresh, which is turned off
        // here.
        binding = FragmentProfileBinding.inflate(layoutInflater)
        baseBinding?.detailContainer?.addView(binding?.root)
        baseBinding?.swipeToRefresh?.isEnabled = false
        userId = preferenceHelper.storedUserId ?: ""
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // attaches again when the view is re-created.
        viewModel.uiState.observe(viewLifecycleOwner, ::handleUiState)
        // Click listeners must be set before init() runs, but both only need binding, which was
        // set just above.
        initFragmentClickListener()
        init()
        // The showcase waits until the referral prompt has been shown and appears only once. It is
        // posted 1200 ms later, presumably after the layout has been drawn, so setTarget has a
        // view with a position.
        if (!preferenceHelper.isBioMetricPromptShown && preferenceHelper.isReferPromptShown){
            showcaseHandler.postDelayed({
                showBioMetricPrompt()
            }, 1200)
        }

    }

    /**
     * Each emission is handled by all four steps in this order: route, loading, error, then
     * download.
     */
    private fun handleUiState(uiState: ProfileFragmentViewmodel.UiState) {
        handleRoutes(uiState.route)
        handleLoading(uiState.loading)
        handleShowErrorAlertDialog(uiState.error)
        downloadCertificate(uiState)
    }

    /**
     * Runs on every state emission, whether or not a URL is present. Any exception thrown while
     * building or enqueuing the request is caught and only printed. For example, a URL whose path
     * ends in /files/cert.pdf gives fileName cert.pdf and MIME type application/pdf. A URL with no
     * path segment gets a name based on the current time.
     */
    private fun downloadCertificate(uiState: ProfileFragmentViewmodel.UiState) {
        try {
            // Parse URL and file name
            val url = uiState.url?.let { Uri.parse(it) }
            val fileName = url?.lastPathSegment
                ?: "download_${System.currentTimeMillis()}"


            val mimeType = URLConnection.guessContentTypeFromName(fileName) ?: "*/*"

            val request = DownloadManager.Request(url).apply {
                setTitle(fileName)
                setDescription("Downloading...")
                setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                setAllowedOverMetered(true)
                setAllowedOverRoaming(true)
                setMimeType(mimeType)
                // The file is saved under the file name in the public Downloads directory. If a
                // file with that name already exists, DownloadManager decides how to name the new
                // one.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            }

            val downloadManager =
                activity?.getSystemService(android.content.Context.DOWNLOAD_SERVICE) as? DownloadManager

            // enqueue only queues the request and returns an id at once. A null here means the
            // DownloadManager service could not be obtained.
            val downloadId = downloadManager?.enqueue(request)
            if (downloadId != null) {
                handleToastResponse("Download Complete: $fileName")
            } else {
                handleToastResponse("Download Manager not available!")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Reads only from preferenceHelper, so it can run again at any time. onResume repeats it to
     * pick up changes made in KYC, edit-profile or login screens.
     */
    @SuppressLint("SetTextI18n")
    fun init() {
        // --- KYC Verify Button Style ---
        if (preferenceHelper.storedKYCStatus == "Verified") {
            binding?.cvVerifyBtn?.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    requireActivity(),
                    R.color.green
                )
            )
            binding?.ivVerify?.let { it.visible() }
            binding?.ivUnVerify?.let { it.hide() }
        } else {
            binding?.cvVerifyBtn?.setBackgroundTintList(
                ContextCompat.getColorStateList(
                    requireActivity(),
                    R.color.red
                )
            )
            binding?.ivVerify?.let { it.hide() }
            binding?.ivUnVerify?.let { it.visible() }
        }

        // --- User Details Display ---
        binding?.tvUsername?.text = preferenceHelper.storedFirmName

        // An OTP-flow retailer is shown as "User". Every other combination shows the stored user
        // type as it is.
        if (preferenceHelper.storedQuickSignUpFlowRef == "OTPFlow"
            && preferenceHelper.storedUserType == "Retailer"
        ) {
            binding?.tvUserDesignation?.text = "User"
        } else {
            binding?.tvUserDesignation?.text = preferenceHelper.storedUserType
        }

        if (!preferenceHelper.storedProfileImage.isNullOrEmpty()) {
            binding?.ivProfile?.let {
                Glide.with(this)
                    .load(preferenceHelper.storedProfileImage)
                    .into(it)
            }
        }

        // --- Toggle password related views ---
        val passwordViewsList = listOf(
            binding?.setPinBottomLine,
            binding?.ivChangePassword,
            binding?.tvChangePassword,
            binding?.changePasswordBottomLine,
            binding?.ivChangeTPin,
            binding?.tvChangeTPin
        )

        // Any flow value other than these two leaves the password and T-PIN rows as the layout
        // defines them.
        when (preferenceHelper.storedQuickSignUpFlowRef) {
            "PasswordFlow" -> passwordViewsList.forEach { it?.visible() }
            "OTPFlow" -> passwordViewsList.forEach { it?.hide() }
        }

        // --- Certificate ---
        binding?.DownloadCertificateBottomLine?.let { it.hide() }
        binding?.ivDownloadCertificate?.let { it.hide() }
        binding?.tvDownloadCertificate?.let { it.hide() }

        // Case-sensitive, unlike the two checks inside, which ignore case. Both of those checks
        // must pass for the verified icon and text.
        if(preferenceHelper.storedQKYCRef.equals("Yes", ignoreCase = false)) {
            var message: String?
            if (preferenceHelper.storedPKYCRef.equals("Yes", ignoreCase = true)
                && preferenceHelper.storedAKYCRef.equals("Yes",true)) {
                binding?.iveKYCVerifyIcon?.let { it.visible() }
                binding?.iveKYCUnVerifyIcon?.let { it.invisible() }
                message = context?.getString(R.string.quick_ekyc_verified)
            } else {
                binding?.iveKYCVerifyIcon?.let { it.hide() }
                binding?.iveKYCUnVerifyIcon?.let { it.visible() }
                message = context?.getString(R.string.quick_ekyc_verification)
            }
            // A two-line message gets its second line shrunk and greyed. For "Line A\nLine B",
            // start is indexOf("Line B") = 7 and end = 13. A message with any other line count is
            // shown unstyled.
            val html = message?.split("\n")
            if (html != null && html.size == 2) {
                val spannable = SpannableString(message)
                // indexOf returns the first match, so if the second line's text also appears
                // earlier in the message, the span lands on that earlier copy.
                val start = spannable.indexOf(html[1])
                val end = start + html[1].length
                spannable.setSpan(RelativeSizeSpan(.75f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireActivity(),R.color.shuttle_gray)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                binding?.tveKYC?.let { it.text = spannable }
            } else {
                binding?.tveKYC?.let { it.text = message }
            }
        }
        else {
            binding?.setEKYCTopLine?.let { it.hide() }
            binding?.iveKYCVerifyIcon?.let { it.hide() }
            binding?.iveKYCUnVerifyIcon?.let { it.hide() }
            binding?.tveKYC?.let { it.hide() }
        }
    }



    /**
     * Runs again after each biometric result as well as at start-up. Each run replaces every click
     * listener and resets the switch from the stored per-user setting.
     */
    private fun initFragmentClickListener() {
        binding?.tvChangePassword?.setOnClickListener { viewModel.onChangePasswordClick() }
        binding?.tvChangeTPin?.setOnClickListener { viewModel.onChangeTPinClick() }
        binding?.tveKYC?.setOnClickListener { handleRedirection(KYCVerificationDetailsActivity::class.java) }
        binding?.btnEditProfile?.setOnClickListener { viewModel.onEditClick() }
        binding?.tvDownloadCertificate?.setOnClickListener{
            viewModel.getCertificate()
            (activity as? DashboardActivity)?.closeDrawer()
        }
        binding?.tvLogoutBtn?.setOnClickListener { viewModel.onLogoutClick() }

        // --- Biometric Switch ---
        binding?.switchBiometric?.isChecked =
            userId?.let { preferenceHelper.isBiometricEnabled(it) } ?: false


        // Store listener reference
        var listener: CompoundButton.OnCheckedChangeListener? = null

        // listener is declared first and assigned afterwards so the lambda can refer to itself.
        // The No handlers detach it, flip the switch back and attach it again, which keeps the
        // revert from opening another dialog.
        listener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // User turning ON biometric
                handleShowAlertDialog(
                    title = getString(R.string.enable_biometric),
                    message = getString(R.string.enable_biometric_msg),
                    onYesClick = { showBiometricPrompt(true) },
                    onNoClick = {
                        // revert switch without re-triggering listener
                        binding?.switchBiometric?.setOnCheckedChangeListener(null)
                        binding?.switchBiometric?.isChecked = false
                        binding?.switchBiometric?.setOnCheckedChangeListener(listener)
                    }
                )
            } else {
                // User turning OFF biometric
                handleShowAlertDialog(
                    title = getString(R.string.disable_biometric),
                    message = getString(R.string.disable_biometric_msg),
                    onYesClick = { showBiometricPrompt(false) },
                    onNoClick = {
                        // revert switch without re-triggering listener
                        binding?.switchBiometric?.setOnCheckedChangeListener(null)
                        binding?.switchBiometric?.isChecked = true
                        binding?.switchBiometric?.setOnCheckedChangeListener(listener)
                    }
                )
            }
        }

        // Set the listener first time
        binding?.switchBiometric?.setOnCheckedChangeListener(listener)

    }

    /**
     * isEnabling is the value that is saved on success. On error or failure the switch is set to
     * its opposite, and then initFragmentClickListener resets the switch from whatever is stored.
     */
    private fun showBiometricPrompt(isEnabling: Boolean) {
        // Callbacks run on the main thread, where the switch and toasts can be updated directly.
        val executor = ContextCompat.getMainExecutor(requireContext())
        val biometricPrompt = BiometricPrompt(
            this,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // The preference is saved before initFragmentClickListener runs, because that
                    // call reads the stored value back into the switch.
                    userId?.let { preferenceHelper.setBiometricEnabled(it, isEnabling) }
                    // The listener is detached before the reset so that setting isChecked does not
                    // fire the confirmation dialog again.
                    binding?.switchBiometric?.setOnCheckedChangeListener(null)
                    initFragmentClickListener()
                    handleToastResponse(
                        if (isEnabling) getString(R.string.biometric_enabled)
                        else getString(R.string.biometric_disabled)
                    )
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    handleToastResponse(getString(R.string.biometric_auth_failed))
                    binding?.switchBiometric?.setOnCheckedChangeListener(null)
                    binding?.switchBiometric?.isChecked = !isEnabling
                    initFragmentClickListener()
                }

                // Called for each rejected biometric attempt, which may happen while the system
                // prompt is still open.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    handleToastResponse(getString(R.string.biometric_auth_failed))
                    binding?.switchBiometric?.setOnCheckedChangeListener(null)
                    binding?.switchBiometric?.isChecked = !isEnabling
                    initFragmentClickListener()
                }
            })

        // Because DEVICE_CREDENTIAL is allowed, the builder must not be given a negative button.
        // The device PIN, pattern or password serves as the fallback.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_auth))
            .setSubtitle(getString(R.string.use_fingerprint_or_pin))
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
            .build()

        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Separate from showBiometricPrompt: this is a one-time tutorial overlay, not authentication.
     */
    private fun showBioMetricPrompt(){
        // Touching outside does not dismiss it, so the user has to tap the dismiss text, and that
        // triggers onShowcaseDismissed.
        MaterialShowcaseView.Builder(requireActivity())
            .setTarget(binding?.clBio)
            .setTitleText("Enable Biometric Login")
            .setContentText("Use your fingerprint for faster and secure access.")
            .setDismissText("Got it 👍")
            .setDismissOnTouch(false)
            .setMaskColour(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))
            .setContentTextColor(ContextCompat.getColor(requireActivity(),R.color.white))
            .setTitleTextColor(ContextCompat.getColor(requireActivity(),R.color.white))
            .setDismissTextColor(ContextCompat.getColor(requireActivity(),R.color.white))
            .setContentTextColor(ContextCompat.getColor(requireActivity(),R.color.white))
            .withRectangleShape(false)
            .setFadeDuration(400)
            .setListener(object : IShowcaseListener {
                override fun onShowcaseDisplayed(showcaseView: MaterialShowcaseView?) {

                }
                override fun onShowcaseDismissed(showcaseView: MaterialShowcaseView?) {
                    // Saved only when the overlay is dismissed, so if the view is torn down while
                    // the overlay is up, it is scheduled again the next time the view is created.
                    preferenceHelper.isBioMetricPromptShown = true
                    (activity as? DashboardActivity)?.closeDrawer()
                }
            })
            .build()
            .show(requireActivity())
    }

    /**
     * A null route means there is nothing to do. Each route type maps to exactly one screen or
     * action.
     */
    private fun handleRoutes(route: ProfileFragmentViewmodel.Route?) {
        route?.let {
            when (route) {
                is ProfileFragmentViewmodel.Route.ChangePassword -> callChangePasswordScreen()
                is ProfileFragmentViewmodel.Route.ChangeTPin -> callChangeTPINScreen()
                is ProfileFragmentViewmodel.Route.EditProfile -> callEditProfileScreen()
                is ProfileFragmentViewmodel.Route.Logout -> handleLogout()
            }
            // Called after every handled route. This lets the view model change the state so that
            // a re-delivered state does not repeat the navigation.
            viewModel.onRouted()
        }
    }

    private fun callChangePasswordScreen() {
        handleRedirection(ChangePasswordActivity::class.java)
    }

    /**
     * Nothing is cleared until the user confirms.
     */
    private fun handleLogout() {
        handleShowAlertDialog(
            title = getString(R.string.logout),
            message = getString(R.string.Are_you_sure_you_want_to_logout),
            onYesClick = {
                preferenceHelper.clearSomePreference()
                if (!preferenceHelper.storedQuickSignUpFlowRef.isNullOrEmpty()) {
                    // The flow ref is read after clearSomePreference, so the destination depends
                    // on it surviving that call. If it is empty or has any other value,
                    // preferences are cleared but the screen stays.
                    if (preferenceHelper.storedQuickSignUpFlowRef == "PasswordFlow") {
                        handleFinishAnimationWithBack(LoginActivity::class.java)
                    } else if (preferenceHelper.storedQuickSignUpFlowRef == "OTPFlow") {
                        handleFinishAnimationWithBack(QuickLoginActivity::class.java)
                    }
                }
            }
        )
    }

    private fun callEditProfileScreen() {
        handleRedirection(EditProfilePersonalDetailsActivity::class.java)
    }

    private fun callChangeTPINScreen() {
        handleRedirection(ChangeTPinActivity::class.java)
    }

    override fun onDestroyView() {
        // Drops the pending showcase so it cannot run against a destroyed view.
        showcaseHandler.removeCallbacksAndMessages(null)
        // Cleared before super so that later callbacks, such as a late biometric result, find no
        // binding and skip their view updates.
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Shows changes made in screens opened from here, such as edit profile or KYC, when the
        // user returns.
        init()
    }

}
