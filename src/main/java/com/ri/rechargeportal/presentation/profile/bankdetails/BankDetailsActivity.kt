/*
 * Collects the bank part of a multi-step profile flow: the name as on the passbook, account
 * number, branch, IFSC code, a bank chosen from a dialog, and a cropped passbook photo. onCreate
 * registers the result launchers, wires the clicks, then observes BankDetailsUiState, which drives
 * navigation and refills the fields. Field values are read from the views on each bank pick or
 * Next/Previous tap and passed to the view model, whose new state can carry a route to the PAN
 * card or company step. The photo travels from gallery pick to UCrop, then to a file, then to
 * onPassbookImageSelected.
 */
package com.ri.rechargeportal.presentation.profile.bankdetails

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.net.toUri
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityBankDetailsBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.profile.bankdetails.BankDetailsActivityViewModel.BankDetailsRoute
import com.ri.rechargeportal.presentation.profile.bankdetails.BankDetailsActivityViewModel.BankDetailsRoute.Next
import com.ri.rechargeportal.presentation.profile.bankdetails.BankDetailsActivityViewModel.BankDetailsRoute.Previous
import com.ri.rechargeportal.presentation.profile.bankdetails.BankDetailsActivityViewModel.BankDetailsUiState
import com.ri.rechargeportal.presentation.profile.compnaydetails.CompanyDetailsActivity
import com.ri.rechargeportal.presentation.profile.dialog.BankDialog
import com.ri.rechargeportal.presentation.profile.pandetails.PanCardDetailsActivity
import com.yalantis.ucrop.UCrop
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel

class BankDetailsActivity : BaseActivity() {
    private lateinit var binding: ActivityBankDetailsBinding
    private val viewModel by viewModel<BankDetailsActivityViewModel>()
    /**
     * Set only from the bank dialog callback and sent with every Next and Previous tap; it is null
     * until a bank is picked in this instance, since it is not written to the saved state.
     */
    private var selectedBankID: String? = null
    /**
     * The state last written into the views, which handleProfileDetails compares against to decide
     * which fields to overwrite; null means nothing has been written yet, so the first state fills
     * every field.
     */
    private var lastFilledState: BankDetailsUiState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBankDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initHeader()
        // All launchers are registered here, before the activity starts, because
        // registerForActivityResult throws if called once the lifecycle has reached STARTED.
        registerGalleryPermissionLauncher()
        registerGalleryLauncher()
        registerPassbookImageCropLauncher()
        initClickListeners()
        handleTextChangeUI()
        // LiveData also delivers its current value when observation begins, so after recreation
        // the last state is applied again at once.
        viewModel.bankDetailsUiState.observe(this){ state ->
            handleBankDetailsUiState(state)
        }
    }
    private fun initHeader() {
        binding.header.tvHeaderTitle.text=getString(R.string.profile)
    }

    /**
     * The route is handled before the fields are refilled; both steps read the same state object.
     */
    fun handleBankDetailsUiState(uiState: BankDetailsUiState) {
        handleRoute(uiState.route)
        handleProfileDetails(uiState)
        handleAllFieldErrors(uiState)
    }

    private fun initClickListeners() {
        binding.etSelectBank.setOnClickListener { // Show Bank Dialog here
            // The dialog hands back the chosen bank; the other four fields are read at that moment
            // so the view model receives what the user has typed along with the bank.
            val dialog = BankDialog { selectedBank ->
                selectedBankID = selectedBank.bankId
                viewModel.onSelectBank(
                    selectedBank,
                    binding.etNameAsPassbook.text.toString().trim(),
                    binding.etAccountNumber.text.toString().trim(),
                    binding.etBranchName.text.toString().trim(),
                    binding.etIFSCCode.text.toString().trim()
                )
            }
            dialog.show(supportFragmentManager, "BankDialog")
        }
        binding.btnNext.setOnClickListener {
            // The bank name comes from the text field, while the ID comes from selectedBankID,
            // which only the dialog sets.
            viewModel.onBankDetailsNextClick(
                binding.etNameAsPassbook.text.toString().trim(),
                binding.etAccountNumber.text.toString().trim(),
                binding.etBranchName.text.toString().trim(),
                binding.etSelectBank.text.toString().trim(),
                binding.etIFSCCode.text.toString().trim(),
                selectedBankID
            )
        }
        binding.btnPrevious.setOnClickListener {
            viewModel.onBankDetailsPreviousClick(
                binding.etNameAsPassbook.text.toString().trim(),
                binding.etAccountNumber.text.toString().trim(),
                binding.etBranchName.text.toString().trim(),
                binding.etSelectBank.text.toString().trim(),
                binding.etIFSCCode.text.toString().trim(),
                selectedBankID
            )
        }
        // Unlike Previous, the back arrow goes straight to the company step without passing the
        // current field values to the view model.
        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(
                activity = CompanyDetailsActivity()
            )
        }
        binding.header.flSupport.setOnClickListener {
            openSupportDialog()
        }

        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(
                activity = NotificationActivity()
            )
        }
        // Tapping the image opens the picker directly; the permission launcher's callback is the
        // other path into openGallery.
        binding.ivPassbookUploadedImage.setOnClickListener {
            openGallery()
        }
    }

    private fun handleProfileDetails(uiState: BankDetailsUiState) {
        // A freshly picked local file takes precedence over the stored remote URL; when neither is
        // set, the image view and the upload hint keep their current look.
        if (!uiState.selectedPassbookImagePath.isNullOrEmpty()) {
            Glide.with(this).load(uiState.selectedPassbookImagePath)
                .into(binding.ivPassbookUploadedImage)
            binding.ivPassbookImageUpload.visibility = View.GONE
        }
        else if (!uiState.passbookImageUrl.isNullOrEmpty()) {
            Glide.with(this).load(uiState.passbookImageUrl).into(binding.ivPassbookUploadedImage)
            binding.ivPassbookImageUpload.visibility = View.GONE
        }

        // A field is rewritten only when its state value differs from the one last applied, so
        // text typed since then survives an image pick. The click handlers also pass the current
        // field text into the view model.
        val previous = lastFilledState
        uiState.run {
            if (previous == null || previous.nameAsPerPassbook != uiState.nameAsPerPassbook) binding.etNameAsPassbook.setText(nameAsPerPassbook)
            if (previous == null || previous.accountNumber != uiState.accountNumber) binding.etAccountNumber.setText(accountNumber)
            if (previous == null || previous.branchName != uiState.branchName) binding.etBranchName.setText(branchName)
            if (previous == null || previous.ifscCode != uiState.ifscCode) binding.etIFSCCode.setText(ifscCode)
            // The bank name is rewritten on every state, with no comparison, so a pick from the
            // dialog always shows even when the other fields are left alone.
            binding.etSelectBank.setText(selectedBankName)
        }
        // Saved after the writes so the next state is compared against what the views were just
        // given.
        lastFilledState = uiState
    }

    private fun handleRoute(route: BankDetailsRoute?) {
        // A null route means stay on this screen, and only the field refresh runs.
        route ?: return
        when (route) {
            is Next -> onNextClick()
            is Previous -> onPreviousClick()
        }
        // Reports the route as handled once navigation has started, so the view model can clear it
        // before the state is delivered again.
        viewModel.onBankRouted()
    }

    private fun handleAllFieldErrors(uiState: BankDetailsUiState) {
    }

    private fun handleTextChangeUI() {}

//    UCrop launcher for the passbook image

    private lateinit var cropLauncher: ActivityResultLauncher<Intent>
    private fun registerPassbookImageCropLauncher() {
        cropLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

                if (result.resultCode == RESULT_OK) {
                    // UCrop.getOutput reads the destination URI from the result intent; a missing
                    // intent or output leaves croppedUri null, and nothing happens, with no toast.
                    val croppedUri = result.data?.let { UCrop.getOutput(it) }

                    croppedUri?.let {
                        // A null file, or one that is not on disk, gets the error toast instead of
                        // reaching the view model.
                        val finalFile = uriToFile(this, it)

                        if (finalFile != null && finalFile.exists()) {
                            // The crop is shown here directly, without waiting for a new state
                            // from the view model.
                            Glide.with(this).load(finalFile).into(binding.ivPassbookUploadedImage)
                            viewModel.onPassbookImageSelected(finalFile)
                        } else {
                            showToastMessage(getString(R.string.Image_file_does_not_exist))
                        }
                    }
                } else {
                    // Any result other than RESULT_OK, including a UCrop error, shows the
                    // cancelled message.
                    showToastMessage(getString(R.string.Image_crop_cancelled))
                }
            }
    }

    private fun openPassbookImageCrop(sourceUri: Uri) {
        // A timestamped name in the app cache gives each crop its own output file, so a new crop
        // does not overwrite the previous one.
        val destinationUri = File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg").toUri()
        val uCropOptions = UCrop.Options().apply {
            setToolbarTitle("Crop Image")
            setFreeStyleCropEnabled(true)
        }
        // The 1:1 ratio sets the starting frame, while free-style crop lets the user resize it to
        // any shape.
        val intent = UCrop.of(sourceUri, destinationUri)
            .withAspectRatio(1f, 1f)
            .withOptions(uCropOptions)
            .getIntent(this)

        cropLauncher.launch(intent)
    }

    //    Gallery Image Launcher
    private lateinit var  galleryLauncher: ActivityResultLauncher<Intent>
    //  Gallery Permission launcher
    private lateinit var galleryPermissionLauncher: ActivityResultLauncher<String>

    /* ---------------- PASSBOOK IMAGE LAUNCHERS ---------------- */
    private fun registerGalleryPermissionLauncher() {

        // On grant, the callback opens the gallery; on denial, it chooses between a settings
        // dialog and a toast.
        galleryPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { isGranted ->

                if (isGranted) {
                    openGallery()
                } else {
                    // After a denial, a false rationale flag means the system will no longer show
                    // the request, so the dialog offers the app settings page instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showAlertDialog(
                            title = getString(R.string.Permission_Required),
                            message = getString(R.string.Gallery_Permission_Required_msg),
                            positiveButtonTitle = getString(R.string.go_to_Settings),
                            negativeButtonTitle = "No",
                            onYesClick = { openAppSettings() }
                        )
                    } else {
                        // The request can still be shown by the system, so a toast alone explains
                        // the denial.
                        showToastMessage(getString(R.string.Storage_permission_is_required_to_pick_image_from_gallery))
                    }
                }
            }
    }

    private fun registerGalleryLauncher() {
        galleryLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == RESULT_OK) {
                    // A cancelled pick or an empty result leaves the screen unchanged, with no
                    // message, unlike the crop step.
                    val selectedImageUri = result.data?.data ?: return@registerForActivityResult
                    openPassbookImageCrop(selectedImageUri)
                }
            }
    }

    private fun openAppSettings() {
        // The package URI opens the settings screen on this app's own details page.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun openGallery() {
        // ACTION_PICK on the external images collection lets the user choose one image, whose
        // content URI comes back in the result data.
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        galleryLauncher.launch(intent)
    }

    /**
     * Reached only through a Next route from the view model, never straight from the button, so
     * the view model decides whether the PAN card step opens.
     */
    private fun onNextClick() {
        clearBankDetailsValidationErrors()
        handleRedirection(
            activity = PanCardDetailsActivity()
        )
    }

    /**
     * Same pattern for a Previous route, returning to the company step through
     * handleAnimationBack.
     */
    private fun onPreviousClick() {
        clearBankDetailsValidationErrors()
        handleAnimationBack(
            activity = CompanyDetailsActivity()
        )
    }

    private fun clearBankDetailsValidationErrors() {

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including after the gallery, crop and settings
        // screens close.
        hideKeyboard()
    }

}
