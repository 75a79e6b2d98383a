/*
 * Lets the user build and submit a fund request: payment mode, balance type, amount, bank account,
 * reference number, remark and a receipt photo are read from the form and passed to
 * FundRequestActivityViewModel.onSubmitClick. Two LiveData streams drive the screen back. uiState
 * carries loading, error and the response message, and adminBanksUiState carries per-field error
 * messages and the admin bank list that the bank picker uses. The receipt photo comes from the
 * camera, after a runtime CAMERA permission check, or from a gallery pick. UCrop crops it into a
 * file in cacheDir, and that file's path becomes the receipt value sent on submit. All
 * activity-result launchers are registered in onCreate, and the selected bank id and pending
 * camera Uri survive recreation through the saved instance state.
 */
package com.ri.rechargeportal.presentation.fundRequest

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityFundRequestBinding
import com.ri.rechargeportal.databinding.DialogQrFullscreenBinding
import com.ri.rechargeportal.domain.fundRequest.model.BankItems
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.fundRequest.FundRequestActivityViewModel.AdminBanksUiState
import com.ri.rechargeportal.presentation.fundRequest.FundRequestActivityViewModel.UiState
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.yalantis.ucrop.UCrop

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.io.File

/**
 * Relies on BaseActivity members such as baseBinding, preferenceHelper and the dialog, toast and
 * error helpers, and puts its own layout inside the base layout rather than calling
 * setContentView.
 */
class FundRequestActivity : BaseActivity() {

    private lateinit var binding: ActivityFundRequestBinding

    private val viewModel: FundRequestActivityViewModel by viewModel()

    /**
     * Null until adminBanksUiState first delivers a list; while it is null, tapping the bank field
     * does nothing.
     */
    private var banksList: List<BankItems>? = null
    /**
     * Id of the bank picked in showBankPopup. The field shows only name and account number, so
     * this value is what identifies the bank on submit. It is saved and restored under
     * "selectedBankId".
     */
    private var selectedBankId: String? = null
    /**
     * Assigned at the start of each openBalanceTypeList call, so that call's item click listener
     * indexes the same list that is on screen.
     */
    private lateinit var balanceTypes: List<String>
    /**
     * Holds the local path of the last cropped receipt file, not a remote address. It stays empty
     * until a crop result passes the file-exists check.
     */
    private var receiptUrl: String = ""

    /**
     * Receive UCrop results for camera and gallery sources; on success both callbacks do the same
     * work.
     */
    private lateinit var receiptCameraImageCropLauncher: ActivityResultLauncher<Intent>
    private lateinit var receiptGalleryImageCropLauncher: ActivityResultLauncher<Intent>
    /**
     * Content Uri the camera app writes into. The TakePicture callback returns only a boolean, so
     * this Uri is the only way back to the photo. It is saved in onSaveInstanceState for the case
     * where the activity is recreated while the camera is in front.
     */
    private var cameraImageUri: Uri? = null
    private lateinit var cameraLauncher: ActivityResultLauncher<Uri>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private lateinit var galleryLauncher: ActivityResultLauncher<Intent>
    private lateinit var galleryPermissionLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the launchers are registered, so a TakePicture result delivered to a
        // recreated activity still finds the Uri.
        selectedBankId = savedInstanceState?.getString("selectedBankId")
        cameraImageUri = savedInstanceState?.getParcelable<Uri>("cameraImageUri")
        binding = ActivityFundRequestBinding.inflate(layoutInflater)
        // The screen's own layout is nested inside the base layout's container instead of becoming
        // the content view.
        baseBinding.detailContainer.addView(binding.root)
        // Pull-to-refresh from the base layout is turned off for this form.
        baseBinding.swipeToRefresh.isEnabled = false

        // All registerForActivityResult calls sit in onCreate. The Activity Result API requires
        // registration before the activity reaches STARTED, and launching a lateinit launcher that
        // was never assigned would throw.
        registerPermissionLauncher()

        // Header Title
        initHeader()

        // Click Listener
        initClickListeners()

        // Initialize Data
        init()

        // Only the three typed fields get a clear-on-change hook; the three picker fields clear
        // their errors in their own item click handlers.
        handleTextChangeUI()

        registerCameraLauncher()


        registerImageCropLauncher() // camera crop

        registerGalleryPermissionLauncher()

        registerGalleryLauncher()


        registerReceiptImageCropLauncher()


        // With the activity as owner, each new state runs through the handlers below, and so does
        // the latest state again after recreation.
        viewModel.uiState.observe(this, Observer(::handleUiState))
        viewModel.adminBanksUiState.observe(this, Observer(::handleAdminBanksUiState))

    }

    // Header Title
    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.Fund_Request)
    }


    /**
     * Every emission drives all three at once: the loading indicator, an error dialog and the
     * response dialog, each fed whatever the state currently holds.
     */
    private fun handleUiState(uiState: UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleResponseMessage(uiState.message)
    }

    /**
     * Field errors are applied before the bank list is stored.
     */
    private fun handleAdminBanksUiState(uiState: AdminBanksUiState) {
        handleAllFieldErrors(uiState)
        handleBankList(uiState.bankList)
    }

    private fun handleBankList(bankList: List<BankItems>?) {
        banksList = bankList
    }


    // Initialize Data
    private fun init() {
        // The QR link is offered only when a non-empty QR image link is stored in preferences.
        // Otherwise the link view is hidden and the payment mode field keeps its layout margin.
        if (!preferenceHelper.storedQRImageLink.isNullOrEmpty()) {
            binding.tvShowQRLink.apply {
                // ORs the underline bit into the existing paint flags so the other flags stay set.
                paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
                visible(this)
            }
            (binding.textInputLayoutPaymentMode.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // make room above the payment mode field for the QR link
                topMargin = resources.getDimensionPixelSize(R.dimen._20dp)
                // Assigning the params back, rather than only changing them, makes the view
                // request a new layout so the new margin takes effect.
                binding.textInputLayoutPaymentMode.layoutParams = this
            }
        } else {
            hide(binding.tvShowQRLink)
        }
    }

    // Click Listener
    private fun initClickListeners() {

        //  Handle click listeners for various UI elements
        binding.apply {
            header.ivBack.setOnClickListener {
                handleAnimationBack(DashboardActivity())
            }

            header.flSupport.setOnClickListener {
                openSupportDialog()
            }

            header.ivWhatsappIcon.setOnClickListener {
                onClickWhatsApp()
            }

            header.ivNotificationIcon.setOnClickListener {
                handleRedirection(NotificationActivity())
            }

            etPaymentMode.setOnClickListener {
                openPaymentTypeList()
            }

            etBalanceType.setOnClickListener {
                openBalanceTypeList()
            }

            etSelectBank.setOnClickListener {
                // No popup opens until the bank list has arrived.
                banksList?.let { banks ->
                    showBankPopup(banks)
                }
            }

            // Both the placeholder and the uploaded image open the same picker, so tapping a
            // chosen receipt lets the user replace it.
            ivReceiptImageUpload.setOnClickListener {
                showImagePickerDialog()
            }

            ivReceiptUploadedImage.setOnClickListener {
                showImagePickerDialog()
            }

            tvShowQRLink.setOnClickListener {
                showQRImageDialog()
            }

            //  Handle submit button click
            btnSubmit.setOnClickListener {
                // Every field is trimmed before sending, so a value made only of spaces reaches
                // the view model as empty.
                val paymentMode = etPaymentMode.text.toString().trim()
                val balType = etBalanceType.text.toString().trim()
                val amount = etAmount.text.toString().trim()
                val bankName = etSelectBank.text.toString().trim()
                val refNumber = etRefNumber.text.toString().trim()
                val remark = etRemark.text.toString().trim()

                // Submission does not change the form here. The outcome comes back through uiState
                // (loading, error, response message) and adminBanksUiState (per-field errors).
                // bankId comes from the bank popup, and receiptPhoto is the cropped file path,
                // empty if no receipt was cropped.
                viewModel.onSubmitClick(
                    paymentMode = paymentMode,
                    balanceType = balType,
                    amount = amount,
                    bankName = bankName,
                    refNumber = refNumber,
                    remark = remark,
                    receiptPhoto = receiptUrl,
                    bankId = selectedBankId.toString()
                )
            }
        }
    }

    private fun handleResponseMessage(responseMessage: String?) {
        // Runs for every uiState emission with whatever message it holds. Pressing Done calls
        // onAllErrorStateChange on the view model before going back to DashboardActivity.
        showAlertDialog(
            title = getString(R.string.Make_Fund_Request),
            message = responseMessage,
            positiveButtonTitle = getString(R.string.done),
            negativeButtonTitle = "",
            onYesClick = {
                viewModel.onAllErrorStateChange()
                handleFinishAnimationWithBack(DashboardActivity())
            },
        )
    }

    /**
     * Builds a full-screen dialog showing the stored QR image, with a first instruction line that
     * ends in inline payment app icons.
     */
    private fun showQRImageDialog() {
        val dialogBinding = DialogQrFullscreenBinding.inflate(layoutInflater)
        val dialog = Dialog(this)
        dialog.setContentView(dialogBinding.root)

        dialog.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A transparent window background lets the dialog layout's own background fill the
            // screen instead of the default dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes?.windowAnimations =
                R.style.FullScreenDialogAnimation
        }

        // The dialog's button only closes it.
        dialogBinding.btnSubmit.setOnClickListener {
            dialog.dismiss()
        }


        // Step one text followed by the payment app icons
        val textHeight = dialogBinding.tvStep1.lineHeight
        // Icons are scaled to 1.2 times the text's line height, truncated to whole pixels. For
        // example, a line height of 40 px gives 48 px icons.
        val iconSize = (textHeight * 1.2).toInt()

        val googlePayIcon = getResizedDrawable(this, iconSize, R.drawable.ic_google_pay_icon)
        val phonePeIcon = getResizedDrawable(this, iconSize, R.drawable.ic_phonepe_icon)
        val paytmIcon = getResizedDrawable(this, iconSize, R.drawable.ic_paytm_icon)


        val mainText = getString(R.string.scan_and_pay_using_payment_applications_like)
        // The two trailing spaces separate the text from the first icon.
        val spannable = SpannableStringBuilder("$mainText  ")

        // Append icons with spacing
        appendIcon(googlePayIcon, spannable)
        appendIcon(phonePeIcon, spannable)
        appendIcon(paytmIcon, spannable)

        dialogBinding.tvStep1.text = spannable

        // Glide loads the image from the stored link asynchronously, so the dialog can appear
        // before the QR is drawn.
        Glide.with(this).load(preferenceHelper.storedQRImageLink).into(dialogBinding.qrImageView)

        dialog.show()
    }

    // Resize icons dynamically
    private fun getResizedDrawable(activity: Activity, size: Int, resId: Int): Drawable? {
        // ImageSpan takes its size and drawing area from the drawable's bounds, so the bounds must
        // be set here. A null result is returned unchanged, and appendIcon then skips it.
        val drawable = ContextCompat.getDrawable(activity, resId)
        drawable?.setBounds(0, 0, size, size)
        return drawable
    }

    // Append icons to the SpannableStringBuilder
    private fun appendIcon(drawable: Drawable?, builder: SpannableStringBuilder) {
        if (drawable != null) {
            val spaceString = "  "
            // Example: if the builder holds 30 characters, two spaces go at indexes 30 and 31. The
            // icon replaces only index 30, and index 31 stays a plain space.
            val startIndex = builder.length
            builder.append(spaceString)

            // EXCLUSIVE_EXCLUSIVE keeps text appended later from joining the span.
            builder.setSpan(
                ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                startIndex,
                startIndex + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Three more spaces form the gap before the next icon or the end of the text.
            builder.append("   ")
        }
    }


    /**
     * Shows the admin banks as "bankName - accountNumber" in a modal dropdown the width of the
     * bank field. Picking one fills the field, stores the bank's id and clears the field's error.
     */
    private fun showBankPopup(bankList: List<BankItems>) {
        val listPopup = ListPopupWindow(this)

        // Mapping keeps the order, so the clicked position is also the index into bankList.
        val displayList = bankList.map {
            "${it.bankName} - ${it.accountNumber}"
        }

        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            displayList
        )

        listPopup.apply {
            anchorView = binding.etSelectBank
            setAdapter(adapter)
            width = binding.etSelectBank.width
            isModal = true

            setOnItemClickListener { _, _, position, _ ->
                val selectedBank = bankList[position]

                binding.etSelectBank.setText("${selectedBank.bankName} - ${selectedBank.accountNumber}")
                // Only the id goes to submit; the field text is for display.
                selectedBankId = selectedBank.id

                // The bank field is never typed into and has no clear-on-change hook, so its error
                // is cleared here.
                binding.textInputLayoutBank.apply {
                    error = null
                    isErrorEnabled = false
                }

                dismiss()
            }
        }

        listPopup.show()
    }

    private fun openPaymentTypeList() {
        // The chosen label itself is what onSubmitClick receives as the payment mode.
        val paymentModes = listOf("Cash", "NEFT", "IMPS", "ETransfer", "Cheque", "UPI")

        ListPopupWindow(this).apply {
            val adapter = ArrayAdapter(
                this@FundRequestActivity,
                android.R.layout.simple_list_item_1,
                paymentModes
            )
            anchorView = binding.etPaymentMode
            setAdapter(adapter)
            width = binding.etPaymentMode.width
            isModal = true

            setOnItemClickListener { _, _, position, _ ->
                binding.etPaymentMode.setText(paymentModes[position])
                binding.textInputLayoutPaymentMode.apply {
                    error = null
                    isErrorEnabled = false
                }
                dismiss()
            }
            show()
        }
    }

    private fun openBalanceTypeList() {
        // Rebuilt on every open, so a change to the stored flag shows up the next time the list
        // opens. Only the exact string "Yes" adds the Utility option.
        balanceTypes =
            if (preferenceHelper.storedShowUtilityBal == "Yes") {
                listOf("Main", "Utility")
            } else {
                listOf("Main")
            }

        ListPopupWindow(this).apply {
            val adapter = ArrayAdapter(
                this@FundRequestActivity,
                android.R.layout.simple_list_item_1,
                balanceTypes
            )
            anchorView = binding.etBalanceType
            setAdapter(adapter)
            width = binding.etBalanceType.width
            isModal = true

            setOnItemClickListener { _, _, position, _ ->
                binding.etBalanceType.setText(balanceTypes[position])
                binding.textInputLayoutBalType.apply {
                    error = null
                    isErrorEnabled = false
                }
                dismiss()
            }
            show()
        }
    }


    /**
     * Text field errors go through setTextInputError one by one. The receipt error has no field,
     * so its string resource id is shown as a toast instead, and only when it is non-null.
     */
    private fun handleAllFieldErrors(uiState: AdminBanksUiState) {
        setTextInputError(binding.textInputLayoutPaymentMode, uiState.paymentModeErrorMessage)
        setTextInputError(binding.textInputLayoutBalType, uiState.balanceTypeErrorMessage)
        setTextInputError(binding.textInputLayoutAmount, uiState.amountErrorMessage)
        setTextInputError(binding.textInputLayoutBank, uiState.bankErrorMessage)
        setTextInputError(binding.textInputLayoutRefNumber, uiState.referenceNumberErrorMessage)
        setTextInputError(binding.textInputLayoutRemark, uiState.reMarkErrorMessage)
        uiState.receiptPhotoErrorMessage?.let { errorId ->
            showToastMessage(getString(errorId))
        }
    }

    private fun handleTextChangeUI() {
        clearErrorOnTextChange(binding.etAmount, binding.textInputLayoutAmount)
        clearErrorOnTextChange(binding.etRefNumber, binding.textInputLayoutRefNumber)
        clearErrorOnTextChange(binding.etRemark, binding.textInputLayoutRemark)
    }

    /**
     * The when below depends on this order: index 0 is camera, 1 is gallery, 2 is cancel.
     */
    private fun showImagePickerDialog() {
        val options = arrayOf(
            getString(R.string.Take_Photo),
            getString(R.string.Choose_from_Gallery),
            getString(R.string.cancel)
        )

        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.Select_Option))
            setItems(options) { dialogInterface, which ->
                when (which) {
                    0 -> openCamera()
                    1 -> openGallery()
                    2 -> dialogInterface.dismiss()
                }
            }
            show()
        }
    }

    /**
     * Handles crops started from a camera photo. On success the cropped file is shown, its path
     * becomes receiptUrl and the upload placeholder is hidden. A non-OK result, including the user
     * backing out, shows a cancel toast. An OK result with no output Uri does nothing.
     */
    private fun registerImageCropLauncher() {
        receiptCameraImageCropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

                if (result.resultCode == RESULT_OK) {

                    val resultUri = result.data?.let { UCrop.getOutput(it) }

                    if (resultUri != null) {

                        // The cropped Uri is turned into a File and checked to exist before it is
                        // displayed or its path is kept.
                        val file = uriToFile(this@FundRequestActivity, resultUri)
                        if (file != null && file.exists()) {

                            Glide.with(this).load(file).into(binding.ivReceiptUploadedImage)

                            receiptUrl = file.toString()

                            hide(binding.ivReceiptImageUpload)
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
     * Same handling as the camera crop launcher, for crops started from a gallery pick.
     */
    private fun registerReceiptImageCropLauncher() {
        receiptGalleryImageCropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

                if (result.resultCode == RESULT_OK) {

                    val resultUri = result.data?.let { UCrop.getOutput(it) }

                    if (resultUri != null) {

                        val file = uriToFile(this@FundRequestActivity, resultUri)
                        if (file != null && file.exists()) {

                            Glide.with(this).load(file).into(binding.ivReceiptUploadedImage)

                            receiptUrl = file.toString()

                            hide(binding.ivReceiptImageUpload)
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
     * Crops into a new cacheDir file named cropped_<current millis>.jpg, so each crop gets its own
     * file. The crop starts at a 1:1 ratio, but free-style cropping lets the user change the
     * frame. A null source launches nothing.
     */
    private fun openReceiptCameraImageCrop(sourceUri: Uri?) {
        val destinationFile =
            File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")

        val destinationUri = Uri.fromFile(destinationFile)

        val options = UCrop.Options().apply {
            setToolbarTitle(getString(R.string.Crop_Image))
            setFreeStyleCropEnabled(true)
        }
        sourceUri?.let { uri ->
            val uCrop = UCrop.of(uri, destinationUri)
                .withAspectRatio(1f, 1f)
                .withOptions(options)

            receiptCameraImageCropLauncher.launch(uCrop.getIntent(this@FundRequestActivity))
        }
    }

    /**
     * Same crop setup as the camera path. The source here is a non-null gallery Uri, so no null
     * check is needed.
     */
    private fun openReceiptGalleryImageCrop(sourceUri: Uri) {
        val destinationFile =
            File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")

        val destinationUri = Uri.fromFile(destinationFile)

        val options = UCrop.Options().apply {
            setToolbarTitle(getString(R.string.Crop_Image))
            setFreeStyleCropEnabled(true)
        }

        val uCrop = UCrop.of(sourceUri, destinationUri)
            .withAspectRatio(1f, 1f)
            .withOptions(options)

        receiptGalleryImageCropLauncher.launch(uCrop.getIntent(this@FundRequestActivity))
    }

    /**
     * TakePicture writes the full image into cameraImageUri and reports only success or failure;
     * on success the saved Uri goes to the crop step. A failed or cancelled capture, or a lost
     * Uri, shows a failure toast.
     */
    private fun registerCameraLauncher() {
        cameraLauncher = registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->

            if (success && cameraImageUri != null) {
                openReceiptCameraImageCrop(cameraImageUri)
            } else {
                showToastMessage(getString(R.string.Failed_to_capture_image))
            }
        }
    }

    /**
     * Only an OK result carrying a data Uri starts cropping; cancelling the gallery shows nothing.
     */
    private fun registerGalleryLauncher() {
        galleryLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->


            if (result.resultCode == RESULT_OK) {
                result.data?.data?.let { imageUri ->
                    openReceiptGalleryImageCrop(imageUri)
                }
            }
        }
    }

    /**
     * Without CAMERA permission this only requests it and returns. The permission callback calls
     * openCamera again once permission is granted, so capture continues without another tap.
     */
    private fun openCamera() {
        val cameraPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }

        // The photo target is a file in cacheDir with a generated name starting with IMG_ and
        // ending in .jpg.
        val photoFile = File.createTempFile("IMG_", ".jpg", cacheDir)

        photoFile.createNewFile()
        photoFile.deleteOnExit()

        // The camera app needs a content Uri. FileProvider.getUriForFile throws if no FileProvider
        // with this authority covers cacheDir.
        val photoUri = FileProvider.getUriForFile(
            this@FundRequestActivity,
            "${packageName}.provider",
            photoFile
        )
        // Stored before launch so the result callback can find the photo.
        cameraImageUri = photoUri

        cameraLauncher.launch(photoUri)
    }

    private fun openGallery() {
        // ACTION_PICK on the external images collection returns the chosen image's Uri in the
        // result data.
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        galleryLauncher.launch(intent)
    }

    /**
     * After a denial, shouldShowRequestPermissionRationale returning false means the system will
     * no longer show the prompt, so the user is offered the app settings. Otherwise a toast
     * explains why the camera is needed.
     */
    private fun registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            if (granted) {
                openCamera()
            } else {
                showToastMessage(getString(R.string.camera_permission_denied))

                val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.CAMERA
                )
                if (!shouldShow) {
                    showAlertDialog(
                        title = getString(R.string.Permission_Required),
                        message = getString(R.string.Permission_Required_msg),
                        onYesClick = {
                            openAppSettings()
                        }, positiveButtonTitle = getString(R.string.go_to_Settings),
                        negativeButtonTitle = getString(R.string.No),
                    )
                } else {
                    showToastMessage(getString(R.string.Camera_permission_is_required_for_capture_image))
                }
            }
        }
    }

    /**
     * Same denial handling as the camera launcher, for READ_EXTERNAL_STORAGE; a grant opens the
     * gallery.
     */
    private fun registerGalleryPermissionLauncher() {
        galleryPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) {
                    openGallery()
                } else {
                    val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    if (!shouldShow) {
                        showAlertDialog(
                            title = getString(R.string.Permission_Required),
                            message = getString(R.string.Gallery_Permission_Required_msg),
                            onYesClick = {
                                openAppSettings()
                            }, positiveButtonTitle = getString(R.string.go_to_Settings),
                            negativeButtonTitle = getString(R.string.No),
                        )
                    } else {
                        showToastMessage(getString(R.string.Storage_permission_is_required_to_pick_image_from_gallery))
                    }
                }

            }
    }

    /**
     * Opens this app's system details page using a package: Uri built from packageName.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    /**
     * Only the selected bank id and camera Uri are saved here; banksList comes back when
     * adminBanksUiState is observed again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("selectedBankId", selectedBankId)
        outState.putParcelable("cameraImageUri", cameraImageUri)
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the front, including after the camera, gallery,
        // crop and settings screens close.
        hideKeyboard()
    }
}
