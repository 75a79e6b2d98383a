/*
 * Shows the receipt for one recharge transaction. The activity observes the view model's error
 * state, details state and country state, then asks the view model for the transaction details and
 * the country list. The receipt card can be captured as a JPEG in the cache folder and shared
 * through a FileProvider URI, either with the system chooser or straight to an installed WhatsApp
 * package along with a phone-based address. The quick-share dialog's binding is kept in a field so
 * country updates that arrive later can fill in its country field.
 */
package com.ri.rechargeportal.presentation.transactions

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityTransactionReceiptBinding
import com.ri.rechargeportal.databinding.QuickShareDialogLayoutBinding
import com.ri.rechargeportal.domain.recharge.model.DetailsData
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.recharge.adapter.RechargeStatusDetailsAdapter
import com.ri.rechargeportal.presentation.transactions.adapter.CountryAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.io.FileOutputStream

class TransactionReceiptActivity : BaseActivity() {

    private lateinit var binding: ActivityTransactionReceiptBinding
    private val viewModel: RecentTransactionsActivityViewModel by viewModel()
    private val adapter: RechargeStatusDetailsAdapter by lazy { RechargeStatusDetailsAdapter() }
    /**
     * Replaced each time the quick-share dialog opens; updateCountryUI writes the selected country
     * into it and does nothing while it is null.
     */
    private var currentQuickShareBinding: QuickShareDialogLayoutBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransactionReceiptBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // The receipt has nothing to refresh, so the base layout's pull-to-refresh is turned off.
        baseBinding.swipeToRefresh.isEnabled = false
        viewModel.uiState.observe(this, ::handleUiState)
        // The details state is observed twice, so each emission updates both the detail rows and
        // the logo visibility.
        viewModel.detailsUiState.observe(this, ::handleDetailsUiState)
        viewModel.detailsUiState.observe(this, ::handleLogo)
        viewModel.countriesUiState.observe(this, ::updateCountryUI)

        handleLoading(false)
        initHeader()
        init()
        initClickListeners()
        setUpRecyclerView()
        // The rechargeId extra is passed as it is and may be null.
        viewModel.getRechargeTransactionDetails(
            intent.getStringExtra("rechargeId")
        )
        viewModel.loadCountries()
    }

    /**
     * Every emission hides the loader and hands its error to showErrorDialog, whatever that error
     * holds.
     */
    private fun handleUiState(uiState: RecentTransactionsActivityViewModel.UiState) {
        handleLoading(false)
        showErrorDialog(uiState.error)
    }

    private fun handleLogo(uiState: RecentTransactionsActivityViewModel.DetailsUiState) {
        // The logo is hidden only for "DTH" and "Mobile". Any other service type leaves the
        // visibility set by the layout.
        when (uiState.serviceType) {
            "DTH", "Mobile" -> {
                binding.ivLogo.visibility = View.GONE
            }
        }
    }

    private fun handleDetailsUiState(uiState: RecentTransactionsActivityViewModel.DetailsUiState) {
        // The rows are copied into a new mutable list, so appending the cashback row does not
        // change the list held by the state. A null list becomes empty.
        val originalList = uiState.detailsList?.toMutableList() ?: mutableListOf()

        val cashbackValue = uiState.cashback?.toDoubleOrNull() ?: 0.0
        // Only a cashback that parses to a positive number adds a row. "12.5" gives the value
        // "12.5", and "10" gives "10.0" because it passes through Double. Null, "0" and
        // non-numeric text add nothing.
        if (cashbackValue > 0.0) {
            originalList.add(
                DetailsData(
                    tvKey = "Cashback",
                    tvValue = cashbackValue.toString()
                )
            )
        }

        adapter.submitList(originalList)

    }

    private fun setUpRecyclerView() {
        binding.rvTransactionDetailsReceiptRecycler.adapter = adapter
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.transaction_receipt)
    }

    private fun init() {
        // fallback covers a null operator image extra, and error covers a load that fails; both
        // show the app logo.
        Glide.with(this)
            .load(intent.getStringExtra("selectedOperatorImg"))
            .error(R.drawable.logo)
            .fallback(R.drawable.logo)
            .into(binding.ivOperatorImage)
    }

    private fun initClickListeners() {
        binding.apply {
            header.ivBack.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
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
            btnShare.setOnClickListener {
                shareCurrentScreen()
            }

            btnQuickShare.setOnClickListener {
                openQuickShareDialog()
            }
        }
    }

    /**
     * Loads the flag as a bitmap and places it at its intrinsic size as the field's leading
     * drawable.
     */
    private fun setFlagToTextView(textView: TextInputEditText, imageUrl: String?) {
        Glide.with(textView.context)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                // Show the loaded flag as the leading drawable of the field
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val drawable = BitmapDrawable(textView.resources, resource)
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }

                // Left empty, so the last flag set stays on the field.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    private fun updateCountryUI(
        state: RecentTransactionsActivityViewModel.CountriesUiState,
    ) {
        // This runs only after a quick-share dialog has been opened and a country is selected. The
        // field shows the code and the dial code separated by a space, for example "IN +91".
        currentQuickShareBinding?.let { dialogBinding ->
            state.selectedCountry?.let { selected ->
                setFlagToTextView(dialogBinding.etCountryCode, selected.flag)
                dialogBinding.etCountryCode.setText("${selected.code} ${selected.dialCode}")
            }
        }
    }

    private fun openQuickShareDialog() {
        val dialogBinding = QuickShareDialogLayoutBinding.inflate(layoutInflater)
        currentQuickShareBinding = dialogBinding

        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setCancelable(true)
            .create()
        // A transparent window lets the dialog layout's own background and corners show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        clearErrorOnTextChange(dialogBinding.etMobile, dialogBinding.textInputLayoutMobile)
        // ✅ Prefill mobile number if Type is Mobile
        val rechargeType = intent.getStringExtra("RECHARGE_TYPE")
        // The mobile number is prefilled only when the RECHARGE_TYPE extra equals "Mobile"
        // exactly.
        if (rechargeType == "Mobile") {
            dialogBinding.etMobile.setText(intent.getStringExtra("RECHARGE_NUMBER"))
        }

        // ✅ Close button
        dialogBinding.ivClose.setOnClickListener {
            dialog.dismiss()
        }


        // onCreate already registered this handler. Each opening adds one more observer, and
        // updateCountryUI runs once for each registered observer.
        viewModel.countriesUiState.observe(this, ::updateCountryUI)

        // Load countries
        viewModel.loadCountries()

        // Country picker
        dialogBinding.etCountryCode.setOnClickListener {
            val bottomSheet = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.dialog_country_picker, null)
            val recycler = view.findViewById<RecyclerView>(R.id.recyclerView)

            // The country list is read when the field is tapped. If countries have not loaded yet,
            // the picker is empty.
            val countryList = viewModel.countriesUiState.value?.countries ?: emptyList()
            recycler.layoutManager = LinearLayoutManager(this)
            // A pick goes to the view model only. The field changes later, through the
            // countriesUiState observer and updateCountryUI.
            recycler.adapter = CountryAdapter(countryList) { selected ->
                viewModel.selectCountry(selected)
                bottomSheet.dismiss()
            }

            bottomSheet.setContentView(view)
            bottomSheet.show()
        }

        // Handle Share
        dialogBinding.btnShare.setOnClickListener {
            val mobile = dialogBinding.etMobile.text.toString().trim()
            // Only the ends are trimmed. Input shorter than 10 characters is rejected, but "98765
            // 43210" (11 characters with a space) passes.
            if (mobile.isEmpty() || mobile.length < 10) {
                setTextInputError(
                    dialogBinding.textInputLayoutMobile,
                    R.string.please_enter_valid_mobile
                )
                return@setOnClickListener
            }
            setTextInputError(dialogBinding.textInputLayoutMobile, null)

            // Removes the plus from the dial code, so "+91" becomes "91". With no selected country
            // the code is empty, and the address has no country prefix.
            val selectedDialCode =
                viewModel.countriesUiState.value?.selectedCountry?.dialCode?.replace(
                    "+",
                    ""
                ) ?: ""
            quickShareCurrentScreen(mobile, selectedDialCode)
        }
    }


    private fun quickShareCurrentScreen(mobileNumberInput: String, countryCode: String) {
        try {
            val packageManager = packageManager
            val whatsappPackage = "com.whatsapp"
            val whatsappBusinessPackage = "com.whatsapp.w4b"

            //  Capture the screen area
            val bitmap = Bitmap.createBitmap(
                binding.cvReceiptDetails.width,
                binding.cvReceiptDetails.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            binding.cvReceiptDetails.draw(canvas)

            //  Save screenshot as JPEG
            val cachePath = File(cacheDir, "screenshots/")
            cachePath.mkdirs() // Create directory if not exists

            // The timestamp gives each share its own file. Earlier screenshots are not deleted
            // here.
            val file =
                File(cachePath, "screenshot_${System.currentTimeMillis()}.jpeg")
            // use closes the stream even when compress fails. The quality of 100 asks for the
            // least JPEG compression.
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    fileOutputStream
                )
                fileOutputStream.flush()
            }

            // ✅ Get URI using FileProvider
            val uri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                file
            )

            val enteredMobile = mobileNumberInput.trim()
            // This repeats the dialog's length check but runs after the screenshot file is already
            // written.
            if (enteredMobile.isEmpty() || enteredMobile.length < 10) {
                showToastMessage(getString(R.string.please_enter_valid_mobile))
                return
            }

            val cleanedMobile = enteredMobile.replace(
                "+",
                ""
            )
                .replace(" ", "")
            val mobileNumber = countryCode + cleanedMobile + "@s.whatsapp.net"

            // Check if WhatsApp or WhatsApp Business is installed
            val installedPackage: String? = try {
                packageManager.getPackageInfo(whatsappPackage, 0)
                whatsappPackage
            } catch (e: PackageManager.NameNotFoundException) {
                try {
                    packageManager.getPackageInfo(whatsappBusinessPackage, 0)
                    whatsappBusinessPackage
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                }
            }

            if (installedPackage != null) {
                // setPackage sends the intent to the found app with no chooser, and the built
                // address travels under the "jid" key.
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/jpeg"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    setPackage(installedPackage)
                    putExtra("jid", mobileNumber)
                }

                startActivity(shareIntent)
            } else {
                showToastMessage(getString(R.string.WhatsApp_not_installed))
            }


        } catch (e: Exception) {
            e.printStackTrace()
            showToastMessage(getString(R.string.Failed_to_share_screenshot))
        }
    }


    /**
     * Uses the same capture and cache steps as quickShareCurrentScreen, but with no number check
     * and no target package.
     */
    private fun shareCurrentScreen() {
        try {
            // Capture the receipt screen into a bitmap
            val bitmap = Bitmap.createBitmap(
                binding.cvReceiptDetails.width,
                binding.cvReceiptDetails.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            binding.cvReceiptDetails.draw(canvas)

            // Save bitmap to cache
            val cachePath =
                File(this.cacheDir, "screenshots/")
            cachePath.mkdirs() // Create folder if not exists

            val file =
                File(cachePath, "screenshot_${System.currentTimeMillis()}.jpeg")
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    fileOutputStream
                )
                fileOutputStream.flush()
            }


            // Share using FileProvider URI
            val uri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                file
            )

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // Needed to grant read access to shared apps
            }

            // The chooser lets the user pick any app that accepts image/jpeg, under the Share_via
            // title.
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.Share_via)
                )
            )

        } catch (e: Exception) {
            e.printStackTrace()
            showToastMessage(getString(R.string.Failed_to_share_screenshot))
        }

    }

}
