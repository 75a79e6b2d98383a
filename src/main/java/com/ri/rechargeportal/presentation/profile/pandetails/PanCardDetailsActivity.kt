/*
 * Screen for entering PAN card names and number and for capturing a cropped photo of the card. The
 * view model's observed UI state drives four things in turn: navigation, the preview image, the
 * text fields and the field errors. Button taps only pass the trimmed text to the view model, and
 * the resulting route comes back through that state. The photo path runs in a chain: openCamera,
 * then the permission launcher when needed, then the camera launcher writing to a FileProvider
 * URI, then the UCrop launcher, and finally onPanImageSelected with the cropped file.
 */
package com.ri.rechargeportal.presentation.profile.pandetails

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
import com.ri.rechargeportal.databinding.ActivityPanCardDetailsBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.profile.adhaardetails.AdharCardDetailsActivity
import com.ri.rechargeportal.presentation.profile.bankdetails.BankDetailsActivity
import com.ri.rechargeportal.presentation.profile.pandetails.PanCardDetailsActivityViewModel.PanCardDetailsRoute
import com.ri.rechargeportal.presentation.profile.pandetails.PanCardDetailsActivityViewModel.PanCardDetailsUiState
import com.yalantis.ucrop.UCrop
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class PanCardDetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityPanCardDetailsBinding
    private val viewModel: PanCardDetailsActivityViewModel by viewModel()
    /**
     * State last written into the edit texts; null until the first emission, so the first state
     * fills all four fields.
     */
    private var lastFilledState: PanCardDetailsUiState? = null

    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private lateinit var cameraLauncher: ActivityResultLauncher<Uri>
    private lateinit var panImageCropLauncher: ActivityResultLauncher<Intent>

    /**
     * Target URI the camera app writes into; saved in onSaveInstanceState and read back in
     * onCreate so the camera callback still has it after the activity is recreated.
     */
    private var cameraImageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the launchers are registered, because a pending camera result can be
        // delivered to the recreated activity and its callback reads this field.
        cameraImageUri = savedInstanceState?.getParcelable("cameraImageUri")
        binding = ActivityPanCardDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Every launcher is registered in onCreate because registerForActivityResult must be
        // called before the activity is started.
        registerPermissionLauncher()
        initHeader()
        registerCameraLauncher()
        registerPanImageCropLauncher()
        initClickListeners()
        handleTextChangeUI()
        viewModel.panCardDetailsUiState.observe(this) { state ->
            handlePanCardDetailsUiState(state)
        }
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.profile)
    }

    /**
     * Each emission runs in this order: the route, then the image and text fields, then the error
     * messages.
     */
    fun handlePanCardDetailsUiState(uiState: PanCardDetailsUiState) {
        handleRoute(uiState.route)
        handleProfileDetails(uiState)
        handleAllFieldErrors(uiState)
    }

    private fun initClickListeners() {
        // Navigation does not happen here; the view model receives the trimmed values and any
        // resulting route arrives through the observed state.
        binding.btnNext.setOnClickListener {
            viewModel.onPanCardDetailsNextClick(
                binding.etFirstName.text.toString().trim(),
                binding.etMiddleName.text.toString().trim(),
                binding.etLastName.text.toString().trim(),
                binding.etPanNo.text.toString().trim()
            )
        }

        binding.btnPrevious.setOnClickListener {
            viewModel.onPanCardDetailsPreviousClick(
                binding.etFirstName.text.toString().trim(),
                binding.etMiddleName.text.toString().trim(),
                binding.etLastName.text.toString().trim(),
                binding.etPanNo.text.toString().trim()
            )
        }

        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(BankDetailsActivity())
        }

        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        // Tapping the image preview is the only entry to the capture-and-crop chain; there is no
        // gallery pick.
        binding.ivPanNoUploadedImage.setOnClickListener {
            openCamera()
        }
    }

    private fun handleProfileDetails(uiState: PanCardDetailsUiState) {

        // A locally selected path wins over the remote URL. When both are null or empty, the image
        // and the upload placeholder are left as they are.
        if (!uiState.selectedPanImagePath.isNullOrEmpty()) {
            Glide.with(this)
                .load(uiState.selectedPanImagePath)
                .into(binding.ivPanNoUploadedImage)
            binding.ivPanNoImageUpload.visibility = View.GONE
        } else if (!uiState.panImageUrl.isNullOrEmpty()) {
            Glide.with(this)
                .load(uiState.panImageUrl)
                .into(binding.ivPanNoUploadedImage)
            binding.ivPanNoImageUpload.visibility = View.GONE
        }

        // A field is rewritten only when its state value differs from the one last applied, so
        // text typed since then survives an image pick.
        val previous = lastFilledState
        if (previous == null || previous.firstName != uiState.firstName) binding.etFirstName.setText(uiState.firstName)
        if (previous == null || previous.middleName != uiState.middleName) binding.etMiddleName.setText(uiState.middleName)
        if (previous == null || previous.lastName != uiState.lastName) binding.etLastName.setText(uiState.lastName)
        if (previous == null || previous.panNumber != uiState.panNumber) binding.etPanNo.setText(uiState.panNumber)
        lastFilledState = uiState
    }

    private fun handleRoute(route: PanCardDetailsRoute?) {
        // A null route does nothing. A non-null route is acted on once and then reported back
        // through onPanCardRouted.
        route?.let {
            when (it) {
                is PanCardDetailsRoute.Next -> {
                    onNextClick()
                }

                is PanCardDetailsRoute.Previous -> {
                    onPreviousClick()
                }
            }
            viewModel.onPanCardRouted()
        }
    }

    /**
     * Only the first and last name have error displays; middle name and PAN number show none.
     */
    private fun handleAllFieldErrors(uiState: PanCardDetailsUiState) {
        setTextInputError(binding.textInputLayoutFirstName, uiState.firstNameError)
        setTextInputError(binding.textInputLayoutLstName, uiState.lastNameError)
    }

    private fun handleTextChangeUI() {
        // Editing a field removes its current error message.
        clearErrorOnTextChange(
            binding.etFirstName,
            binding.textInputLayoutFirstName
        )

        clearErrorOnTextChange(
            binding.etLastName,
            binding.textInputLayoutLstName
        )
    }

    private fun registerPanImageCropLauncher() {
        panImageCropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {

                    // Null result data and a missing crop output both give a null URI, which is
                    // skipped without any toast.
                    val uri: Uri? = result.data?.let { data ->
                        UCrop.getOutput(data)
                    }

                    uri?.let {
                        val file = uriToFile(this, it)
                        // Shows the cropped file at once and hands it to the view model; a null or
                        // missing file only produces a toast.
                        if (file != null && file.exists()) {
                            Glide.with(this)
                                .load(file)
                                .into(binding.ivPanNoUploadedImage)

                            viewModel.onPanImageSelected(file)
                        } else {
                            showToastMessage(getString(R.string.Image_file_does_not_exist))
                        }
                    }

                } else {
                    // Any non-OK result, including the user backing out of the crop screen, shows
                    // the cancelled message.
                    showToastMessage(getString(R.string.Image_crop_cancelled))
                }
            }
    }

    private fun openPanImageCrop(sourceUri: Uri?) {

        // The timestamped name in cacheDir gives each crop its own output file, so a later crop
        // never overwrites an earlier one.
        val destinationUri = Uri.fromFile(
            File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
        )

        val options = UCrop.Options().apply {
            setToolbarTitle("Crop Image")
            setFreeStyleCropEnabled(true)
        }

        // Requests a 1:1 ratio while also enabling free-style cropping. A null source gives a null
        // intent, and then nothing is launched.
        val intent = sourceUri?.let { source ->
            UCrop.of(source, destinationUri)
                ?.withAspectRatio(1f, 1f)
                ?.withOptions(options)
                ?.getIntent(this)
        }

        intent?.let {
            panImageCropLauncher.launch(it)
        }
    }

    private fun registerCameraLauncher() {
        // TakePicture reports only success; the image itself is read from cameraImageUri, which
        // openCamera set before launching.
        cameraLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                if (success && cameraImageUri != null) {
                    openPanImageCrop(cameraImageUri!!)
                } else {
                    showToastMessage(getString(R.string.Failed_to_capture_image))
                }
            }
    }

    private fun openCamera() {
        // Without camera permission this only requests it. The permission callback calls
        // openCamera again when it is granted, so capture continues without a second tap.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            // Creates a uniquely named IMG_*.jpg file in cacheDir for the camera to fill.
            val file = File.createTempFile(
                "IMG_",
                ".jpg",
                cacheDir
            ).apply {
                createNewFile()
                deleteOnExit()
            }

            // The authority "<packageName>.provider" must match a FileProvider declared for the
            // app whose paths cover cacheDir; otherwise getUriForFile throws.
            cameraImageUri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                file
            )

            cameraLauncher.launch(cameraImageUri!!)
        }
    }

    private fun registerPermissionLauncher() {
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    openCamera()
                } else {
                    showToastMessage(getString(R.string.camera_permission_denied))

                    // After a denial, a false rationale flag usually means the user chose not to
                    // be asked again, so the dialog offers the system settings page. Otherwise a
                    // toast explains the need.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        showAlertDialog(
                            getString(R.string.Permission_Required),
                            getString(R.string.Permission_Required_msg),
                            getString(R.string.go_to_Settings),
                            "No",
                            { openAppSettings() })
                    } else {
                        showToastMessage(getString(R.string.Camera_permission_is_required_for_capture_image))
                    }
                }
            }
    }

    private fun openAppSettings() {
        // Opens this package's app details page in system settings, where the permission can be
        // granted by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    /**
     * The error-state updates run before navigating, in both directions.
     */
    private fun onNextClick() {
        updatePanDetailsErrorStates()
        handleRedirection(AdharCardDetailsActivity())
    }

    private fun onPreviousClick() {
        updatePanDetailsErrorStates()
        handleAnimationBack(BankDetailsActivity())
    }

    private fun updatePanDetailsErrorStates() {
        viewModel.onFirstNameErrorStateChange()
        viewModel.onLastNameErrorStateChange()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including coming back from the camera, crop or
        // settings screens.
        hideKeyboard()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreate; the key must match there.
        outState.putParcelable("cameraImageUri", cameraImageUri)
    }
}
