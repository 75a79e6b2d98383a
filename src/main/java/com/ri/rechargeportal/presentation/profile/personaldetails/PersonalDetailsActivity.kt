/*
 * Shows the profile's personal details form inside the BaseActivity container and lets the user
 * take a photo, crop it square and pass it to the view model. Field text, field errors and
 * navigation arrive through personalDetailsUiState, while loading and general errors arrive
 * through uiState. Next sends the trimmed field text to the view model, which answers with errors
 * or a Next route that opens CompanyDetailsActivity. The photo path runs from a permission check
 * to TakePicture into a FileProvider temp file, then to UCrop, then to the view model. The pending
 * camera URI is saved across recreation so a capture result can still be cropped.
 */
package com.ri.rechargeportal.presentation.profile.personaldetails

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.DatePicker
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityPersonalDetailsBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.profile.compnaydetails.CompanyDetailsActivity
import com.yalantis.ucrop.UCrop
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.util.Calendar
import java.util.Locale

class PersonalDetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityPersonalDetailsBinding

    private val viewModel: PersonalDetailsActivityViewModel by viewModel()
    /**
     * The state last written into the text fields. It is null until the first emission, so that
     * emission fills all five fields.
     */
    private var lastFilledState: PersonalDetailsActivityViewModel.PersonalDetailsUiState? = null

    // Camera
    private lateinit var cameraLauncher: ActivityResultLauncher<Uri>
    private lateinit var cropLauncher: ActivityResultLauncher<Intent>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    /**
     * This is the content URI the camera writes into. openCamera sets it, the TakePicture callback
     * reads it, and it is saved in onSaveInstanceState and restored at the start of onCreate.
     */
    private var cameraImageUri: Uri? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraImageUri = savedInstanceState?.getParcelable(KEY_CAMERA_IMAGE_URI)

        binding = ActivityPersonalDetailsBinding.inflate(layoutInflater)

        // Add binding into BaseActivity container
        getBaseBinding().detailContainer.addView(binding.root)

        // Disable SwipeRefresh for this screen
        getBaseBinding().swipeToRefresh.isEnabled = false

        // Init image pickers
        registerPermissionLauncher()
        // These launchers are registered in onCreate because registerForActivityResult throws if
        // called once the activity has reached STARTED.
        registerCameraLauncher()
        registerCropLauncher()

        // Init UI
        initHeader()
        initClickListeners()
        handleTextChangeUI()

        // UI state observers
        viewModel.uiState.observe(this) { state ->
            handleCommonUiState(state)
        }
        // This observer runs on every emission, including the value LiveData delivers again when
        // the activity is recreated.
        viewModel.personalDetailsUiState.observe(this) { state ->
            handlePersonalDetailsUiState(state)
        }
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.profile)
    }

    private fun initClickListeners() {
        // Validation happens in the view model. Its results come back as the per-field errors
        // shown by handleAllFieldErrors.
        binding.btnNext.setOnClickListener {
            val personalName = binding.etPersonalName.text.toString().trim()
            val email = binding.etEmail.text.toString().trim()
            val mobileNumber = binding.etPhone.text.toString().trim()
            val whatsAppNumber = binding.etWhatsAppNo.text.toString().trim()
            val birthDate = binding.etBirthDate.text.toString().trim()
            viewModel.onPersonalDetailsNextClick(personalName, email, mobileNumber, whatsAppNumber, birthDate)
        }

        binding.header.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
            // finish() is called as well as dispatching the back press, so the screen closes even
            // if a registered back callback consumes the press.
            finish()
        }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.etBirthDate.setOnClickListener { onBirthDateClick() }
        binding.cvCameraBtn.setOnClickListener { onCameraClick() }
    }

    // UI state handling
    private fun handleCommonUiState(uiState: PersonalDetailsActivityViewModel.UiState) {
        // Handle Loading
        handleLoading(uiState.loading)
        // Handle Error
        showErrorDialog(uiState.error)
    }

    /**
     * Navigation is handled before the fields are filled and errors are shown, all from the same
     * state object.
     */
    private fun handlePersonalDetailsUiState(uiState: PersonalDetailsActivityViewModel.PersonalDetailsUiState) {
        // Route handling
        handleRoute(uiState.route)
        // Handle profile details
        handleProfileDetails(uiState)
        // Handle all field errors
        handleAllFieldErrors(uiState)
    }

    private fun handleProfileDetails(uiState: PersonalDetailsActivityViewModel.PersonalDetailsUiState) {

        // A locally picked image takes priority over the server URL. After a crop sets
        // selectedProfileImagePath, profileImageUrl is neither loaded nor stored.
        if (!uiState.selectedProfileImagePath.isNullOrEmpty()) {
            Glide.with(this@PersonalDetailsActivity).load(uiState.selectedProfileImagePath).into(binding.ivUserProfile)
        } else {
            Glide.with(this@PersonalDetailsActivity)
                .load(uiState.profileImageUrl)
                .into(binding.ivUserProfile)
            // The preference is updated only when the URL is non-null and no local image is
            // selected.
            uiState.profileImageUrl?.let { preferenceHelper.storeProfileImage(it) }
        }
        // A field is rewritten only when its state value differs from the one last applied, so
        // text typed since then survives an image pick.
        val previous = lastFilledState
        // Example: if only birthDate changes from "" to "1990-05-01", only etBirthDate is
        // rewritten and the other four fields keep their text.
        if (previous == null || previous.personalName != uiState.personalName) binding.etPersonalName.setText(uiState.personalName)
        if (previous == null || previous.email != uiState.email) binding.etEmail.setText(uiState.email)
        if (previous == null || previous.mobileNumber != uiState.mobileNumber) binding.etPhone.setText(uiState.mobileNumber)
        if (previous == null || previous.whatsAppNumber != uiState.whatsAppNumber) binding.etWhatsAppNo.setText(uiState.whatsAppNumber)
        if (previous == null || previous.birthDate != uiState.birthDate) binding.etBirthDate.setText(uiState.birthDate)
        lastFilledState = uiState
    }

    private fun handleRoute(route: PersonalDetailsActivityViewModel.PersonalDetailsRoute?) {
        route?.let {
            when (it) {
                is PersonalDetailsActivityViewModel.PersonalDetailsRoute.Next -> {
                    onRouteToNext()
                    // This tells the view model the route was handled. handleRoute navigates
                    // whenever the route is Next, so without this call a later emission could open
                    // the next screen again.
                    viewModel.onPersonalRouted()
                }
            }
        }
    }

    private fun handleAllFieldErrors(uiState: PersonalDetailsActivityViewModel.PersonalDetailsUiState) {
        // Handle Personal Name error
        setTextInputError(binding.textInputLayoutPersonalName, uiState.personalNameError)
        // Handle Email Error
        setTextInputError(binding.textInputLayoutEmail, uiState.emailError)
        // Handle Mobile number error
        setTextInputError(binding.textInputLayoutPhone, uiState.mobileNumberError)
        // Handle Profile image error
        uiState.profileImageError?.let {
            // The toast is shown on every emission while profileImageError is non-null.
            // onRouteToNext clears it through onProfileImageErrorUpdate.
            showToastMessage(getString(it)) }
    }


    /**
     * Only these three fields have error layouts wired here. The WhatsApp and birth date fields
     * get no error clearing.
     */
    private fun handleTextChangeUI() {
        clearErrorOnTextChange(binding.etPersonalName, binding.textInputLayoutPersonalName)
        clearErrorOnTextChange(binding.etEmail, binding.textInputLayoutEmail)
        clearErrorOnTextChange(binding.etPhone, binding.textInputLayoutPhone)
    }

    /**
     * Error states are reset before leaving, so returning to this screen does not show stale
     * errors.
     */
    private fun onRouteToNext() {
        // Reset states in VM
        viewModel.onProfileImageErrorUpdate()
        viewModel.onPersonalNameErrorStateChange()
        viewModel.onEmailErrorStateChange()
        viewModel.onMobileNumberErrorStateChange()

        // Route to company details
        handleRedirection(CompanyDetailsActivity())
    }

    // Handle Date of birth UI
    private fun onBirthDateClick() {
        // The picker always opens on today's date, not on the date already in the field.
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            this,
            { _: DatePicker, selectedYear: Int, selectedMonth: Int, selectedDay: Int ->
                // Month is 0-based, so add +1
                val selectedDate = String.format(Locale.US, "%04d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay)
                binding.etBirthDate.setText(selectedDate)
            },
            currentYear, currentMonth, currentDay
        )

        // Limit selection to today (no future dates allowed)
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

        datePickerDialog.show()
    }

    // Camera handling
    // register permission launcher
    private fun registerPermissionLauncher() {
        // The result arrives after the system permission dialog. A grant goes straight to
        // openCamera.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->

            if (isGranted) {
                // Permission granted > open camera
                openCamera()
            } else {
                // Permission denied
                showToastMessage(getString(R.string.camera_permission_denied))
                // Check if user selected "Don't ask again"
                val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.CAMERA)

                // After a denial, a false rationale flag means the system will not ask again, so
                // the only way to grant is through app settings.
                if (!shouldShowRationale) {
                    // User selected "Don't ask again" → open settings
                    showAlertDialog(
                        title = getString(R.string.Permission_Required),
                        message = getString(R.string.Permission_Required_msg),
                        positiveButtonTitle = getString(R.string.go_to_Settings),
                        negativeButtonTitle = "No",
                        onYesClick = {
                            openAppSettings()
                        }
                    )
                } else {
                    // Simple denial
                    showToastMessage(getString(R.string.Camera_permission_is_required_for_capture_image))
                }
            }
        }
    }

    private fun openAppSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        // NEW_TASK opens the settings screen in its own task instead of on this activity's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun registerCameraLauncher() {
        cameraLauncher = registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->

            if (success && cameraImageUri != null) {
                // Image captured successfully → launch cropper
                openCrop(cameraImageUri!!)
            } else {
                // This also covers a cancelled capture, because TakePicture reports false in that
                // case.
                showToastMessage(getString(R.string.Failed_to_capture_image))
            }
        }
    }

    private fun registerCropLauncher() {
        cropLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {

                // UCrop.getOutput reads the output URI from the result intent. If it is null,
                // nothing happens and no message is shown.
                val croppedUri: Uri? = result.data?.let { UCrop.getOutput(it) }

                if (croppedUri != null) {

                    // Convert to File
                    val file = uriToFile(this, croppedUri)

                    // The file must exist before it is displayed and passed on. Otherwise the user
                    // gets a toast and the state is left unchanged.
                    if (file != null && file.exists()) {

                        Glide.with(this)
                            .load(file)
                            .into(binding.ivUserProfile)

                        // Glide shows the file right away. The view model is expected to report
                        // the path back as selectedProfileImagePath.
                        viewModel.onProfileImageSelected(file)

                    } else {
                        showToastMessage(getString(R.string.Image_file_does_not_exist))
                    }
                }

            } else {
                showToastMessage(getString(R.string.Image_crop_cancelled))
            }
        }
    }

    private fun openCrop(sourceUri: Uri) {

        // The timestamp gives each crop its own file in cacheDir, so a new crop does not overwrite
        // an earlier one.
        val destinationUri = Uri.fromFile(
            File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
        )

        val options = UCrop.Options().apply {
            setToolbarTitle("Crop Image")
            setFreeStyleCropEnabled(true)
        }

        // The crop frame starts square. Freestyle cropping, enabled in the options, lets the user
        // resize the frame.
        val uCrop = UCrop.of(sourceUri, destinationUri)
            ?.withAspectRatio(1f, 1f)   // Square crop
            ?.withOptions(options)

        // Create intent
        val intent = uCrop?.getIntent(this)

        // Launch
        if (intent != null) {
            // If no intent was built, nothing is launched and the user gets no message.
            cropLauncher.launch(intent)
        }
    }

    private fun openCamera() {

        // createTempFile already creates an empty file in cacheDir, so the following createNewFile
        // finds it present.
        val photoFile = File.createTempFile(
            "IMG_",
            ".jpg",
            cacheDir
        ).apply {
            createNewFile()
            deleteOnExit()
        }

        // The authority must match a FileProvider declared as packageName plus ".provider" whose
        // paths include cacheDir. Otherwise getUriForFile throws IllegalArgumentException.
        cameraImageUri = FileProvider.getUriForFile(
            this,
            "${packageName}.provider",
            photoFile
        )

        cameraLauncher.launch(cameraImageUri!!)
    }

    private fun onCameraClick() {
        // Check Camera Permission
        val permission = Manifest.permission.CAMERA
        // Without permission, the request launcher decides whether the camera opens. With
        // permission, the camera opens at once.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(android.Manifest.permission.CAMERA)
        } else {
            // Permission already granted → open camera
            openCamera()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including returns from the camera, the cropper and app
        // settings.
        hideKeyboard()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The URI is written only when a capture has been started. Otherwise the restore in
        // onCreate reads null.
        cameraImageUri?.let { outState.putParcelable(KEY_CAMERA_IMAGE_URI, it) }
    }

    private companion object {
        /**
         * The bundle key shared by onSaveInstanceState and onCreate for the pending camera URI.
         */
        const val KEY_CAMERA_IMAGE_URI = "camera_image_uri"
    }

}
