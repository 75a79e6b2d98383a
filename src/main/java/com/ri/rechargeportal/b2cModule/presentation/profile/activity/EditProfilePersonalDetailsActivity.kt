/*
 * Hosts the profile edit screen: it fills the text fields from the view model's user details, lets
 * the user pick a state from a dialog and take a new profile photo, and sends every field to the
 * view model on submit. Two LiveData streams drive it: uiState carries loading, errors, the state
 * list and a one-shot route, while userDetailsUiState carries the user record. The photo path runs
 * camera permission, camera capture into a cache file, a square UCrop pass, and then stores the
 * cropped file path in profileUrl. The captured image URI is kept in the instance state so a
 * camera result can still be cropped after the activity is recreated.
 */
package com.ri.rechargeportal.b2cModule.presentation.profile.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.b2cModule.presentation.profile.dialog.StateDialog
import com.ri.rechargeportal.b2cModule.presentation.profile.viewmodel.EditProfilePersonalDetailsActivityViewModel
import com.ri.rechargeportal.databinding.ActivityEditProfilePersonalDetailsBinding
import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.yalantis.ucrop.UCrop
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class EditProfilePersonalDetailsActivity : BaseActivity() {

    /**
     * Inflated in onCreate and added into the base layout's container, so it must not be touched
     * before onCreate has run.
     */
    private lateinit var binding: ActivityEditProfilePersonalDetailsBinding
    private val viewModel: EditProfilePersonalDetailsActivityViewModel by viewModel()
    private lateinit var cameraLauncher: androidx.activity.result.ActivityResultLauncher<Uri>
    private lateinit var permissionLauncher: androidx.activity.result.ActivityResultLauncher<String>
    private lateinit var cropLauncher: ActivityResultLauncher<Intent>
    /**
     * Content URI of the file the camera writes to; it is set just before the camera launches and
     * read again in the TakePicture callback.
     */
    private var imageUri: Uri? = null
    /**
     * Starts as the user's stored state id and is replaced when a state is picked in the dialog;
     * it is sent on submit next to the visible state name.
     */
    private var selectedStateID: String? = null
    /**
     * Holds the cropped image's file path; it stays null until a crop succeeds, so a submit
     * without a new photo passes null.
     */
    private var profileUrl: String? = null
    /**
     * Comes from uiState; the state dialog and the name lookup for the user's state id both read
     * it.
     */
    private var stateList: List<StateItem>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the URI saved in onSaveInstanceState, so a picture taken just before recreation
        // can still go to the crop step.
        imageUri = savedInstanceState?.getParcelable("imageUri")
        binding = ActivityEditProfilePersonalDetailsBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        // Launchers are registered here in onCreate because the Activity Result API only accepts
        // registration before the activity is started.
        setupLaunchers()
        handleErrorTextChange()
        viewModel.uiState.observe(this) {
            handleUiState(it)
        }
        viewModel.userDetailsUiState.observe(this) {
            handleUserDetailsUiState(it)
        }

    }
    private fun handleUiState(uiState: EditProfilePersonalDetailsActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        // This must arrive before the user details: if userDetailsUiState is handled first, the
        // lookup for the state name finds nothing and the state field is left empty.
        stateList = uiState.state
        handleRoute(uiState.route)
        handleErrorMessages(uiState)
    }
    private fun handleUserDetailsUiState(uiState: EditProfilePersonalDetailsActivityViewModel.UserDetailsUiState) {
        val user = uiState.user
        // --- Profile Image ---
        if (!user?.profileImage.isNullOrEmpty()) {
            Glide.with(this)
                .load(user?.profileImage)
                .into(binding.ivUserProfile)
        }
        binding.etFirstName.setText(user?.firstName)
        binding.etLastName.setText(user?.lastName)
        binding.etEmail.setText(user?.email)
        binding.etPhone.setText(user?.mobile)

        binding.etPinCode.setText(user?.pincode)
        // The stored id is matched against the loaded states to show a name; if there is no match,
        // the field gets null text but selectedStateID still keeps the raw id.
        val matchedState = stateList?.find { it.id == user?.stateId }
        binding.etState.setText(matchedState?.name)
        selectedStateID = user?.stateId
    }

    private fun handleRoute(route: EditProfilePersonalDetailsActivityViewModel.Route?) {
        // A null route means there is nothing to act on for this emission.
        route?:return
        when(route){
            is EditProfilePersonalDetailsActivityViewModel.Route.Submit->{
                showToastMessage(route.message)
                onBackPressedDispatcher.onBackPressed()
                // After a successful submit the screen closes, the view model is asked to clear
                // field errors, and onRouted reports that the route was handled.
                viewModel.allErrorTextChange()
                viewModel.onRouted()
            }
        }
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.profile)
    }

    private fun initClickListeners() {
        binding.apply {


            header.ivBack.setOnClickListener {
                handleFinishAnimationWithBack(DashboardActivity())
            }
            header.flSupport.setOnClickListener{
              openSupportDialog()
            }
            header.ivWhatsappIcon.setOnClickListener {
                onClickWhatsApp()
            }
            header.ivNotificationIcon.setOnClickListener {
                handleRedirection(NotificationActivity())
            }
            etState.setOnClickListener {
                // State is chosen only through this dialog, so it has no text-change error
                // clearing; the dialog callback clears that error itself.
                openStateDialog()
            }
            btnSubmit.setOnClickListener {
                val firstName = binding.etFirstName.text.toString().trim()
                val lastName = binding.etLastName.text.toString().trim()
                val state = binding.etState.text.toString().trim()
                val email = binding.etEmail.text.toString().trim()
                val phone = binding.etPhone.text.toString().trim()
                val pinCode = binding.etPinCode.text.toString().trim()
                // Values are trimmed here, so the view model receives text without leading or
                // trailing spaces.
                viewModel.onSubmitClick(firstName,lastName,state,selectedStateID,email,phone,pinCode,profileUrl)
            }
            binding.cvCameraBtn.setOnClickListener {
                requestCameraPermission()
            }
        }
    }

    private fun openStateDialog(){
        StateDialog(onStateSelected = {
            selectedStateID = it.id
            binding.etState.setText(it.name)
            binding.textInputLayoutState.error = null
            binding.textInputLayoutState.isErrorEnabled = false
        }, stateList = stateList).show(
            supportFragmentManager,
            "BankDialog"
        )
    }
    private fun handleErrorMessages(uiState: EditProfilePersonalDetailsActivityViewModel.UiState){
        // Runs on each uiState emission; every field's error is set from its own error value on
        // every pass.
        setTextInputError(binding.textInputLayoutFirstName,uiState.firstNameError)
        setTextInputError(binding.textInputLayoutLastName,uiState.lastNameError)
        setTextInputError(binding.textInputLayoutEmail,uiState.emailError)
        setTextInputError(binding.textInputLayoutPhone,uiState.mobileNumberError)
        setTextInputError(binding.textInputLayoutState,uiState.stateError)
        setTextInputError(binding.textInputLayoutPinCode,uiState.pinCodeError)
        // The image error is a string resource id and is shown as a toast each time an emission
        // carries it.
        uiState.profileImageError?.let { showToastMessage(getString(it)) }
    }
    private fun handleErrorTextChange(){
        clearErrorOnTextChange(binding.etFirstName, binding.textInputLayoutFirstName)
        clearErrorOnTextChange(binding.etLastName, binding.textInputLayoutLastName)
        clearErrorOnTextChange(binding.etEmail, binding.textInputLayoutEmail)
        clearErrorOnTextChange(binding.etPhone, binding.textInputLayoutPhone)
        clearErrorOnTextChange(binding.etPinCode, binding.textInputLayoutPinCode)
    }
    private fun requestCameraPermission() {
        val permission = android.Manifest.permission.CAMERA
        // If the permission is already granted, the camera opens at once; otherwise the permission
        // launcher's callback decides what happens next.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            launchCamera()
        } else {
            permissionLauncher.launch(permission)
        }
    }

    private fun launchCamera() {
        // Each capture writes to a new temp file in the cache directory.
        val photoFile = File.createTempFile(
            "IMG_",
            ".jpg",
            cacheDir
        )
        photoFile.createNewFile()   // ensure file actually exists
        photoFile.deleteOnExit()    // clean up on exit

        // The authority string has to match a FileProvider declared for this app, or getUriForFile
        // throws.
        imageUri = FileProvider.getUriForFile(
            this,
            "${packageName}.provider",
            photoFile
        )

        imageUri?.let { cameraLauncher.launch(it) }
    }

    private fun startCrop(sourceUri: Uri) {
        // The millisecond timestamp in the name gives each crop its own output file, so a new crop
        // does not overwrite an earlier one.
        val destinationUri = Uri.fromFile(
            File(cacheDir, "profile_image_${System.currentTimeMillis()}.jpg")
        )

        val options = UCrop.Options().apply {
            setToolbarTitle(getString(R.string.Crop_Image))
            setFreeStyleCropEnabled(true)           // Optional: let user resize
        }

        // A 1:1 ratio is set, but with free-style crop enabled the user can still resize the crop
        // frame.
        val intent = UCrop.of(sourceUri, destinationUri)
            .withAspectRatio(1f, 1f)                 // Square aspect
            .withOptions(options)
            .getIntent(this)

        cropLauncher.launch(intent)
    }
    private fun setupLaunchers() {
        // Camera capture
        cameraLauncher = registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success -> imageUri.takeIf { success }?.let { startCrop(it) } }

        // Crop result
        cropLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                UCrop.getOutput(result.data!!)?.let { croppedUri ->
                    handleCroppedImage(croppedUri)
                }
            } else {
                // Any result code other than RESULT_OK, cancellation included, shows this message
                // and leaves profileUrl as it was.
                showToastMessage(getString(R.string.Image_crop_cancelled))
            }
        }

        // Permission
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            if (granted) launchCamera() else handlePermissionDenied()
        }

    }
    private fun handleCroppedImage(croppedUri: Uri) {
        // The content URI is turned into a File so Glide can show it and its path can be kept for
        // submit.
        val file = uriToFile(this, croppedUri)
        if (file != null && file.exists()) {
            // File exists, show it and keep its path
            Glide.with(this)
                .load(file)
                .into(binding.ivUserProfile)
            // This path is what onSubmitClick later receives as the profile image.
            profileUrl = file.toString()
        } else {
            // File is null or doesn't exist
            showToastMessage(getString(R.string.Image_file_does_not_exist))
        }
    }
    private fun handlePermissionDenied() {
        val permission = android.Manifest.permission.CAMERA
        // The permission is fixed to CAMERA, so the camera-specific message is the one chosen.
        val message = when (permission) {
            android.Manifest.permission.CAMERA -> getString(R.string.Camera_permission_is_required_for_capture_image)
            else -> getString(R.string.Permission_Required_msg)
        }
        // A false rationale flag after a denial is how the platform signals that it will not ask
        // again, so the user is sent to app settings instead of getting only a toast.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog(getString(R.string.Permission_Required),
                message,
                getString(R.string.go_to_Settings),getString(R.string.No),
                {
                    openAppSettings()
            })
        } else {
            showToastMessage(message)
        }
    }
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package URI makes the settings screen open on this app's details page.
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the URI covers the case where the activity is destroyed while the camera app is
        // in front.
        outState.putParcelable("imageUri", imageUri)
    }
}
