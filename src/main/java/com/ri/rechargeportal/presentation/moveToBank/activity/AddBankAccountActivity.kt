/*
 * Runs the screen where a user enters bank account details and attaches two document images
 * (passbook and PAN), then passes everything to the view model for validation and submission.
 * onCreate registers the result launchers, header and field listeners, requests the bank list and
 * observes two state streams: one fills the bank list and the other drives loading, errors, field
 * messages and the success route. Image capture goes from showImagePicker to the camera (after a
 * permission check) or the gallery, then through startCrop, then into handleCroppedImage, which
 * stores the local file path for the slot named by currentImageType. Submit reads the trimmed
 * fields, selectedBankID and both stored paths and hands them to onSubmitClick.
 */
package com.ri.rechargeportal.presentation.moveToBank.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAddBankAccountBinding
import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanksDataItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.moveToBank.dialog.PayoutBanksDialog
import com.ri.rechargeportal.presentation.moveToBank.viewmodel.AddBankAccountActivityViewModel
import com.ri.rechargeportal.presentation.moveToBank.viewmodel.AddBankAccountActivityViewModel.PayoutAllBanksUiState
import com.ri.rechargeportal.presentation.moveToBank.viewmodel.AddBankAccountActivityViewModel.Route
import com.ri.rechargeportal.presentation.moveToBank.viewmodel.AddBankAccountActivityViewModel.UiState
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.yalantis.ucrop.UCrop
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class AddBankAccountActivity : BaseActivity() {
    private val viewModel: AddBankAccountActivityViewModel by viewModel()
    private lateinit var binding: ActivityAddBankAccountBinding
    /**
     * Set only by the bank dialog's onChoose callback and passed to onSubmitClick, so it stays
     * null until the user picks a bank.
     */
    private var selectedBankID: String? = null
    /**
     * Content URI of the file the camera writes into. It is set before the camera launches so the
     * result callback can crop it, and it is saved in onSaveInstanceState in case the activity is
     * recreated while the camera app is open.
     */
    private var imageUri: Uri? = null
    /**
     * Holds the local path of the cropped passbook image, not a remote address, and stays null
     * until a crop succeeds; panUrl below works the same way for the PAN image.
     */
    private var passbookUrl: String? = null
    private var panUrl: String? = null
    /**
     * The slot being filled. It is set when the picker opens and read later by startCrop for the
     * file name and by handleCroppedImage to choose the preview and path field.
     */
    private var currentImageType: ImageType? = null

    //Launcher for capture the image.
    private lateinit var cameraLauncher: ActivityResultLauncher<Uri>
    private lateinit var cropLauncher: ActivityResultLauncher<Intent>

    // Permission for CAMERA
    private lateinit var permissionLauncher: ActivityResultLauncher<String>

    //Permission for Gallery
    private lateinit var galleryPermissionLauncher: ActivityResultLauncher<String>
    private lateinit var galleryLauncher: ActivityResultLauncher<Intent>
    /**
     * Null until the first bank state arrives, and handed to the dialog as it stands.
     */
    private var bankList: List<PayoutAllBanksDataItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the launchers are registered so a pending camera result can still find
        // its file.
        imageUri = savedInstanceState?.getParcelable("imageUri")
        binding = ActivityAddBankAccountBinding.inflate(layoutInflater)
        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false

        // Must run in onCreate because registerForActivityResult has to be called before the
        // activity reaches STARTED.
        setupLaunchers()
        setupHeader()
        setupListeners()
        handleErrorTextChange()

        // The bank list is requested on every onCreate, including after recreation.
        viewModel.getAllBanks()

        viewModel.uiState.observe(this) {
            handleUiState(it)
        }

        viewModel.payoutAllBanksUiState.observe(this) {
            handleBankUiState(it)
        }
    }

    private fun setupHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.add_bank_account)
            ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            flSupport.setOnClickListener { openSupportDialog() }
            ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
            ivNotificationIcon.setOnClickListener {
                handleRedirection(NotificationActivity())
            }
        }
    }

    private fun setupListeners() {
        // The charge comes from the caller's intent extra and is shown after a rupee sign exactly
        // as passed.
        binding.tvCharges.text =
            "Charges Apply :- \u20b9${intent.getStringExtra("ACCOUNT_CHARGE")}"

        binding.etSelectBank.setOnClickListener {
            openBankDialog()
        }

        // Account type and owner come from fixed lists instead of free text, and picking an item
        // also clears that field's error.
        binding.etAccountType.setOnClickListener {
            showListPopup(
                binding.etAccountType,
                binding.textInputLayoutAccountType,
                listOf("Saving", "Current")
            )
        }

        binding.etAccountOwner.setOnClickListener {
            showListPopup(
                binding.etAccountOwner,
                binding.textInputLayoutAccountOwner,
                listOf(
                    "Self",
                    "Other"
                )
            )
        }

        // Both the upload icon and the preview image open the picker, so an image already chosen
        // can be replaced.
        binding.ivPassbookImageUpload.setOnClickListener { showImagePicker(ImageType.PASSBOOK) }
        binding.ivPassbookUploadedImage.setOnClickListener { showImagePicker(ImageType.PASSBOOK) }
        binding.ivPanNoImageUpload.setOnClickListener { showImagePicker(ImageType.PAN) }
        binding.ivPanNoUploadedImage.setOnClickListener { showImagePicker(ImageType.PAN) }

        // Only trimming happens here and all validation is left to the view model; either image
        // path may still be null.
        binding.btnSubmit.setOnClickListener {
            val accountOwner = binding.etAccountOwner.text.toString().trim()
            val name = binding.etName.text.toString().trim()
            val bank = binding.etSelectBank.text.toString().trim()
            val accountNumber = binding.etAccountNumber.text.toString().trim()
            val confirmAccountNumber = binding.etConfirmAccountNumber.text.toString().trim()
            val ifsc = binding.etIFSCCode.text.toString().trim()
            val accountType = binding.etAccountType.text.toString().trim()
            val panNumber = binding.etPanNo.text.toString().trim()
            val tPin = binding.etTPin.text.toString().trim()

            viewModel.onSubmitClick(
                accountOwner, name, bank, selectedBankID, accountNumber, confirmAccountNumber,
                ifsc, accountType, panNumber, tPin, passbookUrl, panUrl
            )
        }
    }

    enum class ImageType {
        PASSBOOK, PAN
    }

    //===============================Image Picker and Camera Launcher================================
    private fun showImagePicker(type: ImageType) {
        // Recorded before the dialog opens because the camera, gallery and crop results arrive
        // later through callbacks.
        currentImageType = type
        val options =
            arrayOf(getString(R.string.Take_Photo), getString(R.string.Choose_from_Gallery), getString(R.string.cancel))
        // The option order must match the indexes below: 0 is camera, 1 is gallery, 2 is cancel.
        android.app.AlertDialog.Builder(this)
            .setTitle(getString(R.string.Select_Option))
            .setItems(options) { dialog, which ->
                when (which) {
                    0 -> requestCameraPermission()
                    1 -> openGallery()
                    2 -> dialog.dismiss()
                }
            }
            .show()
    }

    private fun requestCameraPermission() {
        // If the permission is already granted, the request step is skipped and the camera opens
        // at once.
        when {
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> launchCamera()

            else -> permissionLauncher.launch(android.Manifest.permission.CAMERA)
        }
    }

    private fun launchCamera() {
        // The file lives in cacheDir, so the FileProvider authority packageName.provider must
        // cover that path, or getUriForFile throws IllegalArgumentException.
        val tempFile = File.createTempFile("IMG_", ".jpg", cacheDir).apply {
            createNewFile()
            deleteOnExit()
        }
        val photoUri = FileProvider.getUriForFile(this, "${packageName}.provider", tempFile)
        imageUri = photoUri
        photoUri?.let { cameraLauncher.launch(it) }
    }

    private fun openGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's URI in
        // result.data.data.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galleryLauncher.launch(intent)
    }

    private fun startCrop(sourceUri: Uri) {
        // For example, a PAN crop writes pan_<millis>.jpg in cacheDir; if currentImageType is
        // null, the prefix becomes "null".
        val fileName = "${currentImageType?.name?.lowercase()}_${System.currentTimeMillis()}.jpg"
        val destinationUri = Uri.fromFile(File(cacheDir, fileName))

        val options = UCrop.Options().apply {
            setToolbarTitle(getString(R.string.Crop_Image))
            setFreeStyleCropEnabled(true)
        }

        // The crop box starts square at 1:1, but the free-style option lets the user resize it.
        val uCropIntent = UCrop.of(sourceUri, destinationUri)
            .withAspectRatio(1f, 1f)
            .withOptions(options)
            .getIntent(this)

        cropLauncher.launch(uCropIntent)
    }

    private fun setupLaunchers() {
        // When success is false, such as when the camera is cancelled, nothing happens and the
        // earlier preview stays.
        cameraLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                imageUri?.takeIf { success }?.let { startCrop(it) }
            }

        galleryLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    // A gallery result with no data URI is ignored silently.
                    result.data?.data?.let { startCrop(it) }
                }
            }

        cropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    // On RESULT_OK the result intent is expected to be present; UCrop.getOutput
                    // reads the cropped file URI from it.
                    val resultUri = UCrop.getOutput(result.data!!)
                    resultUri?.let { handleCroppedImage(it) }
                } else {
                    // Any result that is not OK, including a back press out of UCrop, shows the
                    // cancelled toast.
                    showToastMessage(getString(R.string.Image_crop_cancelled))
                }
            }

        // If camera permission is refused, handlePermissionDenied chooses between a settings
        // dialog and a toast.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) launchCamera()
                else handlePermissionDenied(android.Manifest.permission.CAMERA)
            }

        galleryPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) openGallery()
                else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        showAlertDialog(
                            getString(R.string.Permission_Required),
                            getString(R.string.Gallery_Permission_Required_msg),
                            getString(R.string.go_to_Settings),
                            getString(R.string.No),
                            { openAppSettings() }
                        )
                    } else
                        showToastMessage(getString(R.string.Storage_permission_is_required_to_pick_image_from_gallery))
                }
            }
    }

    private fun handleCroppedImage(uri: Uri) {
        // The cropped URI is turned into a File, and only an existing file updates a slot.
        val file = uriToFile(this, uri)
        if (file != null && file.exists()) {
            when (currentImageType) {
                ImageType.PASSBOOK -> {
                    Glide.with(this).load(file).into(binding.ivPassbookUploadedImage)
                    // The path string is kept for submission, and the placeholder upload icon is
                    // hidden so only the preview shows.
                    passbookUrl = file.toString()
                    binding.ivPassbookImageUpload.hide()
                }

                ImageType.PAN -> {
                    Glide.with(this).load(file).into(binding.ivPanNoUploadedImage)
                    panUrl = file.toString()
                    binding.ivPanNoImageUpload.hide()
                }

                else -> {}
            }
        } else
            showToastMessage(getString(R.string.Image_file_does_not_exist))
    }

    private fun showListPopup(
        anchorEditText: TextInputEditText,
        textInputLayout: TextInputLayout,
        items: List<String>,
    ) {
        // A new popup is built on every click, and its width is taken from the anchor's width when
        // it opens.
        val listPopupWindow = ListPopupWindow(this)

        listPopupWindow.apply {
            anchorView = anchorEditText
            setAdapter(ArrayAdapter(this@AddBankAccountActivity, android.R.layout.simple_list_item_1, items))
            width = anchorEditText.width

            // While the modal popup is showing, touches outside it dismiss it instead of reaching
            // the form.
            isModal = true

            setOnItemClickListener { _, _, position, _ ->
                anchorEditText.setText(items[position])
                textInputLayout.error = null
                textInputLayout.isErrorEnabled = false
                dismiss()
            }
            show()
        }
    }

    //=============================================BankData========================================
    private fun handleBankUiState(uiState: PayoutAllBanksUiState) {
        // Each emission replaces the whole list; the dialog gets whatever list is current when it
        // opens.
        bankList = uiState.allBanks
    }

    private fun openBankDialog() {
        // If the banks have not loaded yet, the dialog receives a null list.
        val dialog = PayoutBanksDialog(
            onChoose = {
                selectedBankID = it.id
                binding.etSelectBank.setText(it.bankName)
                binding.textInputLayoutBank.error = null
                binding.textInputLayoutBank.isErrorEnabled = false
            },
            bankList = bankList
        )
        dialog.show(supportFragmentManager, "BankDialog")
    }

    private fun handleUiState(uiState: UiState) {
        // Every emission reapplies loading, the error dialog, the route and all field messages
        // together.
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
        handleErrorMessages(uiState)
    }

    private fun handleRoute(route: Route?) {
        when (route) {
            null -> {}
            is Route.Submit -> {
                showSuccessDialog(route.message)
                // Reports the route to the view model as handled once the success dialog is shown.
                viewModel.onRouted()
            }
        }
    }

    private fun showSuccessDialog(message: String) {
        // The layout is inflated with no parent because AlertDialog attaches it through setView.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
            .setText(message)
        dialogView.findViewById<MaterialButton>(R.id.btnOk)
            .setOnClickListener {
                // OK leaves the screen, asks the view model to clear its error messages, and then
                // closes the dialog.
                onBackPressedDispatcher.onBackPressed()
                viewModel.allErrorTextChange()
                dialog.dismiss()
            }
        dialog.show()
    }

    /**
     * Every field message is passed on each emission, even when it is null.
     */
    private fun handleErrorMessages(uiState: UiState) {
        setTextInputError(binding.textInputLayoutAccountOwner, uiState.accountOwnerErrorMessage)
        setTextInputError(binding.textInputLayoutName, uiState.nameErrorMessage)
        setTextInputError(binding.textInputLayoutBank, uiState.bankErrorMessage)
        setTextInputError(binding.textInputLayoutAccountNumber, uiState.accountNumberErrorMessage)
        setTextInputError(
            binding.textInputLayoutConfirmAccountNumber,
            uiState.confirmAccountNumberErrorMessage
        )
        setTextInputError(binding.textInputLayoutIFSCCOde, uiState.ifscErrorMessage)
        setTextInputError(binding.textInputLayoutAccountType, uiState.accountTypeErrorMessage)
        setTextInputError(binding.textInputLayoutPanNo, uiState.panNumberErrorMessage)
        setTextInputError(binding.textInputLayoutTPin, uiState.pinErrorMessage)

        // The two image errors are string resource ids shown as toasts, since neither image has a
        // text field to show an error.
        uiState.passbookErrorMessage?.let { showToastMessage(getString(it)) }
        uiState.pancardErrorMessage?.let { showToastMessage(getString(it)) }
    }

    /**
     * Account owner, bank and account type are not watched here, because their errors are cleared
     * when an item is picked in the popup or bank dialog.
     */
    private fun handleErrorTextChange() {
        clearErrorOnTextChange(binding.etName, binding.textInputLayoutName)
        clearErrorOnTextChange(binding.etTPin, binding.textInputLayoutTPin)
        clearErrorOnTextChange(binding.etPanNo, binding.textInputLayoutPanNo)
        clearErrorOnTextChange(binding.etAccountNumber, binding.textInputLayoutAccountNumber)
        clearErrorOnTextChange(
            binding.etConfirmAccountNumber,
            binding.textInputLayoutConfirmAccountNumber
        )
        clearErrorOnTextChange(binding.etIFSCCode, binding.textInputLayoutIFSCCOde)
    }

    private fun handlePermissionDenied(permission: String) {
        // The message depends on the permission; any permission not listed falls back to the
        // general text.
        val message = when (permission) {
            android.Manifest.permission.CAMERA -> getString(R.string.Camera_permission_is_required_for_capture_image)
            android.Manifest.permission.READ_EXTERNAL_STORAGE -> getString(R.string.Storage_permission_is_required_to_pick_image_from_gallery)
            else -> getString(R.string.Permission_Required_msg)
        }

        // After a denial, a false rationale result usually means the user chose not to be asked
        // again, so the user is offered the app settings instead of a toast.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog(
                getString(R.string.Permission_Required),
                message,
                getString(R.string.go_to_Settings),
                getString(R.string.No),
                { openAppSettings() }
            )
        } else
            showToastMessage(message)
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // A package URI points the settings screen at this app's details page.
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only imageUri is saved, and the matching restore happens at the top of onCreate.
        outState.putParcelable("imageUri", imageUri)
    }
}
