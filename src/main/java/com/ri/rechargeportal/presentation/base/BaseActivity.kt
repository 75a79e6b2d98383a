/*
 * Provides a base activity that screens extend to share common UI and device helpers. onCreate
 * inflates a layout holding a swipe-to-refresh container and a progress overlay, loads the four
 * animations that handleLoading uses, and checks connectivity. baseBinding and those animations
 * must be set before any other helper touches them. The other helpers cover dialogs, navigation
 * with custom transitions, keyboard and form errors, contact actions read from PreferenceHelper,
 * location lookup, fingerprint capture through an RD service intent with parsing of its Resp
 * element, and screenshot sharing. attachBaseContext and applyOverrideConfiguration both pin the
 * font scale to 1 and choose a density from the stored resolution width.
 */
package com.ri.rechargeportal.presentation.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.textfield.TextInputLayout
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityBaseBinding
import com.ri.rechargeportal.databinding.SupportDialogLayoutBinding
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.login.LoginActivity
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

open class BaseActivity : AppCompatActivity() {

    /**
     * Request code passed to startActivityForResult by startFingerprintCapture, so a result
     * handler can match the capture reply against it.
     */
    val rdServiceRequestCode = 1001
    /**
     * Loaded once in loadAnimations; handleLoading uses these, so they must be loaded before it
     * first runs.
     */
    private lateinit var fadeOut: Animation
    private lateinit var fadeIn: Animation
    private lateinit var slideUp: Animation
    private lateinit var slideDown: Animation
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Filled as decimal strings only by getCurrentLocation's success listener. They stay null, or
     * keep older values, until a location arrives.
     */
    var latitude: String? = null
    var longitude: String? = null
    /**
     * Lazy because the activity cannot serve as a context until its base context is attached.
     * attachBaseContext therefore builds its own helper from newBase.
     */
    open val preferenceHelper by lazy {
        PreferenceHelper.getInstance(this)
    }
    lateinit var baseBinding: ActivityBaseBinding


    /**
     * Order matters: animations and baseBinding are set before anything can call handleLoading,
     * and the location client is set last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadAnimations() // Call this to load the animations
        baseBinding = ActivityBaseBinding.inflate(layoutInflater)
        setContentView(baseBinding.root)
        // Pull-to-refresh starts disabled. initSwipeToRefreshFeature only attaches listeners and
        // does not change this flag.
        baseBinding.swipeToRefresh.isEnabled = false
        // When offline, the retry dialog is shown, but setup still continues and the location
        // client is created either way.
        if (!isNetworkConnected()) {
            showRetryDialog()
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    fun showToastMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Nothing is shown for a null or empty message. The dialog cannot be cancelled, so the OK
     * button is the only way out, and it runs onYesClick before dismissing.
     */
    fun showErrorDialog(message: String?, onYesClick: (() -> Unit)? = null) {
        message?.let {
            if (message.isNotEmpty()) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.ERROR))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                        onYesClick?.invoke()
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }

    /**
     * A null message shows nothing, but an empty message still shows a dialog, unlike
     * showErrorDialog. Each button runs its callback, when one is given, and then dismisses.
     */
    fun showAlertDialog(
        title: String?,
        message: String?,
        positiveButtonTitle: String?,
        negativeButtonTitle: String?,
        onYesClick: (() -> Unit)? = null,
        onNoClick: (() -> Unit)? = null
    ) {
        message?.let {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButtonTitle) { dialog, _ ->
                    onYesClick?.invoke()
                    dialog.dismiss()
                }
                .setNegativeButton(negativeButtonTitle) { dialog, _ ->
                    onNoClick?.invoke()
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Copies the content behind uri into a new cache file named with the current time in
     * milliseconds, so repeated calls do not overwrite each other. Returns null when the resolver
     * gives no stream or when the copy throws.
     */
    fun uriToFile(context: Context, uri: Uri): File? {
        return try {
            val inputStream: InputStream = context.contentResolver.openInputStream(uri) ?: return null
            val file = File(context.cacheDir, "temp_profile_${System.currentTimeMillis()}.jpg")
            inputStream.use { input ->
                val outputStream: OutputStream = FileOutputStream(file)
                outputStream.use { output -> input.copyTo(output) }
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Only the runtime class of the passed instance is used to build the intent; the instance
     * itself is never started. This variant slides forward and finishes the current screen.
     */
    fun handleRedirectionWithFinish(activity: Activity) {
        val intent = Intent(this, activity::class.java)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            this, R.anim.slide_in, R.anim.slide_out
        ).toBundle()
        startActivity(intent, options)
        finish()
    }

    /**
     * Same forward slide as handleRedirectionWithFinish, but the current activity stays on the
     * back stack.
     */
    fun handleRedirection(activity: Activity) {
        val intent = Intent(this, activity::class.java)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            this, R.anim.slide_in, R.anim.slide_out
        ).toBundle()
        startActivity(intent, options)
    }

    /**
     * Uses the pop transition pair, then finishes the current activity; logOut relies on this
     * path.
     */
    fun handleFinishAnimationWithBack(activity: Activity) {
        val intent = Intent(this, activity::class.java)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            this, R.anim.pop_enter, R.anim.pop_exit
        ).toBundle()
        startActivity(intent, options)
        finish()
    }

    fun handleAnimationBack(activity: Activity) {
        val intent = Intent(this, activity::class.java)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            this, R.anim.pop_enter, R.anim.pop_exit
        ).toBundle()
        startActivity(intent, options)
    }

    /**
     * Acts only when some view has focus. Clearing that focus afterwards keeps the keyboard from
     * returning to that view.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }

    /**
     * Focus is requested first so the input method has a target; SHOW_FORCED is deprecated, hence
     * the suppression.
     */
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        @Suppress("DEPRECATION")
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Stops any swipe refresh indicator on every call. The overlay is only animated when its
     * visibility actually changes, so calling with true twice does not replay the fade-in.
     */
    fun handleLoading(isLoading: Boolean = false) {
        baseBinding.swipeToRefresh.isRefreshing = false
        val mainProgressbarContainer = baseBinding.progressBar.mainProgressbarContainer
        if (isLoading) {
            if (mainProgressbarContainer.visibility == View.GONE || mainProgressbarContainer.visibility == View.INVISIBLE) {
                mainProgressbarContainer.visibility = View.VISIBLE
                mainProgressbarContainer.startAnimation(fadeIn)
                baseBinding.progressBar.mainProgressbar.startAnimation(slideUp)
            }
        }
        if (!isLoading) {
            if (mainProgressbarContainer.visibility == View.VISIBLE) {
                mainProgressbarContainer.visibility = View.GONE
                mainProgressbarContainer.startAnimation(fadeOut)
                baseBinding.progressBar.mainProgressbar.startAnimation(slideDown)
            }
        }
    }

    /**
     * Single-action form: every pull runs action, and nothing clears the refresh indicator here.
     * handleLoading clears it when called.
     */
    fun initSwipeToRefreshFeature(action: (() -> Unit)?) {
        baseBinding.swipeToRefresh.apply {
            setColorSchemeResources(R.color.science_blue)

            setOnRefreshListener {
                action?.invoke()
            }
        }
    }

    /**
     * The tap counter and timestamp are locals captured by the listener, so each call starts a
     * fresh sequence and replaces the previous listener.
     */
    fun initSwipeToRefreshFeature(
        normalAction: (() -> Unit)? = null,
        specialAction: (() -> Unit)? = null
    ) {
        var refreshTapCount = 0
        var lastRefreshTime = 0L

        baseBinding.swipeToRefresh.apply {
            setColorSchemeResources(R.color.science_blue)

            setOnRefreshListener {
                val currentTime = System.currentTimeMillis()

                // Reset count if time gap is > 5 seconds
                if (lastRefreshTime == 0L || currentTime - lastRefreshTime > 5000) {
                    refreshTapCount = 1
                    lastRefreshTime = currentTime
                } else {
                    refreshTapCount++
                }

                // On the third quick pull, two preference caches are reset before specialAction
                // runs, and the counters are zeroed so the next pull starts a new sequence.
                if (refreshTapCount >= 3) {
                    preferenceHelper.resetServiceListFetchTimeOnly()
                    preferenceHelper.resetQuickSummaryCache()
                    specialAction?.invoke()
                    refreshTapCount = 0
                    lastRefreshTime = 0L
                } else {
                    normalAction?.invoke()
                }

                // Stop the refresh indicator after a short delay
                postDelayed({
                    isRefreshing = false
                }, 500)
            }
        }
    }


    private fun loadAnimations() {
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up)
        slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down)
    }

    /**
     * On Yes, some preferences are cleared before navigating, so the login screen does not see
     * that stored state. handleFinishAnimationWithBack then closes this screen.
     */
    fun logOut() {
        showAlertDialog(
            title = getString(R.string.logout),
            message = getString(R.string.Are_you_sure_you_want_to_logout),
            positiveButtonTitle = getString(R.string.Yes),
            negativeButtonTitle = getString(R.string.No),
            onYesClick = {
                preferenceHelper.clearSomePreference()
                handleFinishAnimationWithBack(LoginActivity())
            },
            onNoClick = null
        )
    }

    /**
     * view is what gets shown or hidden and textView gets the text; they may be the same view, as
     * for the phone rows.
     */
    private fun setTextOrHide(view: View, textView: AppCompatTextView, value: String?) {
        if (!value.isNullOrEmpty()) {
            view.visible()
            textView.text = value
        } else view.hide()
    }

    /**
     * Hides the email container, not just its text, when there is no email, so the whole row
     * disappears.
     */
    private fun setupContactUs(dialogBinding: SupportDialogLayoutBinding) {
        setTextOrHide(
            view = dialogBinding.tvMobileNumber,
            textView = dialogBinding.tvMobileNumber,
            value = preferenceHelper.contactUsData?.mobileNumber
        )

        setTextOrHide(
            view = dialogBinding.tvWhatsAppNumber,
            textView = dialogBinding.tvWhatsAppNumber,
            value = preferenceHelper.contactUsData?.whatsAppNumber
        )

        setTextOrHide(
            view = dialogBinding.cvEmail,
            textView = dialogBinding.tvEmail,
            value = preferenceHelper.contactUsData?.email
        )
    }

    /**
     * The dialog is shown before its fields are filled. The click handlers re-read contactUsData
     * when tapped, not when the dialog opens.
     */
    fun openSupportDialog() {
        val dialogBinding = SupportDialogLayoutBinding.inflate(layoutInflater)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setCancelable(true)
            .create()

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        setupContactUs(dialogBinding)

        // Close dialog
        dialogBinding.ivClose.setOnClickListener {
            dialog.dismiss()
        }

        // Call
        dialogBinding.tvMobileNumber.setOnClickListener {
            onClickCall(preferenceHelper.contactUsData?.mobileNumber)
        }

        // WhatsApp
        dialogBinding.tvWhatsAppNumber.setOnClickListener {
            onClickWhatsApp(preferenceHelper.contactUsData?.whatsAppNumber)
        }

        // Email
        dialogBinding.tvEmail.setOnClickListener {
            onEmailClick(preferenceHelper.contactUsData?.email)
        }
    }

    /**
     * A null email does nothing at all. With no mail app, the toast appends the exception message
     * to the resource text.
     */
    private fun onEmailClick(email: String?) {
        email?.let {
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = "mailto:$email".toUri()
            }

            try {
                startActivity(emailIntent)
            } catch (e: ActivityNotFoundException) {
                showToastMessage("${getString(R.string.no_email_app_found)}${e.message}")
            }
        }
    }

    /**
     * Prefixes +91 to the trimmed number. For example, "98765 43210 " becomes tel:+9198765 43210,
     * since only outer spaces are trimmed. ACTION_DIAL opens the dialer without placing the call.
     */
    private fun onClickCall(number: String?) {
        if (!number.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = "tel:+91${number.trim()}".toUri()
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showToastMessage(getString(R.string.Mobile_number_not_available))
            }
        } else {
            showToastMessage(getString(R.string.Mobile_number_not_available))
        }
    }

    /**
     * Removes plus signs and spaces. For example, "+91 98765 43210" becomes wa.me/919876543210.
     * The intent is tied to one package, so starting it fails when that app is missing and the
     * catch shows the not-installed toast.
     */
    private fun onClickWhatsApp(whatsAppNumber: String?) {
        if (!whatsAppNumber.isNullOrEmpty()) {
            try {
                val number = whatsAppNumber.replace("+", "").replace(" ", "")
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = "https://wa.me/$number".toUri()
                    setPackage("com.whatsapp")
                }
                startActivity(intent)
            } catch (e: Exception) {
                showToastMessage(getString(R.string.WhatsApp_not_installed))
            }
        } else {
            showToastMessage(getString(R.string.WhatsApp_number_not_available))
        }
    }

    /**
     * Extension usable only inside this activity or its subclasses. A non-null resource shows the
     * message with the red border; null clears the error and restores successDrawableRes.
     */
    fun EditText.setErrorState(
        errorMessageRes: Int?,
        successDrawableRes: Int = R.drawable.ic_edittext_rounded_border
    ) {
        errorMessageRes?.let {
            setBackgroundResource(R.drawable.ic_edittext_rounded_border_red)
            error = context.getString(errorMessageRes)

        } ?: run {
            error = null
            setBackgroundResource(successDrawableRes)

        }
    }

    /**
     * errorEnabled is toggled together with the text, so clearing also removes the space reserved
     * for the error line.
     */
    fun setTextInputError(textInputLayout: TextInputLayout, errorResId: Int?) {
        errorResId?.let {
            textInputLayout.isErrorEnabled = true
            textInputLayout.error = getString(it)
        } ?: run {
            textInputLayout.isErrorEnabled = false
            textInputLayout.error = null
        }
    }

    /**
     * Every call adds one more watcher, so calling it twice on the same field registers two
     * listeners. Any edit, including programmatic setText, clears the error.
     */
    fun clearErrorOnTextChange(editText: EditText, textInputLayout: TextInputLayout) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textInputLayout.isErrorEnabled = false
                textInputLayout.error = null
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    // Receiver forms of the helpers above and of baseBinding's getter, as the screens call them.
    @JvmName("clearErrorOnTextChangeOf")
    fun EditText.clearErrorOnTextChange(textInputLayout: TextInputLayout) = clearErrorOnTextChange(this, textInputLayout)

    @JvmName("setTextInputErrorOf")
    fun TextInputLayout.setTextInputError(errorResId: Int?) = setTextInputError(this, errorResId)

    /**
     * The JvmName keeps this function's JVM signature distinct from the property's own getter,
     * getBaseBinding, which would otherwise clash.
     */
    @JvmName("baseBindingOf")
    fun getBaseBinding() = baseBinding

    @JvmName("preferenceHelperOf")
    fun getPreferenceHelper() = preferenceHelper

    @JvmName("latitudeOf")
    fun getLatitude() = latitude

    @JvmName("longitudeOf")
    fun getLongitude() = longitude

    @JvmName("rdServiceRequestCodeOf")
    fun getRdServiceRequestCode() = rdServiceRequestCode

    /**
     * Five-argument overload that forwards with no No-button callback; the No button still
     * dismisses the dialog.
     */
    fun showAlertDialog(
        title: String?, message: String?, positiveButtonText: String?, negativeButtonText: String?,
        onPositiveClick: (() -> Unit)?
    ) = showAlertDialog(title, message, positiveButtonText, negativeButtonText, onPositiveClick, null)

    /**
     * Sends the capture action through a chooser so the user can pick among installed RD services.
     * The reply arrives in the activity result tagged with rdServiceRequestCode.
     */
    fun startFingerprintCapture(kycWadhValue: String?) {
        val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE").apply {
            putExtra("PID_OPTIONS", getPidOptions(kycWadhValue))
        }
        try {
            val chooser = Intent.createChooser(intent, getString(R.string.select_RD_Service))
            @Suppress("DEPRECATION")
            startActivityForResult(chooser, rdServiceRequestCode)
        } catch (e: Exception) {
            showToastMessage(getString(R.string.rd_Service_not_available))
        }
    }

    /**
     * Builds the capture options XML with wadhValue interpolated as-is; a null value becomes the
     * literal text null in the wadh attribute.
     */
    fun getPidOptions(wadhValue: String?): String {
        return """
            <PidOptions ver="1.0">
                <Opts fCount="1" fType="2" iCount="0" pCount="0" format="0" pidVer="2.0" timeout="10000" otp="" env="P" wadh="$wadhValue" posh="UNKNOWN"/>
            </PidOptions>
        """.trimIndent()
    }

    /**
     * Same flow as the private WhatsApp helper, but reads storedCompanyWhatsAppNumber instead of
     * contactUsData.
     */
    fun onClickWhatsApp() {
        if (!preferenceHelper.storedCompanyWhatsAppNumber.isNullOrEmpty()) {
            val number = preferenceHelper.storedCompanyWhatsAppNumber?.replace("+", "")
                ?.replace(" ", "")
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = "https://wa.me/$number".toUri()
                    setPackage("com.whatsapp")
                }
                startActivity(intent)
            } catch (e: Exception) {
                showToastMessage(getString(R.string.WhatsApp_not_installed))
            }
        } else {
            showToastMessage(getString(R.string.WhatsApp_number_not_available))
        }
    }

    /**
     * Unlike the private onClickCall, this variant adds no +91 prefix and dials
     * storedCompanyMobileNumber trimmed as stored.
     */
    fun onClickCall() {
        if (!preferenceHelper.storedCompanyMobileNumber.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = "tel:${preferenceHelper.storedCompanyMobileNumber?.trim()}".toUri()
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showToastMessage(getString(R.string.Mobile_number_not_available))
            }
        } else showToastMessage(getString(R.string.Mobile_number_not_available))
    }


    /**
     * Reads the last known location only; no fresh location request is made. The result arrives
     * asynchronously, so latitude and longitude are not updated when this returns.
     */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation() {
        // Request code for the permission prompt shown when neither location permission is
        // granted.
        val locationPermissionCode = 1001

        val fineGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION
        )
        val coarseGranted = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Either permission is enough, so coarse-only access still reads a location.
        if (fineGranted == PackageManager.PERMISSION_GRANTED ||
            coarseGranted == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                if (location != null) {
                    val latitude = location.latitude
                    val longitude = location.longitude
                    Log.d("CurrentLocation", "Latitude: $latitude, Longitude: $longitude")
                    this.latitude = location.latitude.toString()
                    this.longitude = location.longitude.toString()
                } else {
                    showToastMessage(getString(R.string.Location_not_found))
                }
            }.addOnFailureListener { e ->
                showToastMessage(getString(R.string.Failed_to_get_location) + ": ${e.localizedMessage}")
            }

        } else ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            ), locationPermissionCode
        )

    }


    /**
     * Reports true only when the active network reports the internet capability; a missing network
     * or missing capabilities count as offline.
     */
    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Retry rechecks connectivity. If online, recreate reruns onCreate and checks again; otherwise
     * the user is offered a settings screen.
     */
    private fun showRetryDialog() {
        runOnUiThread {
            androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("No Internet Connection")
                .setMessage("Please check your connection and try again.")
                .setCancelable(true)
                .setPositiveButton("Retry") { dialog, _ ->
                    if (isNetworkConnected()) {
                        recreate()
                    } else {
                        val options = arrayOf(
                            "Mobile Data Settings",
                            "Wi‑Fi Settings"
                        )
                        AlertDialog.Builder(this)
                            .setTitle("Enable Internet")
                            .setCancelable(false)
                            .setItems(options) { _, which ->
                                when (which) {
                                    // If the roaming settings screen cannot be opened, data usage
                                    // settings are tried on Android P and above. Below P, nothing
                                    // opens.
                                    0 -> {
                                        try {
                                            startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
                                        } catch (e: ActivityNotFoundException) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                                startActivity(Intent(Settings.ACTION_DATA_USAGE_SETTINGS))
                                            }
                                        }
                                    }
                                    1 -> startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                                }
                            }
                            .show()
                    }
                }
                .show()
        }
    }

    /**
     * Forces font scale to 1 on the context every resource lookup goes through. On API levels P to
     * R, a stored width of 720 gives densityDpi 280 and anything else gives 420. On other levels,
     * only 720 and 1080 change the density, and any other width keeps newBase's own value.
     */
    open override fun attachBaseContext(newBase: Context) {
        val preferenceHelper = PreferenceHelper.getInstance(newBase) // this activity has no base context yet
        val config = Configuration(newBase.resources.configuration).apply {
            fontScale = 1.0f

            if (Build.VERSION.SDK_INT in (Build.VERSION_CODES.P)..(Build.VERSION_CODES.R)) {
                if (preferenceHelper.storedResolutionWidth == 720) {
                    densityDpi = 280
                } else {
                    densityDpi = 420
                }

            } else {
                if (preferenceHelper.storedResolutionWidth == 720) {
                    densityDpi = 280
                }
                if (preferenceHelper.storedResolutionWidth == 1080) {
                    densityDpi = 420
                }
            }

        }
        val context = newBase.createConfigurationContext(config)
        super.attachBaseContext(context)
    }


    /**
     * Applies the same font and density rules as attachBaseContext to any override configuration;
     * a null configuration is passed on unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        overrideConfiguration?.apply {
            fontScale = 1.0f

            if (Build.VERSION.SDK_INT in (Build.VERSION_CODES.P)..(Build.VERSION_CODES.R)) {
                if (preferenceHelper.storedResolutionWidth == 720) {
                    densityDpi = 280
                } else {
                    densityDpi = 420
                }

            } else {
                if (preferenceHelper.storedResolutionWidth == 720) {
                    densityDpi = 280
                }
                if (preferenceHelper.storedResolutionWidth == 1080) {
                    densityDpi = 420
                }
            }
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Returns errCode and errInfo from the first Resp start tag and stops there. For example, a
     * Resp with errCode="1" and errInfo="abc" gives ("1", "abc"). An absent attribute, a missing
     * Resp or a parse error leaves that part null, and errors are printed rather than thrown.
     */
    fun parsePidError(pidXml: String): Pair<String?, String?> {
        var errCode: String? = null
        var errInfo: String? = null

        try {
            val factory = XmlPullParserFactory.newInstance()
            val parser = factory.newPullParser()
            parser.setInput(StringReader(pidXml))

            var eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.name == "Resp") {
                    errCode = parser.getAttributeValue(null, "errCode")
                    errInfo = parser.getAttributeValue(null, "errInfo")
                    break
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return errCode to errInfo
    }

    /**
     * Draws the layout at its current measured size, so it must already be laid out. A zero width
     * or height makes createBitmap throw, which ends in the failure toast.
     */
    fun shareCurrentScreen(clReceipt: ConstraintLayout) {
        try {
            // Create a bitmap of the current screen
            val bitmap = Bitmap.createBitmap(
                clReceipt.width, clReceipt.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            clReceipt.draw(canvas)

            // Save bitmap to cache directory
            val cachePath = File(cacheDir, "screenshots/")
            // Screenshots are kept in a cache subfolder, and the timestamp keeps each file name
            // unique.
            cachePath.mkdirs()
            val file = File(cachePath, "screenshot_${System.currentTimeMillis()}.jpeg")
            FileOutputStream(file).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
            }

            // Get URI using FileProvider
            val uri = FileProvider.getUriForFile(this, "$packageName.provider", file)

            // Create share intent
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Grants the receiving app temporary read access to the content URI, which it
                // could not open otherwise.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            startActivity(Intent.createChooser(shareIntent, getString(R.string.Share_via)))

        } catch (e: Exception) {
            e.printStackTrace()
            showToastMessage(getString(R.string.Failed_to_share_screenshot))
        }
    }

}
