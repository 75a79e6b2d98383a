/*
 * Collects Aadhaar details (number, address, city, state, PIN code) and front and back card
 * photos, and hands them to a view model that validates them and decides where to navigate. Each
 * photo goes through the same chain: tap the image, check the camera permission, create a temp
 * file in the cache and get a FileProvider URI for it, capture with TakePicture, crop with UCrop
 * into another cache file, then show it with Glide and pass the File to the view model. Text
 * fields are read and sent to the view model on submit, previous and state selection. The view
 * model answers through two LiveData states: common loading, error and message, and form values,
 * per-field errors and a one-shot route. Camera URIs are saved in the instance state so a capture
 * result can still find its target after the activity is recreated.
 */
package com.ri.rechargeportal.presentation.profile.adhaardetails

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAdharCardDetailsBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.profile.adhaardetails.AdharCardDetailsActivityViewModel.AdharDetailsRoute
import com.ri.rechargeportal.presentation.profile.dialog.StateDialog
import com.ri.rechargeportal.presentation.profile.pandetails.PanCardDetailsActivity
import com.yalantis.ucrop.UCrop
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class AdharCardDetailsActivity : BaseActivity() {

    private val viewModel: AdharCardDetailsActivityViewModel by viewModel()
    private lateinit var binding: ActivityAdharCardDetailsBinding

    /**
     * Set only from the state dialog and sent only with the previous action; submit sends the
     * state name shown in the field instead.
     */
    private var selectedStateID: String? = null
    /**
     * The last form state written into the fields. It is null on the first render, so every field
     * is written then; it is not saved, so after recreation all fields are refilled from the
     * state.
     */
    private var lastFilledState: AdharCardDetailsActivityViewModel.AdharDetailsUiState? = null

     /**
      * Target of the front capture. It is set just before the camera launches and read in the
      * capture callback, which may run after recreation.
      */
     private var adharFrontCameraImageUri: Uri? = null
    private lateinit var adharFrontImageCameraLauncher: ActivityResultLauncher<Uri>
    private lateinit var adharFrontImageCropLauncher: ActivityResultLauncher<Intent>


    private var adharBackCameraImageUri: Uri? = null
    private lateinit var adharBackImageCameraLauncher: ActivityResultLauncher<Uri>
    private lateinit var adharBackCropLauncher: ActivityResultLauncher<Intent>

    private lateinit var permissionLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restored before the launchers are registered so a pending capture callback sees the URI
        // that was in use before recreation.
        adharFrontCameraImageUri = savedInstanceState?.getParcelable<Uri>(KEY_FRONT_CAMERA_URI)
        adharBackCameraImageUri = savedInstanceState?.getParcelable<Uri>(KEY_BACK_CAMERA_URI)

        binding = ActivityAdharCardDetailsBinding.inflate(layoutInflater)

        // The screen's layout is placed inside the base activity's container rather than set as
        // the content view.
        val container = baseBinding.detailContainer
        container.addView(binding.root)

        baseBinding.swipeToRefresh.isEnabled = false

        // registerForActivityResult must run before the activity reaches STARTED, which is why
        // every launcher is registered here in onCreate.
        registerPermissionLauncher()

        initHeader()

        registerAdharFrontImageCameraLauncher()
        registerAdharBackImageCameraLauncher()
        registerAdharFrontImageCropLauncher()
        registerAdharBackImageCropLauncher()

        initClickListeners()
        handleTextChangeUI()

        viewModel.uiState.observe(this) { handleCommonUiState(it) }
        viewModel.adharDetailsUiState.observe(this) { handleAdharDetailsUiState(it) }
    }

    private fun initHeader() = with(binding.header) { tvHeaderTitle.setText(getString(R.string.profile)) }

    private fun handleCommonUiState(uiState: AdharCardDetailsActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleResponseMessage(uiState.message)
    }

    private fun handleAdharDetailsUiState(uiState: AdharCardDetailsActivityViewModel.AdharDetailsUiState) {
        handleRoute(uiState.route)
        handleProfileDetails(uiState)
        handleAllFieldErrors(uiState)
    }

    private fun initClickListeners() = with(binding) {
        etState.setOnClickListener {
            // When a state is picked, its id is kept, the state field's error is cleared by hand
            // because that field has no text-change clearing, and the currently typed values are
            // sent along with the selection.
            StateDialog { selectedState ->
                selectedStateID = selectedState.id
                textInputLayoutState.error = null
                textInputLayoutState.isErrorEnabled = false

                val adharNumber = binding.etAdharNumber.text.toString().trim()
                val address = binding.etAddress.text.toString().trim()
                val city = binding.etCity.text.toString().trim()
                val pinCode = binding.etPinCode.text.toString().trim()

                viewModel.onSelectAdharState(
                    selectedState,
                    adharNumber,
                    address,
                    city,
                    pinCode
                )
            }.show(supportFragmentManager, "StateDialog")
        }

        // Submit sends the displayed state name, not selectedStateID; the view model validates and
        // replies through a route rather than this listener navigating.
        btnSubmit.setOnClickListener {
            val adharNumber = binding.etAdharNumber.text.toString().trim()
            val address = binding.etAddress.text.toString().trim()
            val city = binding.etCity.text.toString().trim()
            val state = binding.etState.text.toString().trim()
            val pinCode = binding.etPinCode.text.toString().trim()

            viewModel.onAdharDetailsSubmitClick(
                adharNumber,
                address,
                city,
                state,
                pinCode
            )
        }

        btnPrevious.setOnClickListener {

            val adharNumber = binding.etAdharNumber.text.toString().trim()
            val address = binding.etAddress.text.toString().trim()
            val city = binding.etCity.text.toString().trim()
            val state = binding.etState.text.toString().trim()
            val pinCode = binding.etPinCode.text.toString().trim()

            // Unlike submit, this passes selectedStateID, which is null until a state has been
            // picked from the dialog on this screen.
            viewModel.onAdharDetailsPreviousClick(
                adharNumber,
                address,
                city,
                state,
                pinCode,
                selectedStateID
            )
        }
        // The header back icon navigates directly without passing the typed values to the view
        // model, unlike the previous button.
        header.ivBack.setOnClickListener { handleAnimationBack(PanCardDetailsActivity()) }
        header.flSupport.setOnClickListener { openSupportDialog() }
        header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }


        // Tapping either card image only starts a camera capture; there is no gallery path.
        ivAdhaarFrontUploadedImage.setOnClickListener {
            openCameraForFrontImage()
        }

        ivAdhaarBackUploadedImage.setOnClickListener {
            openCameraForBackImage()
        }
    }

    private fun handleResponseMessage(response: String?) {
        response?.let(::showToastMessage)
    }

    /**
     * For each side, a locally cropped path takes precedence over a remote URL. The upload icon is
     * only ever hidden, so once an image has been shown it stays hidden even if both values later
     * become empty.
     */
    private fun handleProfileDetails(uiState: AdharCardDetailsActivityViewModel.AdharDetailsUiState) {
        val previous = lastFilledState
        with(binding) {
            if (!uiState.selectedAdharFrontImagePath.isNullOrEmpty()) {
                Glide.with(this@AdharCardDetailsActivity)
                    .load(uiState.selectedAdharFrontImagePath)
                    .into(ivAdhaarFrontUploadedImage)

                ivAdhaarFrontImageUpload.visibility = View.GONE
            } else if (!uiState.adharFrontImageUrl.isNullOrEmpty()) {
                Glide.with(this@AdharCardDetailsActivity)
                    .load(uiState.adharFrontImageUrl)
                    .into(ivAdhaarFrontUploadedImage)

                ivAdhaarFrontImageUpload.visibility = View.GONE
            }

            if (!uiState.selectedAdharBackImagePath.isNullOrEmpty()) {
                Glide.with(this@AdharCardDetailsActivity)
                    .load(uiState.selectedAdharBackImagePath)
                    .into(ivAdhaarBackUploadedImage)

                ivAdhaarBackImageUpload.visibility = View.GONE
            } else if (!uiState.adharBackImageUrl.isNullOrEmpty()) {
                Glide.with(this@AdharCardDetailsActivity)
                    .load(uiState.adharBackImageUrl)
                    .into(ivAdhaarBackUploadedImage)

                ivAdhaarBackImageUpload.visibility = View.GONE
            }

            // A field is overwritten only when its uiState value differs from the one last
            // applied, so text typed since then survives an image pick.
            if (previous == null || previous.adharNumber != uiState.adharNumber) etAdharNumber.setText(uiState.adharNumber)
            if (previous == null || previous.address != uiState.address) etAddress.setText(uiState.address)
            if (previous == null || previous.city != uiState.city) etCity.setText(uiState.city)

            if (previous == null || previous.pinCode != uiState.pinCode) etPinCode.setText(uiState.pinCode)
            // The state field is always rewritten from selectedStateName, with no comparison
            // against the previous state, since its text only comes from the dialog.
            etState.setText(uiState.selectedStateName)
        }
        // Remembered so the next emission can tell which fields the view model actually changed.
        lastFilledState = uiState
    }

    /**
     * A route is handled once and then reported through onAdharRouted so the view model can clear
     * it; LiveData redelivers its latest value to a new observer, so a route left in place would
     * navigate again after recreation.
     */
    private fun handleRoute(route: AdharDetailsRoute?) {
        if (route == null) return
        when (route) {
            is AdharDetailsRoute.Submit -> onSubmitClick()
            is AdharDetailsRoute.Previous -> onPreviousClick()
        }
        viewModel.onAdharRouted()
    }

    /**
     * Any result code other than RESULT_OK, including a back press inside UCrop, shows the
     * cancelled toast. With RESULT_OK but no output URI, nothing happens.
     */
    private fun registerAdharFrontImageCropLauncher() {
        adharFrontImageCropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {

                    val data = result.data

                    val croppedUri = data?.let { UCrop.getOutput(it) }

                    if (croppedUri != null) {

                        // Crop successfully done
                        val file: File? = uriToFile(this, croppedUri)

                        if (file != null && file.exists()) {

                            // The preview is shown right away. handleProfileDetails loads the same
                            // image again once the view model emits the new path.
                            Glide.with(this)
                                .load(file)
                                .into(binding.ivAdhaarFrontUploadedImage)

                            viewModel.onAdharFrontImageSelected(file)

                        } else {
                            showToastMessage(getString(R.string.Image_file_does_not_exist))
                        }

                    }

                } else {
                    showToastMessage(getString(R.string.Image_crop_cancelled))
                }
            }
    }

    /**
     * Mirrors the front crop launcher, but writes to the back image view and reports through
     * onAdharBackImageSelected.
     */
    private fun registerAdharBackImageCropLauncher() {
        adharBackCropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {

                    val data = result.data

                    val croppedUri = data?.let { UCrop.getOutput(it) }

                    if (croppedUri != null) {

                        // Crop successfully done
                        val file: File? = uriToFile(this, croppedUri)

                        if (file != null && file.exists()) {

                            Glide.with(this)
                                .load(file)
                                .into(binding.ivAdhaarBackUploadedImage)

                            viewModel.onAdharBackImageSelected(file)

                        } else {
                            showToastMessage(getString(R.string.Image_file_does_not_exist))
                        }

                    }

                } else {
                    showToastMessage(getString(R.string.Image_crop_cancelled))
                }
            }
    }

    /**
     * The destination name carries the current time in milliseconds, so crops started at different
     * times write separate cache files rather than overwriting one another.
     */
    private fun openAdharFrontImageCrop(sourceUri: Uri?) {
        val destinationUri =
            Uri.fromFile(
                File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
            )
        val options = UCrop.Options()

        options.setToolbarTitle(getString(R.string.Crop_Image))
        options.setFreeStyleCropEnabled(true)

        val uCropIntent = sourceUri?.let {
            // The crop frame starts square, and free-style crop lets the user resize it to any
            // ratio. A null source URI builds no intent, and nothing is launched.
            UCrop.of(it, destinationUri)
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .getIntent(this)
        }

        if (uCropIntent != null) {
            adharFrontImageCropLauncher.launch(uCropIntent)
        }
    }

    /**
     * Same as the front crop builder, but the result goes to the back crop launcher.
     */
    private fun openAdharBackImageCrop(sourceUri: Uri?) {
        val destinationUri =
            Uri.fromFile(
                File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
            )
        val options = UCrop.Options()

        options.setToolbarTitle(getString(R.string.Crop_Image))
        options.setFreeStyleCropEnabled(true)

        val uCropIntent = sourceUri?.let {
            UCrop.of(it, destinationUri)
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .getIntent(this)
        }

        if (uCropIntent != null) {
            adharBackCropLauncher.launch(uCropIntent)
        }
    }

    /**
     * Image errors are string resource ids shown as toasts. Because this runs on every emission, a
     * non-null image error toasts again on each later state change until the view model clears it.
     */
    private fun handleAllFieldErrors(uiState: AdharCardDetailsActivityViewModel.AdharDetailsUiState) {

        setTextInputError(binding.textInputLayoutAdhaarNumber, uiState.adharNumberError)
        setTextInputError(binding.textInputLayoutAddress, uiState.addressError)
        setTextInputError(binding.textInputLayoutCity, uiState.cityError)
        setTextInputError(binding.textInputLayoutState, uiState.stateError)
        setTextInputError(binding.textInputLayoutPinCode, uiState.pinCodeError)
        uiState.adharFrontImageError?.let { errorRes ->
            showToastMessage(getString(errorRes))
        }

        uiState.adharBackImageError?.let { errorRes ->
            showToastMessage(getString(errorRes))
        }
    }

    /**
     * The state field is left out because it is filled by the dialog, whose callback clears that
     * error itself.
     */
    private fun handleTextChangeUI() = with(binding) {
        clearErrorOnTextChange(etAdharNumber, textInputLayoutAdhaarNumber)
        clearErrorOnTextChange(etAddress, textInputLayoutAddress)
        clearErrorOnTextChange(etCity, textInputLayoutCity)
        clearErrorOnTextChange(etPinCode, textInputLayoutPinCode)
    }

    /**
     * TakePicture writes into the URI it was given and reports only success. A false result or a
     * URI lost in recreation both end in the failure toast instead of a crop.
     */
    private fun registerAdharFrontImageCameraLauncher() {
        adharFrontImageCameraLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->

                if (success && adharFrontCameraImageUri != null) {
                    openAdharFrontImageCrop(adharFrontCameraImageUri)
                } else {
                    showToastMessage(getString(R.string.Failed_to_capture_image))
                }
            }
    }

    private fun registerAdharBackImageCameraLauncher() {
        adharBackImageCameraLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                if (success && adharBackCameraImageUri != null) {
                    openAdharBackImageCrop(adharBackCameraImageUri)
                } else {
                    showToastMessage(getString(R.string.Failed_to_capture_image))
                }
            }
    }

    /**
     * After a denial, a false rationale flag means the system will no longer show the request
     * dialog, so the user is offered the app settings page; otherwise a short explanation toast is
     * shown.
     */
    private fun registerPermissionLauncher() {
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (!isGranted) {
                    showToastMessage(getString(R.string.camera_permission_denied))

                    val shouldShow =
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                        )

                    if (!shouldShow) {
                        showAlertDialog(
                            title = getString(R.string.Permission_Required),
                            message = getString(R.string.Permission_Required_msg),
                            positiveButtonTitle = getString(R.string.go_to_Settings),
                            onYesClick = { openAppSettings() }, negativeButtonTitle = getString(R.string.No)
                        )
                    } else {
                        showToastMessage(getString(R.string.Camera_permission_is_required_for_capture_image))
                    }
                }
            }
    }

    /**
     * When permission is missing, this only requests it and returns, so the user has to tap the
     * image again after granting.
     */
    private fun openCameraForFrontImage() {

        val permission = Manifest.permission.CAMERA

        if (ContextCompat.checkSelfPermission(this, permission)
            != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(permission)
            return
        }

        // createTempFile already creates an empty, uniquely named file in the cache for the camera
        // to write into.
        val file = File.createTempFile("IMG_", ".jpg", cacheDir)
        file.createNewFile()
        file.deleteOnExit()

        // The authority must match a FileProvider declared with this exact name, or getUriForFile
        // throws.
        adharFrontCameraImageUri = FileProvider.getUriForFile(
            this,
            "$packageName.provider",
            file
        )

        // The non-null assertion holds because the URI was assigned on the line above.
        adharFrontImageCameraLauncher.launch(adharFrontCameraImageUri!!)
    }

    /**
     * Same steps as the front capture, but stores the back URI and uses the back camera launcher.
     */
    private fun openCameraForBackImage() {

        val permission = Manifest.permission.CAMERA

        if (ContextCompat.checkSelfPermission(this, permission)
            != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(permission)
            return
        }

        val file = File.createTempFile("IMG_", ".jpg", cacheDir)
        file.createNewFile()
        file.deleteOnExit()

        adharBackCameraImageUri = FileProvider.getUriForFile(
            this,
            "$packageName.provider",
            file
        )

        adharBackImageCameraLauncher.launch(adharBackCameraImageUri!!)
    }

    /**
     * Opens the system details page for this app's own package so the user can grant the camera
     * permission manually.
     */
    private fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Runs only when the view model routes to Submit; the errors are cleared first so no stale
     * error survives into a later visit.
     */
    private fun onSubmitClick() {
        clearAdharValidationErrors()
        handleFinishAnimationWithBack(DashboardActivity())
    }

    private fun onPreviousClick() {
        clearAdharValidationErrors()
        handleAnimationBack(PanCardDetailsActivity())
    }

    /**
     * Asks the view model, one call for each image and each field, to update its error state
     * before navigation leaves the screen.
     */
    private fun clearAdharValidationErrors() {
        viewModel.onAdharFrontImageErrorUpdate()
        viewModel.onAdharBackImageErrorUpdate()
        viewModel.onAdharNumberErrorStateChange()
        viewModel.onAddressErrorStateChange()
        viewModel.onCityErrorStateChange()
        viewModel.onStateErrorStateChange()
        viewModel.onPinCodeErrorStateChange()

    }

    /**
     * Runs on every return to the screen, including coming back from the camera, the crop screen
     * and settings.
     */
    override fun onResume() {
        super.onResume()
        hideKeyboard()
    }

    /**
     * Only the camera URIs are saved here; the form values are expected to come back from the view
     * model.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_FRONT_CAMERA_URI, adharFrontCameraImageUri)
        outState.putParcelable(KEY_BACK_CAMERA_URI, adharBackCameraImageUri)
    }

    /**
     * Bundle keys for the saved camera URIs; they must match between onSaveInstanceState and
     * onCreate.
     */
    private companion object {
        const val KEY_FRONT_CAMERA_URI = "adhar_front_camera_image_uri"
        const val KEY_BACK_CAMERA_URI = "adhar_back_camera_image_uri"
    }
}
