/*
 * Drives a profile step for editing company details. It has five text fields, a state picked from
 * StateDialog, a GST image chosen from the gallery and a shop photo taken with the camera; both
 * images are cropped with UCrop before the file goes to CompanyDetailsActivityViewModel. Each
 * button or dialog action sends the current trimmed field text to the view model, which publishes
 * a CompanyDetailsUiState through LiveData. handleCompanyDetailsUiState then acts on any pending
 * route, refreshes images and fields, and shows errors. All result launchers are registered in
 * onCreate, before the activity starts, as the activity result API requires, and the camera target
 * Uri is carried across recreation in the saved instance state.
 */
package com.ri.rechargeportal.presentation.profile.compnaydetails

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityCompanyDetailsBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.profile.bankdetails.BankDetailsActivity
import com.ri.rechargeportal.presentation.profile.compnaydetails.CompanyDetailsActivityViewModel.CompanyDetailsRoute
import com.ri.rechargeportal.presentation.profile.compnaydetails.CompanyDetailsActivityViewModel.CompanyDetailsUiState
import com.ri.rechargeportal.presentation.profile.dialog.StateDialog
import com.ri.rechargeportal.presentation.profile.personaldetails.PersonalDetailsActivity
import com.yalantis.ucrop.UCrop
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

class CompanyDetailsActivity : BaseActivity() {
    private lateinit var binding: ActivityCompanyDetailsBinding

    /**
     * Id of the state last picked in StateDialog. It is set only in the dialog callback and is not
     * saved in the instance state, so until a pick is made in this instance, Next and Previous
     * send a null stateId.
     */
    private var selectedStateID: String? = null
    /**
     * The uiState last written into the text fields. handleProfileDetails compares against it to
     * skip unchanged fields; while it is null, the next state writes every field.
     */
    private var lastFilledState: CompanyDetailsUiState? = null
    private val viewModel: CompanyDetailsActivityViewModel by viewModel()

    private lateinit var galleryPermissionLauncher: ActivityResultLauncher<String>
    private lateinit var galleryLauncher: ActivityResultLauncher<Intent>
    private lateinit var gstImageCropLauncher: ActivityResultLauncher<Intent>
    private lateinit var shopImageCropLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher: ActivityResultLauncher<Uri>
    /**
     * FileProvider Uri of the file the camera app writes into. It is kept in a field and saved in
     * onSaveInstanceState because the TakePicture result carries only a success flag, not the
     * image location.
     */
    private var cameraImageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the launchers are registered, so a capture result delivered to a
        // recreated activity still finds its target file.
        cameraImageUri = savedInstanceState?.getParcelable("cameraImageUri")
        binding = ActivityCompanyDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initHeader()
        registerGalleryPermissionLauncher()
        registerCameraLauncher()
        registerGalleryLauncher()
        registerShopImageCropLauncher()
        registerGSTImageCropLauncher()
        initClickListeners()
        handleTextChangeUI()
        // Observing comes last so every listener and launcher exists when the first state arrives;
        // LiveData hands a new observer its current value, so the fields fill immediately if the
        // view model already holds one.
        viewModel.companyDetailsUiState.observe(this, ::handleCompanyDetailsUiState)
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.profile)
        }
    }

    /**
     * A route is acted on and reported back first; the fields, images and error messages of the
     * same state are applied afterwards.
     */
    fun handleCompanyDetailsUiState(uiState: CompanyDetailsUiState) {
        handleRoute(uiState.route)
        handleProfileDetails(uiState)
        handleAllFieldErrors(uiState)
    }

    private fun initClickListeners() {
        binding.etState.setOnClickListener {
            // The current field text goes to the view model along with the state.
            // handleProfileDetails rewrites each field whose uiState value changed, so any
            // typing not passed in here could be replaced by older values.
            StateDialog { selectedState ->
                selectedStateID = selectedState.id
                // The picked state's id is kept locally because Next and Previous send it
                // separately from the state name shown in etState.
                val (shopName, address, city, pinCode, gstNo) = getCompanyDetailsInputs()
                viewModel.onSelectCompanyState(
                    state = selectedState,
                    shopName = shopName,
                    shopAddress = address,
                    city = city,
                    pinCode = pinCode,
                    gstNumber = gstNo
                )
            }.show(
                supportFragmentManager, "StateDialog"
            )
        }

        // The view model decides what happens next; this activity navigates only when a later
        // state carries a route, handled in handleRoute. Latitude and longitude are sent as their
        // toString form, whatever value they hold at the click.
        binding.btnNext.setOnClickListener {
            val (shopName, address, city, pinCode, gstNo) = getCompanyDetailsInputs()
            viewModel.onCompanyDetailsNextClick(
                shopName = shopName,
                shopAddress = address,
                city = city,
                state = binding.etState.text.toString().trim(),
                pinCode = pinCode,
                gstNumber = gstNo,
                stateId = selectedStateID,
                latitude = latitude.toString(),
                longitude = longitude.toString()
            )
        }

        // Previous sends the full form as well, so what was typed reaches the view model before
        // the step is left through a route.
        binding.btnPrevious.setOnClickListener {
            val (shopName, address, city, pinCode, gstNo) = getCompanyDetailsInputs()
            viewModel.onCompanyDetailsPreviousClick(
                shopName = shopName,
                shopAddress = address,
                city = city,
                state = binding.etState.text.toString().trim(),
                pinCode = pinCode,
                gstNumber = gstNo,
                stateId = selectedStateID,
                latitude = latitude.toString(),
                longitude = longitude.toString()
            )
        }

        // The header back arrow leaves directly for PersonalDetailsActivity without sending the
        // form to the view model, unlike btnPrevious.
        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(PersonalDetailsActivity())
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

        // The GST image can only come from the gallery and the shop image only from the camera.
        binding.ivGSTUploadedImage.setOnClickListener {
            openGallery()
        }

        binding.ivShopUploadedImage.setOnClickListener {
            checkCameraPermissionAndOpen()
        }
    }

    /**
     * Every value is trimmed, so leading or trailing spaces never reach the view model; an empty
     * field gives an empty string, never null.
     */
    private fun getCompanyDetailsInputs(): CompanyInputData {
        val shopName = binding.etShopName.text.toString().trim()
        val address = binding.etAddress.text.toString().trim()
        val city = binding.etCity.text.toString().trim()
        val pinCode = binding.etPinCode.text.toString().trim()
        val gstNo = binding.etGSTNo.text.toString().trim()
        return CompanyInputData(
            shopName = shopName,
            address = address,
            city = city,
            pinCode = pinCode,
            gstNo = gstNo
        )
    }

    /**
     * Used through positional destructuring in the click listeners, in the order shopName,
     * address, city, pinCode, gstNo. Reordering these properties would silently swap values at
     * every destructuring site.
     */
    data class CompanyInputData(
        val shopName: String,
        val address: String,
        val city: String,
        val pinCode: String,
        val gstNo: String
    )

    private fun handleProfileDetails(uiState: CompanyDetailsUiState) {

        when {
            // A freshly cropped local file takes precedence over the stored URL. When neither is
            // set, the image and the upload icon are left as they are.
            !uiState.selectedGSTImagePath.isNullOrEmpty() -> {
                Glide.with(this)
                    .load(uiState.selectedGSTImagePath)
                    .into(binding.ivGSTUploadedImage)
                binding.ivGSTImageUpload.visibility = View.GONE
            }
            !uiState.gstImageUrl.isNullOrEmpty() -> {
                Glide.with(this)
                    .load(uiState.gstImageUrl)
                    .into(binding.ivGSTUploadedImage)
                binding.ivGSTImageUpload.visibility = View.GONE
            }
        }

        when {
            // The shop image follows the same precedence: the newly selected path first, then the
            // stored URL.
            !uiState.selectedShopImagePath.isNullOrEmpty() -> {
                Glide.with(this)
                    .load(uiState.selectedShopImagePath)
                    .into(binding.ivShopUploadedImage)
                binding.ivShopImageUpload.visibility = View.GONE
            }
            !uiState.shopImageUrl.isNullOrEmpty() -> {
                Glide.with(this)
                    .load(uiState.shopImageUrl)
                    .into(binding.ivShopUploadedImage)
                binding.ivShopImageUpload.visibility = View.GONE
            }
        }

        /**
         * A field is overwritten whenever its uiState value differs from the one last applied.
         * Values typed into them must reach the view model before it changes them.
         */
        val previous = lastFilledState
        binding.apply {
            if (previous == null || previous.shopName != uiState.shopName) etShopName.setText(uiState.shopName)
            if (previous == null || previous.shopAddress != uiState.shopAddress) etAddress.setText(uiState.shopAddress)
            if (previous == null || previous.city != uiState.city) etCity.setText(uiState.city)
            if (previous == null || previous.pinCode != uiState.pinCode) etPinCode.setText(uiState.pinCode)
            if (previous == null || previous.gstNumber != uiState.gstNumber) etGSTNo.setText(uiState.gstNumber)
            // etState is rewritten on every state, unlike the typed fields, because its text only
            // ever comes from selectedStateName.
            etState.setText(uiState.selectedStateName)
        }
        /**
         * Saved after the writes, so the next state is compared against what the fields were last
         * given.
         */
        lastFilledState = uiState
    }

    /**
     * A null route returns early, so onCompanyRouted is reported only after onNextClick or
     * onPreviousClick has run.
     */
    private fun handleRoute(route: CompanyDetailsRoute?) {
        when (route) {
            is CompanyDetailsRoute.Next -> {
                onNextClick()
            }
            is CompanyDetailsRoute.Previous -> {
                onPreviousClick()
            }
            null -> return
        }
        viewModel.onCompanyRouted()
    }

    /**
     * Handles the UCrop result for the shop photo. A missing data Intent ends the callback with no
     * message, a null output Uri does nothing, and a Uri that uriToFile cannot turn into an
     * existing file shows a toast. A result code other than RESULT_OK is reported as a cancelled
     * crop.
     */
    private fun registerShopImageCropLauncher() {
        shopImageCropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val resultUri = UCrop.getOutput(result.data ?: return@registerForActivityResult)

                    resultUri?.let {
                        val imageFile = uriToFile(this, it)

                        if (imageFile != null && imageFile.exists()) {
                            Glide.with(this)
                                .load(imageFile)
                                .into(binding.ivShopUploadedImage)

                            // The preview is drawn here directly, without waiting for the next
                            // uiState; the view model receives the same file.
                            viewModel.onShopImageSelected(imageFile)
                        } else {
                            showToastMessage(getString(R.string.Image_file_does_not_exist))
                        }
                        // The location is requested after every shop crop that yields an output
                        // Uri, even when the file was not found. The GST crop handler does not do
                        // this.
                        getCurrentLocation()
                    }

                } else {
                    showToastMessage(getString(R.string.Image_crop_cancelled))
                }
            }
    }

    /**
     * Each crop writes to a new cache file named with the current time in milliseconds, so earlier
     * crops are not overwritten. Free-style cropping is enabled together with a 1:1 starting
     * ratio.
     */
    private fun openGSTImageCrop(sourceUri: Uri) {
        val destUri = Uri.fromFile(
            File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
        )

        val options = UCrop.Options().apply {
            setToolbarTitle("Crop Image")
            setFreeStyleCropEnabled(true)
        }

        val cropIntent = UCrop.of(sourceUri, destUri)
            .withAspectRatio(1f, 1f)
            .withOptions(options)
            .getIntent(this)

        gstImageCropLauncher.launch(cropIntent)
    }

    /**
     * Unlike the GST version, this takes a nullable source and launches nothing when it is null,
     * with no message to the user.
     */
    private fun openShopImageCrop(sourceUri: Uri?) {
        val destUri = Uri.fromFile(
            File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
        )

        val options = UCrop.Options().apply {
            setToolbarTitle("Crop Image")
            setFreeStyleCropEnabled(true)
        }

        val cropIntent = sourceUri?.let { UCrop.of(it, destUri) }
            ?.withAspectRatio(1f, 1f)
            ?.withOptions(options)
            ?.getIntent(this)

        cropIntent?.let { shopImageCropLauncher.launch(it) }
    }

    /**
     * Inline errors are set for the five layouts below; the GST number has none here. The shop
     * image error is a string resource id and is shown as a toast each time a state carrying it is
     * observed.
     */
    private fun handleAllFieldErrors(uiState: CompanyDetailsUiState) {
        setTextInputError(binding.textInputLayoutShopName, uiState.shopNameError)
        setTextInputError(binding.textInputLayoutAddress, uiState.shopAddressError)
        setTextInputError(binding.textInputLayoutCity, uiState.cityError)
        setTextInputError(binding.textInputLayoutState, uiState.stateError)
        setTextInputError(binding.textInputLayoutPinCode, uiState.pinCodeError)

        uiState.shopImageError?.let { showToastMessage(getString(it)) }
    }

    /**
     * Clears a field's inline error as the user types into it; etState and etGSTNo get no such
     * listener.
     */
    private fun handleTextChangeUI() {
        clearErrorOnTextChange(binding.etShopName, binding.textInputLayoutShopName)
        clearErrorOnTextChange(binding.etAddress, binding.textInputLayoutAddress)
        clearErrorOnTextChange(binding.etCity, binding.textInputLayoutCity)
        clearErrorOnTextChange(binding.etPinCode, binding.textInputLayoutPinCode)
    }

    /**
     * Called only from handleRoute. The error-state updates are sent to the view model before
     * BankDetailsActivity is opened.
     */
    private fun onNextClick() {
        updateShopDetailsErrorStates()
        handleRedirection(BankDetailsActivity())
    }

    private fun onPreviousClick() {
        updateShopDetailsErrorStates()
        handleAnimationBack(PersonalDetailsActivity())
    }

    /**
     * Six separate view model calls, made in this order before either navigation. What each one
     * changes is decided inside the view model.
     */
    private fun updateShopDetailsErrorStates() {
        viewModel.onShopImageErrorUpdate()
        viewModel.onShopNameErrorStateChange()
        viewModel.onShopAddressErrorStateChange()
        viewModel.onCityErrorStateChange()
        viewModel.onStateErrorStateChange()
        viewModel.onPinCodeErrorStateChange()
    }

    /**
     * A failed or cancelled capture, or a missing target Uri, shows the same toast. A successful
     * capture goes on to cropping, and only the cropped file reaches the view model.
     */
    private fun registerCameraLauncher() {
        cameraLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                if (success && cameraImageUri != null) {
                    openShopImageCrop(cameraImageUri!!)
                } else {
                    showToastMessage(getString(R.string.Failed_to_capture_image))
                }
            }
    }

    /**
     * Camera permission uses requestPermissions with request code 101. The same code is checked in
     * onRequestPermissionsResult, so the two values must stay equal.
     */
    private fun checkCameraPermissionAndOpen() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openCamera()
        } else {
            // Result is handled in onRequestPermissionsResult
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                101
            )
        }
    }

    /**
     * The temp file gets a unique name in cacheDir. The camera app writes into it through the
     * content Uri built by FileProvider, whose authority is packageName followed by ".provider".
     */
    private fun openCamera() {
        val imageFile = File.createTempFile("IMG_", ".jpg", cacheDir).apply {
            createNewFile()
            deleteOnExit()
        }

        val uri = FileProvider.getUriForFile(
            this,
            "${packageName}.provider",
            imageFile
        )
        // Stored before launch, because the capture callback has no other way to know where the
        // image was written.
        cameraImageUri = uri

        cameraLauncher.launch(uri)
    }

    private fun registerGalleryPermissionLauncher() {
        galleryPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    openGallery()
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        showAlertDialog(
                            title = getString(R.string.Permission_Required),
                            message = getString(R.string.Gallery_Permission_Required_msg),
                            positiveButtonTitle = getString(R.string.go_to_Settings),
                            negativeButtonTitle = "No",
                            onYesClick = { openAppSettings() }
                        )
                    } else {
                        showToastMessage(getString(R.string.Storage_permission_is_required_to_pick_image_from_gallery))
                    }
                }
            }
    }

    /**
     * A cancelled pick, or one without a data Uri, is ignored with no message; a picked image goes
     * straight to the GST crop.
     */
    private fun registerGalleryLauncher() {
        galleryLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    result.data?.data?.let { uri ->
                        openGSTImageCrop(uri)
                    }
                }
            }
    }

    /**
     * Mirrors the shop crop handler, but passes the file to onGstImageSelected and does not
     * request the location.
     */
    private fun registerGSTImageCropLauncher() {
        gstImageCropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    val resultUri = UCrop.getOutput(result.data ?: return@registerForActivityResult)

                    resultUri?.let {
                        val imageFile = uriToFile(this, it)

                        if (imageFile != null && imageFile.exists()) {
                            Glide.with(this)
                                .load(imageFile)
                                .into(binding.ivGSTUploadedImage)

                            viewModel.onGstImageSelected(imageFile)
                        } else {
                            showToastMessage(getString(R.string.Image_file_does_not_exist))
                        }
                    }

                } else {
                    showToastMessage(getString(R.string.Image_crop_cancelled))
                }
            }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    /**
     * ACTION_PICK on the external images collection; the chosen item comes back to
     * galleryLauncher.
     */
    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galleryLauncher.launch(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 101 from checkCameraPermissionAndOpen is handled. An empty result
        // array, which an interrupted request can produce, counts as denied.
        if (requestCode == 101) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                showToastMessage(getString(R.string.Camera_permission_is_required_for_capture_image))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the camera, gallery and crop screens.
        hideKeyboard()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key that onCreate reads from savedInstanceState. A null Uri is
        // saved as null, and onCreate then restores null.
        outState.putParcelable("cameraImageUri", cameraImageUri)
    }
}
