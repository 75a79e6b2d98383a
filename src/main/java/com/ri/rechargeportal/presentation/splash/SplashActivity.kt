/*
 * Shows the splash screen, stores the display width, FCM token and device id, and then decides
 * where the user goes. When a network is available, it resolves a fixed host to an IP address on
 * an IO coroutine and stores the address. It then waits `splashTime` on the main thread and routes
 * to the biometric prompt, a forced password or PIN change screen, the dashboard, or a login
 * screen. If the device is offline or the lookup throws, it shows a retry dialog that cannot be
 * dismissed. `onCreate` and `onResume` share `lookupStartedInCreate` so that each resume runs the
 * lookup only once, and `onPause` cancels the running job through `splashJob`.
 */
package com.ri.rechargeportal.presentation.splash

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.activity.QuickLoginActivity
import com.ri.rechargeportal.databinding.ActivitySplashBinding
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.presentation.changeTpin.ChangeTPinActivity
import com.ri.rechargeportal.presentation.changepassword.ChangePasswordActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.login.LoginActivity
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    /**
     * Created lazily on first use in `onCreate`, which is after the activity context is attached.
     */
    val preferenceHelper : PreferenceHelper by lazy { PreferenceHelper.getInstance(this) }
    /**
     * Milliseconds to wait on the main thread after the IP is stored and before routing starts.
     */
    val splashTime = 1500L
    /**
     * Holds the most recently launched lookup so that `onPause` can cancel it. Each launch
     * replaces the previous reference.
     */
    private var splashJob: Job? = null
    /**
     * Set by `onCreate`, so the first `onResume` after it skips starting a second lookup. That
     * resume clears the flag, so later resumes do the lookup again.
     */
    private var lookupStartedInCreate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        actionBar?.hide()
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val displayMetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        preferenceHelper.storeResolutionWidth(displayMetrics.widthPixels)
        preferenceHelper.storeFcmToken()
        // Reads the device id and writes it back through `storeDeviceId`.
        val deviceId = preferenceHelper.retrieveDeviceId(this)
        preferenceHelper.storeDeviceId(deviceId)

        // Set before the connectivity branch, so the first resume is skipped even when the offline
        // dialog is shown instead of a lookup.
        lookupStartedInCreate = true
        if (isNetworkConnected()) {
            // This scope is not tied to the activity lifecycle. Only the cancel in `onPause` stops
            // the job.
            splashJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val cleanUrl = "https://www.portal.example".replace("https://", "")
                    val inetAddress = InetAddress.getByName(cleanUrl)
                    val ipAddress = inetAddress.hostAddress

                    // If `hostAddress` is null, nothing is stored and no route or dialog follows,
                    // so the splash stays on screen.
                    ipAddress?.let { address ->
                        preferenceHelper.storeIPAddress(address)
                        // Now switch to Main thread to update UI
                        withContext(Dispatchers.Main) {
                            // A cancel from `onPause` during this delay throws a cancellation, so
                            // `checkLoginAndBiometric` is not reached.
                            delay(splashTime)
                            checkLoginAndBiometric()
                        }
                    }
                } catch (e: Exception) {
                    // `catch (e: Exception)` also catches `CancellationException`. `ensureActive`
                    // rethrows it when the job was cancelled, so a paused activity gets no retry
                    // dialog; only real lookup failures fall through.
                    ensureActive()
                    Log.e("DNS", "Failed to resolve IP", e)
                    // This runs on an IO thread. `showRetryDialog` moves the dialog to the UI
                    // thread itself.
                    showRetryDialog()
                }
            }
        } else {
            showRetryDialog()
        }
    }

    /**
     * A non-empty stored user id means a returning user, whose biometric setting is looked up per
     * user id. A null or empty id goes to the login flows.
     */
    private fun checkLoginAndBiometric() {
        val userId = preferenceHelper.storedUserId
        if (!userId.isNullOrEmpty()) {
            if (preferenceHelper.isBiometricEnabled(userId)) {
                showBiometricPrompt()
            } else {
                goToDashboard()
            }
        } else {
            goToLogin()
        }
    }

    private fun showBiometricPrompt() {
        val executor = ContextCompat.getMainExecutor(this)

        // Callbacks run on the main executor. Any error, including the user cancelling the prompt,
        // finishes the activity without navigating. A rejected attempt only shows a toast and
        // leaves the prompt open for another try.
        biometricPrompt = BiometricPrompt(this, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                goToDashboard()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                finish()
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Toast.makeText(this@SplashActivity, R.string.biometric_auth_failed, Toast.LENGTH_SHORT).show()
            }
        })

        // No negative button is set, because `BiometricPrompt` does not allow one when
        // `DEVICE_CREDENTIAL` is among the allowed authenticators.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.Biometric_Login))
            .setSubtitle(getString(R.string.use_fingerprint_or_pin))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
            .build()

        biometricPrompt.authenticate(promptInfo)
    }

    private fun goToDashboard() {
        val forcePasswordChange = preferenceHelper.getStoredForcePasswordChangeStatus()
        val forcePinChange = preferenceHelper.getStoredForcePinChangeStatus()

        // A password change takes precedence over a PIN change. Both comparisons match "Yes"
        // exactly and are case-sensitive, so any other value, such as "yes" or null, leads to the
        // dashboard.
        when{
            forcePasswordChange == "Yes" -> startActivityWithAnim(ChangePasswordActivity::class.java)

            forcePinChange == "Yes" -> startActivityWithAnim(ChangeTPinActivity::class.java)

            else -> startActivityWithAnim(DashboardActivity::class.java)

        }
    }

    private fun goToLogin() {
        val quickSignUpFlow = preferenceHelper.getStoredQuickSignUpFlowRef()

        // Both null/empty and "OTPFlow" open `QuickLoginActivity`, and "PasswordFlow" opens
        // `LoginActivity`. Any other stored value matches no branch, so nothing starts and the
        // splash stays open.
        when {
            quickSignUpFlow.isNullOrEmpty() -> { // if null or empty shows a new quicklogin activity
                startActivityWithAnim(QuickLoginActivity::class.java)
            }
            preferenceHelper.getStoredQuickSignUpFlowRef() == "PasswordFlow"-> {
                startActivityWithAnim(LoginActivity::class.java)
            }

            preferenceHelper.getStoredQuickSignUpFlowRef() == "OTPFlow"-> {
                startActivityWithAnim(QuickLoginActivity::class.java)
            }

        }
    }

    /**
     * Starts the target with a plain intent and finishes the splash, so pressing Back on the
     * target does not return here.
     */
    private fun startActivityWithAnim(activityClass: Class<*>) {
        startActivity(Intent(this, activityClass))
        finish()
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Returns false when there is no active network or its capabilities are unavailable.
        // `NET_CAPABILITY_INTERNET` only means the network claims internet access; it does not
        // mean the access was verified.
        val activeNetwork = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun showRetryDialog() {
        // This is called from the IO coroutine's catch block, so the dialog must be built on the
        // UI thread.
        runOnUiThread {
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("No Internet Connection")
                .setMessage("Please check your connection and try again.")
                .setCancelable(false)
                .setPositiveButton("Retry") { _, _ ->

                    if (isNetworkConnected()) {
                        // Restart splash screen
                        recreate()
                    } else {

                        // The item order must match the indices handled below: 0 is mobile data
                        // and 1 is Wi-Fi.
                        val options = arrayOf<CharSequence>("Mobile Data Settings", "Wi‑Fi Settings")
                        AlertDialog.Builder(this)
                            .setTitle("Enable Internet")
                            .setCancelable(false)

                            .setItems(options) { _, which ->
                                when (which) {
                                    0 -> { // Mobile Data Settings
                                        // If no activity handles the roaming settings intent, API
                                        // 28 and above fall back to data usage settings. Below API
                                        // 28, no screen opens.
                                        try {
                                            // Try data roaming settings first
                                            startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
                                        } catch (e: ActivityNotFoundException) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                                // Fall back to data usage settings
                                                val intent = Intent(Settings.ACTION_DATA_USAGE_SETTINGS)
                                                startActivity(intent)
                                            }
                                        }
                                    }

                                    1 -> { // Wi‑Fi Settings
                                        // On return from any settings screen, `onResume` runs the
                                        // connectivity check and lookup again.
                                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                                    }
                                }
                            }
                            .show()

                    }
                }
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The resume that directly follows `onCreate` only clears the flag, since `onCreate`
        // already started the lookup or showed the dialog.
        if (lookupStartedInCreate) {
            lookupStartedInCreate = false
            return
        }
        // Repeats the check and lookup whenever the activity resumes after onCreate's first run,
        // for example after the user returns from the settings screens opened by the retry dialog.
        if (isNetworkConnected()) {
            // Same lookup and routing as in `onCreate`; a change to one should be made to both.
            splashJob = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val cleanUrl = "https://www.portal.example".replace("https://", "")
                    val inetAddress = InetAddress.getByName(cleanUrl)
                    val ipAddress = inetAddress.hostAddress

                    ipAddress?.let { address ->
                        preferenceHelper.storeIPAddress(address)
                        // Now switch to Main thread to update UI
                        withContext(Dispatchers.Main) {
                            delay(splashTime)
                            checkLoginAndBiometric()
                        }

                    }
                } catch (e: Exception) {
                    ensureActive()
                    Log.e("DNS", "Failed to resolve IP", e)
                    showRetryDialog()
                }
            }
        } else {
            showRetryDialog()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops a pending lookup or delay, so no routing or dialog happens while the activity is
        // paused. The next resume starts a new lookup.
        splashJob?.cancel()
    }

}
