/*
 * Collects a wallet top-up request (balance type, payment mode, amount) and sends the transaction
 * the view model generates down one of several payment paths: a gateway SDK, a UPI deep link, a
 * web view that yields a QR image, a custom tab, or a QR image saved to the gallery and shared to
 * a UPI app. Setup reads the gateway settings parcel from the launching intent to decide which
 * buttons and fields show, and to work out charges and bonus whenever the amount changes. Button
 * clicks pass the form values to the view model, whose route state returns through
 * handleAddFundData for dispatch by gateway. Most paths open the transaction status screen and
 * finish this activity, while SDK results only reach callbacks that log or show toasts.
 */
package com.ri.rechargeportal.presentation.addfund

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.createBitmap
import androidx.core.graphics.set
import androidx.core.net.toUri
import androidx.core.view.isVisible

import com.cashfree.pg.api.CFPaymentGatewayService
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.exception.CFException
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.ui.api.upi.intent.CFIntentTheme
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckout
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment
import com.caverock.androidsvg.SVG
import com.easebuzz.payment.kit.PWECouponsActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.MultiFormatWriter
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.paytm.pgsdk.Log
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.paytm.pgsdk.TransactionManager
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import com.phonepe.intent.sdk.api.B2BPGRequest
import com.phonepe.intent.sdk.api.B2BPGRequestBuilder
import com.phonepe.intent.sdk.api.PhonePe
import com.phonepe.intent.sdk.api.PhonePeInitException
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment
import com.razorpay.Checkout
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAddFundOnlineFormBinding
import com.ri.rechargeportal.databinding.PhonePeUseInstarctionDialogLayoutBinding
import com.ri.rechargeportal.domain.addfund.model.AllowedMethodData
import com.ri.rechargeportal.domain.addfund.model.BonusData
import com.ri.rechargeportal.domain.addfund.model.GatewaySettingsData
import com.ri.rechargeportal.domain.addfund.model.GenerateGatewayTransactionItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.invisible
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Also serves as the Cashfree checkout callback, so UPI intent results from
 * doUPIIntentCheckoutPayment come back to onPaymentVerify and onPaymentFailure below.
 */
class AddFundOnlineFormActivity : BaseActivity(), CFCheckoutResponseCallback {
    /**
     * Supplies two streams: uiState (loading and error) and addFundUiState (field errors plus a
     * pending route). Both are observed in onCreate.
     */
    private val viewModel: AddFundOnlineActivityViewModel by viewModel()
    private lateinit var binding: ActivityAddFundOnlineFormBinding
    /**
     * Allowed payment methods taken from the gateway_data extra in init. Null when the extra or
     * its list is missing, and then the payment mode field is left as the layout has it.
     */
    private var paymentList: List<AllowedMethodData>? = null
    /**
     * Bonus percentages from the same gateway_data extra. recalculateFinalAmount picks recharge or
     * utility from it based on the chosen balance type, and init hides tvBonus only when both are
     * 0.
     */
    private var bonus: BonusData? = null
    /**
     * Set each time openBalanceTypeList runs, before the popup is built, so the popup's item click
     * indexes into the same list its adapter shows.
     */
    private lateinit var balanceTypes: List<String>
    /**
     * The payment method whose charge feeds recalculateFinalAmount. It is set either by
     * auto-selection when exactly one method is allowed, or by picking from the payment mode
     * popup.
     */
    private var selectedAllowedMethod: AllowedMethodData? = null

    /**
     * Launcher for the PhonePe SDK intent. registerPhonePeLauncher assigns it in onCreate, since
     * activity result launchers must be registered before the activity is started.
     */
    private lateinit var phonePeLauncher: ActivityResultLauncher<Intent>

    /**
     * The setup order matters: observers go first, then the Cashfree callback is set before any
     * payment can start. The amount TextWatcher is added in initClickListeners before init, so the
     * amount init may prefill runs through recalculateFinalAmount.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddFundOnlineFormBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        viewModel.uiState.observe(this, ::handleUiState)
        viewModel.addFundUiState.observe(this, ::handleAddFundUiState)
        try {
            // Registering here means a doPayment call later in this activity reports back to this
            // instance. A CFException at this point is only printed, and setup carries on.
            CFPaymentGatewayService.getInstance().setCheckoutCallback(this)
        } catch (e: CFException) {
            e.printStackTrace()
        }

        initHeader()
        initClickListeners()
        registerPhonePeLauncher()
        init()
        handleTextChangeUI()

        // The back gesture follows the same rule as the header back arrow. A trackClick extra that
        // is absent or true returns to AddFundOnlineActivity, and false returns to the dashboard.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (intent.getBooleanExtra("trackClick", true)) {
                    handleAnimationBack(AddFundOnlineActivity())
                } else {
                    handleAnimationBack(DashboardActivity())
                }
            }
        })
    }

    /**
     * Each emission updates both the loading indicator and the error dialog, which means a state
     * carrying a null error still goes through showErrorDialog.
     */
    private fun handleUiState(state: AddFundOnlineActivityViewModel.UiState) {
        handleLoading(state.loading)
        showErrorDialog(state.error)
    }

    /**
     * Field errors are applied before the route is dispatched, so validation messages show even
     * when no route is pending.
     */
    private fun handleAddFundUiState(state: AddFundOnlineActivityViewModel.AddFundUiState) {
        handleAllFieldErrors(state)
        handleAddFundData(state.route)
    }

    /**
     * A null route does nothing. For PhonePe PG, Paytm, Cashfree, Razorpay, EaseBuzz and PayU, the
     * status screen is opened first and the SDK is started after it. Other defers to
     * handleAddFundPaymentGateways, which chooses on its own when to open the status screen.
     */
    private fun handleAddFundData(route: AddFundOnlineActivityViewModel.Route?) {
        route?.let {
            when (it) {
                is AddFundOnlineActivityViewModel.Route.PhonePePG -> {
                    openTransactionStatusScreen(it.generatedData, "")
                    redirectToPhonePePaymentScreen(it.generatedData)
                }

                is AddFundOnlineActivityViewModel.Route.PayTM -> {
                    openTransactionStatusScreen(it.generatedData, "")
                    startPaytmTransaction(it.generatedData)
                }

                is AddFundOnlineActivityViewModel.Route.Other -> {
                    handleAddFundPaymentGateways(it.generatedData, it.btnType)
                }

                is AddFundOnlineActivityViewModel.Route.Cashfree -> {
                    openTransactionStatusScreen(it.generatedData, "")
                    doUPIIntentCheckoutPayment(it.generatedData)
                }

                is AddFundOnlineActivityViewModel.Route.RazorPay -> {
                    openTransactionStatusScreen(it.generatedData, "")
                    redirectToRazorPayScreen(it.generatedData)
                }

                is AddFundOnlineActivityViewModel.Route.EaseBuzz -> {
                    openTransactionStatusScreen(it.generatedData, "")
                    redirectToEaseBuzzPaymentScreen(it.generatedData)
                }

                is AddFundOnlineActivityViewModel.Route.PayU -> {
                    openTransactionStatusScreen(it.generatedData, "")
                    initiatePayUPayment(it.generatedData)
                }
            }

            // Runs after whichever route case has executed, telling the view model that the
            // pending route was handled.
            viewModel.onRouted()
        }
    }

    /**
     * Only "PhonePe" and "GPay" do anything here, and any other source is ignored. PhonePe is not
     * launched from this method: the image is already in the gallery and the instruction dialog
     * told the user to scan it there, so only the status screen opens, with the FromPhonePe
     * marker.
     */
    private fun shareImageToUPI(
        uri: Uri,
        upiPackage: String,
        source: String,
        generatedData: GenerateGatewayTransactionItem?
    ) {
        if (source == "PhonePe") {
            handleLoading(false)
            openTransactionStatusScreen(generatedData, "FromPhonePe")

        } else if (source == "GPay") {
            // Shares the image straight to the given package. The read and write URI grants let
            // that app open a FileProvider URI when the gallery insert failed and the temp file
            // was used.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                setPackage(upiPackage)
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            // The request code 59 has no result handling in this class. The status screen opens
            // right after, without waiting for the share to finish.
            startActivityForResult(shareIntent, 59)
            handleLoading(false)
            openTransactionStatusScreen(generatedData, "")
        }
    }

    /**
     * Decodes a base64 image string, possibly a data URI, into a PNG file in the cache directory
     * and returns that file. Any SVG is rasterised by svgToPNG. A malformed string makes
     * Base64.decode throw IllegalArgumentException, which is not caught here, so it reaches the
     * caller's catch block.
     */
    private fun base64ToTempFileFromAllAPI(
        imageSrc: String,
        fileName: String = "qr_sample"
    ): File {
        // The SVG check looks for the marker anywhere in the string, because the value may still
        // begin with a quote character that gets removed below.
        val isSvg = imageSrc.contains("data:image/svg")
        // Removes surrounding quotes, escaped and real newlines, and backslashes, so JSON-escaped
        // server strings decode. The prefix pattern takes an optional "+xml" after the subtype, so
        // it matches "data:image/png;base64," as well as "data:image/svg+xml;base64,".
        val cleanBase64 = imageSrc
            .replace(Regex("^\"|\"$"), "")
            .replace(Regex("data:image/\\w+(\\+xml)?;base64,"), "")
            .replace("\\n", "")
            .replace("\n", "")
            .replace("\\", "")
            .trim()

        // Example: "\"data:image/png;base64,AAAA\\n\"" loses its quotes, its prefix and the
        // escaped newline, which leaves "AAAA" to decode.
        val decodedBytes = Base64.decode(cleanBase64, Base64.DEFAULT)
        // createTempFile appends random characters to the prefix, so repeated calls never
        // overwrite each other. The files stay in cacheDir and nothing in this class deletes them.
        val tempFile = File.createTempFile(fileName, ".png", cacheDir)

        svgToPNG(isSvg, decodedBytes, tempFile)

        return tempFile
    }

    /**
     * Meant for image strings from the web view's "upigateway" source. It is more forgiving than
     * base64ToTempFileFromAllAPI: it cuts at the base64 marker, drops every character outside the
     * base64 alphabet, and restores the padding before decoding.
     */
    private fun base64ToTempFileFromUPI(
        imageSrc: String,
        fileName: String = "qr_sample"
    ): File {
        // Here the SVG test needs the string to start with the data URI prefix, so a value that
        // begins with a quote is treated as raster data.
        val isSvg = imageSrc.startsWith("data:image/svg")
        val tempFile = File.createTempFile(fileName, ".png", cacheDir)

        // substringAfter falls back to the whole input when "base64," is missing, so a bare base64
        // payload passes through unchanged before the character filtering.
        val cleanBase64 = imageSrc
            .substringAfter("base64,", imageSrc)
            .replace(Regex("[\\r\\n\\t\\s]"), "")
            .replace(Regex("[^A-Za-z0-9+/=]"), "")
            .trim()

        // Pads the length up to a multiple of 4. Length 10 gives (4 - 2) % 4 = 2, so "==" is
        // added, and length 8 gives (4 - 0) % 4 = 0, so nothing is added.
        val paddingNeeded = (4 - cleanBase64.length % 4) % 4
        val paddedBase64 = cleanBase64 + "=".repeat(paddingNeeded)

        Log.d("Base64Fix", "Clean length=${paddedBase64.length}, endsWith=${paddedBase64.takeLast(10)}")

        // If the primary decode still fails, it filters the string a second time, pads it again
        // and retries. An exception from that second decode propagates to the caller.
        val decodedBytes = try {
            Base64.decode(paddedBase64, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            Log.e("Base64Fix", "Primary decode failed: ${e.message}")
            val fallbackClean = paddedBase64.filter { it.isLetterOrDigit() || it in "+/=" }
            val fallbackPadding = (4 - fallbackClean.length % 4) % 4
            Base64.decode(fallbackClean + "=".repeat(fallbackPadding), Base64.DEFAULT)
        }

        svgToPNG(isSvg, decodedBytes, tempFile)

        Log.d("Base64Fix", "Temp file created: ${tempFile.absolutePath}")
        return tempFile
    }

    /**
     * Writes decodedBytes to tempFile. SVG bytes are parsed and rendered to a bitmap that is saved
     * as PNG. Other bytes are written unchanged, so a JPEG payload ends up in a file named .png,
     * which BitmapFactory still reads by its content.
     */
    private fun svgToPNG(
        isSvg: Boolean,
        decodedBytes: ByteArray,
        tempFile: File
    ) {
        if (isSvg) {
            try {
                val svg = SVG.getFromString(String(decodedBytes))

                // A missing, NaN or non-positive document size falls back to 512 pixels on each
                // axis. An SVG with no width or height therefore renders to a 512x512 canvas.
                val width = if (!svg.documentWidth.isNaN() && svg.documentWidth > 0)
                    svg.documentWidth
                else 512f

                val height = if (!svg.documentHeight.isNaN() && svg.documentHeight > 0)
                    svg.documentHeight
                else 512f

                val bitmap = createBitmap(width.toInt(), height.toInt())
                val canvas = Canvas(bitmap)
                svg.renderToCanvas(canvas)

                FileOutputStream(tempFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw IllegalArgumentException("SVG decode failed: ${e.message}")
            }
        } else {
            FileOutputStream(tempFile).use { it.write(decodedBytes) }
        }
    }

    /**
     * Encodes text, such as a UPI payment string, as a 512x512 QR code bitmap. Each module of the
     * matrix is painted black or white pixel by pixel.
     */
    private fun generateQRCodeBitmap(data: String): Bitmap {
        return try {
            val writer = MultiFormatWriter()
            val bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, 512, 512)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val bitmap = createBitmap(width, height, Bitmap.Config.RGB_565)

            for (x in 0 until width) {
                for (y in 0 until height) {
                    // bitMatrix[x, y] is true for a dark module. RGB_565 is enough because only
                    // two opaque colours are used.
                    bitmap[x, y] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
                }
            }
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            createBitmap(512, 512, Bitmap.Config.RGB_565)
        }
    }

    /**
     * Builds the shareable image by inflating layout_qr_preview with no parent, filling in the QR,
     * the amount and the generation time, and rendering it off-screen through getBitmapFromView.
     */
    private fun generateQRPreviewBitmap(
        qrBitmap: Bitmap,
        amount: String
    ): Bitmap {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.layout_qr_preview, null)

        val ivQr = view.findViewById<AppCompatImageView>(R.id.ivQr)
        val tvAmount = view.findViewById<AppCompatTextView>(R.id.tvAmount)
        val tvTimestamp = view.findViewById<AppCompatTextView>(R.id.tvTimestamp)

        ivQr.setImageBitmap(qrBitmap)
        // The amount is the form's raw text, shown without formatting. An empty field gives
        // "Amount: ₹".
        tvAmount.text = "Amount: ₹$amount"

        // Uses the device locale with a day-month-year, 24-hour pattern, so the time shown is
        // local device time at the moment of generation.
        val timeStamp = SimpleDateFormat(
            "dd-MM-yyyy HH:mm:ss",
            Locale.getDefault()
        ).format(Date())
        tvTimestamp.text = "Generated At : $timeStamp"

        return getBitmapFromView(view)
    }

    /**
     * Fallback used when the generated data carries no usable QR or UPI string. It loads the
     * gateway URL, and MyWebViewClient hands back the QR image it finds together with a source
     * tag, which go into callPaymentIntent with an empty ref.
     */
    private fun manageWebview(
        url: String?,
        source: String,
        generatedData: GenerateGatewayTransactionItem?
    ) {
        // Loading starts here, and the client receives handleLoading so it can switch the
        // indicator off. A null url is turned into an empty string and loaded as such.
        handleLoading(true)

        with(binding.webView.settings) {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            domStorageEnabled = true
        }

        // The from value given by the client ("allapi", "upigateway" or another value) chooses the
        // base64 decoder in callPaymentIntent. Because ref is empty, the Paytm case uses its
        // decode-QR branch and not the Direct branch.
        binding.webView.webViewClient = MyWebViewClient(::handleLoading, binding) { imageSrc, from ->
            callPaymentIntent(imageSrc, "", source, from, generatedData)
        }

        binding.webView.loadUrl(url.orEmpty())
    }


    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed. On
     * newer Android versions, package visibility rules can also make it throw for installed apps
     * that the manifest does not declare.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        return try {
            packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Central step that turns a QR image or UPI string into an app hand-off, chosen by source.
     * PhonePe and GPay need their app installed, then decode the image, build a preview, save it
     * and share it. Paytm builds a paytmmp deep link. Any other source does nothing and leaves
     * loading as it was.
     */
    private fun callPaymentIntent(
        imageSRC: String,
        ref: String,
        source: String,
        from: String,
        generatedData: GenerateGatewayTransactionItem?
    ) {
        when (source) {

            "PhonePe" -> {
                if (!isAppInstalled("com.phonepe.app")) {
                    handleLoading(false)
                    return showToastMessage("PhonePe is not installed!")
                }
                try {
                    // Any from value other than "upigateway" uses the AllAPI decoder, so the
                    // "allapi" case and the else case behave the same.
                    val tempFile = when (from) {
                        "allapi" -> base64ToTempFileFromAllAPI(imageSRC)
                        "upigateway" -> base64ToTempFileFromUPI(imageSRC)
                        else -> base64ToTempFileFromAllAPI(imageSRC)
                    }
                    // decodeFile gives null when the file is not a decodable image. The preview
                    // then shows no QR but is still saved and shared.
                    val bitmap = BitmapFactory.decodeFile(tempFile.absolutePath)
                    val previewBitmap = generateQRPreviewBitmap(bitmap, binding.etAmount.text.toString())
                    // A failed gallery insert gives null, and the temp file is then shared through
                    // FileProvider. That needs a provider whose authority is the package name
                    // followed by ".provider".
                    val uri = saveBitmapToGallery(previewBitmap)
                        ?: FileProvider.getUriForFile(this, "${packageName}.provider", tempFile)
                    shareImageToUPI(uri, "com.phonepe.app", source, generatedData)
                } catch (e: Exception) {
                    e.printStackTrace()
                    handleLoading(false)
                }
            }

            "GPay" -> {
                if (!isAppInstalled("com.google.android.apps.nbu.paisa.user")) {
                    handleLoading(false)
                    return showToastMessage("Google Pay is not installed!")
                }
                try {
                    val tempFile = when (from) {
                        "allapi" -> base64ToTempFileFromAllAPI(imageSRC)
                        "upigateway" -> base64ToTempFileFromUPI(imageSRC)
                        else -> base64ToTempFileFromAllAPI(imageSRC)
                    }
                    val bitmap = BitmapFactory.decodeFile(tempFile.absolutePath)
                    val previewBitmap = generateQRPreviewBitmap(bitmap, binding.etAmount.text.toString())
                    val uri = saveBitmapToGallery(previewBitmap)
                        ?: FileProvider.getUriForFile(this, "${packageName}.provider", tempFile)
                    shareImageToUPI(uri, "com.google.android.apps.nbu.paisa.user", source, generatedData)
                } catch (e: Exception) {
                    e.printStackTrace()
                    handleLoading(false)
                }
            }

            "Paytm" -> {
                // Also turns away any string that contains the text "null" anywhere, which catches
                // values built from a null field.
                if (imageSRC.isEmpty() || imageSRC.contains("null")) {
                    showToastMessage("Something went wrong")
                    handleLoading(false)
                    return
                }

                try {
                    // "Direct" means imageSRC is already a UPI string (handlePaytmGateway passes
                    // paytmUrl this way). Otherwise it is an image that has to be decoded back to
                    // its QR text.
                    if (ref == "Direct") {
                        // UPI direct string case
                        if (imageSRC.isNotEmpty()) {
                            val directQrBitmap = generateQRCodeBitmap(imageSRC)
                            val previewBitmap = generateQRPreviewBitmap(
                                directQrBitmap,
                                binding.etAmount.text.toString()
                            )
                            // The gallery copy is saved whether or not Paytm can be launched, and
                            // the URI it returns is not used on this path.
                            saveBitmapToGallery(previewBitmap)

                            val upiString = convertUPIToPaytm(imageSRC)
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(upiString))
                            intent.setPackage("net.one97.paytm")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            // resolveActivity is null when no installed activity in the Paytm
                            // package handles the paytmmp URI, and in that case the not-installed
                            // dialog is shown.
                            if (intent.resolveActivity(packageManager) != null) {
                                startActivity(intent)
                                handleLoading(false)
                                openTransactionStatusScreen(generatedData, "")
                            } else {
                                handleLoading(false)
                                showErrorDialog(getString(R.string.Paytm_app_is_not_installed))
                            }
                        } else {
                            handleLoading(false)
                            showToastMessage("Invalid UPI string!")
                        }

                    } else {
                        val file = when (from) {
                            "allapi" -> base64ToTempFileFromAllAPI(imageSRC)
                            "upigateway" -> base64ToTempFileFromUPI(imageSRC)
                            else -> base64ToTempFileFromAllAPI(imageSRC)
                        }

                        // --- Decode QR bitmap ---
                        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                        val previewBitmap = generateQRPreviewBitmap(
                            bitmap,
                            binding.etAmount.text.toString()
                        )
                        saveBitmapToGallery(previewBitmap)

                        // --- Decode QR payload to UPI string ---
                        val upiString = decodeQRToUPI(previewBitmap) ?: ""
                        if (upiString.isNotEmpty()) {
                            val paytmUpi = convertUPIToPaytm(upiString)
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(paytmUpi))
                            intent.setPackage("net.one97.paytm")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            if (intent.resolveActivity(packageManager) != null) {
                                startActivity(intent)
                                handleLoading(false)
                                openTransactionStatusScreen(generatedData, "")
                            } else {
                                handleLoading(false)
                                showErrorDialog(getString(R.string.Paytm_app_is_not_installed))
                            }
                        } else {
                            handleLoading(false)
                            showToastMessage("Failed to decode UPI QR!")
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    handleLoading(false)
                    showToastMessage(e.message)
                }
            }
        }
    }

    private fun convertUPIToPaytm(upiString: String): String {
        if (upiString.isBlank()) return ""

        var result = upiString.replaceFirst("upi://pay", "paytmmp://cash_wallet")

        // Each parameter is added only when "&name=" is missing. One that sits first in the query,
        // after "?", is not matched and gets appended a second time.
        if (!result.contains("&mc=")) result += "&mc=4722"
        if (!result.contains("&cu=")) result += "&cu=INR"
        if (!result.contains("&featuretype=")) result += "&featuretype=money_transfer"

        return result
    }


    /**
     * Reads the first barcode that ZXing finds in the bitmap and returns its text. It returns null
     * when no code is found or decoding fails in any way.
     */
    private fun decodeQRToUPI(bitmap: Bitmap): String? {
        return try {
            // ZXing needs packed ARGB pixels. RGBLuminanceSource turns them into luminance, and
            // HybridBinarizer thresholds them locally so a QR sitting in a composed preview can
            // still be read.
            val intArray = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(intArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, intArray)
            val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
            val result = MultiFormatReader().decode(binaryBitmap)
            result.text
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Chooses the direct UPI-string path when paytmUrl holds more than 10 characters, and the web
     * view otherwise. Empty, null or short values all fall through to manageWebview with the
     * generic url.
     */
    private fun handlePaytmGateway(generatedData: GenerateGatewayTransactionItem?) {
        val paytmUrl = generatedData?.paytmUrl
        val url = generatedData?.url
        if (!paytmUrl.isNullOrEmpty() && paytmUrl.length > 10) {
            callPaymentIntent(paytmUrl, "Direct", "Paytm", "", generatedData)
        } else {
            manageWebview(url, "Paytm", generatedData)
        }
    }

    /**
     * Uses the embedded QR image when it holds more than 10 characters. Otherwise the web view
     * loads url and pulls the QR from the page. from is empty in the direct case, so the AllAPI
     * decoder runs.
     */
    private fun handlePhonePeGateway(generatedData: GenerateGatewayTransactionItem?) {
        val upiQrImage = generatedData?.upiQRImage
        val url = generatedData?.url
        if (!upiQrImage.isNullOrEmpty() && upiQrImage.length > 10) {
            callPaymentIntent(upiQrImage, "", "PhonePe", "", generatedData)
        } else {
            manageWebview(url, "PhonePe", generatedData)
        }
    }

    /**
     * Same choice as for PhonePe, but the resulting image goes to GPay through an ACTION_SEND
     * share instead of through the gallery instructions.
     */
    private fun handleGPayGateway(generatedData: GenerateGatewayTransactionItem?) {
        val upiQrImage = generatedData?.upiQRImage
        val url = generatedData?.url
        if (!upiQrImage.isNullOrEmpty() && upiQrImage.length > 10) {
            callPaymentIntent(upiQrImage, "", "GPay", "", generatedData)
        } else {
            manageWebview(url, "GPay", generatedData)
        }
    }

    /**
     * Renders a view that is not attached to any window. Measuring with UNSPECIFIED lets it take
     * its natural wrap size, and layout must then place it at that size before draw produces
     * anything. A view that measures to zero width or height makes createBitmap throw.
     */
    private fun getBitmapFromView(view: View): Bitmap {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val width = view.measuredWidth
        val height = view.measuredHeight
        view.layout(0, 0, width, height)

        val bitmap = createBitmap(width, height)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Inserts a row under Pictures/QRGenerated through MediaStore and writes the PNG into it. It
     * returns the content URI, or null when the insert fails. The millisecond timestamp in the
     * display name keeps repeated saves apart.
     */
    private fun saveBitmapToGallery(bitmap: Bitmap): Uri? {
        val displayName = "Generated_QR_${System.currentTimeMillis()}.png"
        val mimeType = "image/png"
        val relativeLocation = Environment.DIRECTORY_PICTURES + "/QRGenerated"

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation)
        }

        val resolver = contentResolver
        val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        imageUri?.let {
            // openOutputStream may return null, and the row then stays without image data, yet its
            // URI is still returned to the caller.
            resolver.openOutputStream(it, "w")?.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            }
        }
        return imageUri
    }


    /**
     * Used by the QR button. The gateway url opens in CustomChromeTabActivity only when some
     * installed browser that handles the url also offers a custom tabs service. After launching,
     * this activity opens the status screen and finishes.
     */
    private fun openTejIndiaPaymentGateway(generatedData: GenerateGatewayTransactionItem?) {
        if (isCustomTabsSupported(this, generatedData?.url)) {
            val intent = Intent(this, CustomChromeTabActivity::class.java)
            intent.putExtra("extra_url", generatedData?.url)
            startActivityForResult(intent, 1001)
            handleLoading(false)
            openTransactionStatusScreen(generatedData, "")
        } else {
            handleLoading(false)
            showToastMessage("No supported browser found!")
        }
    }

    /**
     * Checks each activity that can VIEW the url for a package exposing the custom tabs service
     * action. The first match returns true. A null url yields a data-less VIEW intent, so the
     * answer then relies on whatever handles that.
     */
    private fun isCustomTabsSupported(context: Activity, url: String?): Boolean {
        val packageManager = context.packageManager
        val activityIntent = Intent(Intent.ACTION_VIEW, url?.toUri())
        val resolveInfoList =
            packageManager.queryIntentActivities(activityIntent, PackageManager.MATCH_ALL)

        for (info in resolveInfoList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                return true
            }
        }
        return false
    }

    /**
     * Opens PayU CheckoutPro in production mode with UPI placed first in the payment mode order.
     * The success and failure return URLs are the same callback URL with the order ID appended.
     * The listener only logs outcomes and provides no web view setup or hash generation.
     */
    private fun initiatePayUPayment(generatedData: GenerateGatewayTransactionItem) {

        val baseUrl = "https://www.portal-host.example/Payu_gateway_callback/"
        val surl = baseUrl + generatedData.orderID
        val furl = baseUrl + generatedData.orderID

        val additionalParam: HashMap<String, Any?> = hashMapOf(
            "android_surl" to surl,
            "android_furl" to furl
        )

        // The transaction ID sent to PayU is orderID with every "PGLIVE" removed. Example:
        // "PGLIVE12345" becomes "12345", and a null orderID becomes the text "null".
        val orderID = generatedData.orderID.toString().replace("PGLIVE", "")

        val params = PayUPaymentParams.Builder()
            .setAmount(generatedData.orderAmount)
            .setIsProduction(true)
            .setKey(generatedData.clientCode)
            .setTransactionId(orderID)
            .setPhone(generatedData.mobileNo.toString())
            .setProductInfo("Recharge TopUp")
            .setFirstName(generatedData.personName)
            .setEmail(generatedData.email)
            .setUserCredential("")
            .setAdditionalParams(additionalParam)
            .setSurl(surl)
            .setFurl(furl)
            .build()

        val checkoutProConfig = PayUCheckoutProConfig().apply {
            paymentModesOrder = arrayListOf(PaymentMode(PaymentType.UPI))
            merchantName = getString(R.string.app_name)
            isShowExitConfirmationOnCheckoutScreen = true
            setAutoSelectOtp(true)
        }


        PayUCheckoutPro.open(
            this,
            params,
            checkoutProConfig,
            object : PayUCheckoutProListener {
                override fun onPaymentSuccess(p0: Any) {
                    Log.e("PayU Payment", "Success: $p0")
                }

                override fun onPaymentFailure(p0: Any) {
                    Log.e("PayU Payment", "Failure: $p0")
                }

                override fun onPaymentCancel(p0: Boolean) {
                    Log.e("PayU Payment", "Cancelled: $p0")
                }

                override fun onError(p0: ErrorResponse) {
                    Log.e("PayU Payment", "Error: $p0")
                }

                override fun setWebViewProperties(webView: WebView?, bank: Any?) {
                }

                override fun generateHash(
                    valueMap: HashMap<String, String?>,
                    hashGenerationListener: PayUHashGenerationListener
                ) {
                }
            }
        )
    }

    /**
     * Starts the EaseBuzz payment activity with payToken as the access key in production mode.
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one. Request
     * code 100 has no result handling in this class.
     */
    private fun redirectToEaseBuzzPaymentScreen(generatedDataItem: GenerateGatewayTransactionItem) {
        try {
            val intent = Intent(this, PWECouponsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.putExtra(
                "access_key", generatedDataItem.payToken
            )
            intent.putExtra("pay_mode", "production")
            startActivityForResult(intent, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every flow that leaves this form converges here. It forwards the gateway data, the PhonePe
     * marker and two extras from this activity's own intent, always sets trackClick to true, and
     * then finishes this activity so that back from the status screen does not come back to the
     * form.
     */
    private fun openTransactionStatusScreen(
        generatedData: GenerateGatewayTransactionItem?,
        fromRef: String
    ) {
        val intent = Intent(this, GeneratedTransactionStatusActivity::class.java)
        intent.putExtra("gateway_data", generatedData)
        intent.putExtra("trackClick", true)
        intent.putExtra("FromPhonePeRef", fromRef)
        intent.putExtra(
            "selectedOperatorImg",
            this.intent.getStringExtra("selectedOperatorImg")
        )
        intent.putExtra(
            "PAYMENT_GATEWAY_FLOW",
            this.intent.getStringExtra("PAYMENT_GATEWAY_FLOW")
        )
        startActivity(intent)
        finish()

        // Runs after finish(), telling the view model to clear its error state while the activity
        // is still being torn down.
        viewModel.onAllErrorStateChange()
    }


    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.Add_Fund_Online)
    }

    /**
     * Wires the header actions, the two selection popups, live recalculation on amount edits, and
     * the fund buttons. The Add Fund, QR, GPay and Paytm buttons go through handleFundActionClick
     * with their btnType tag. PhonePe first validates the input and shows an instruction dialog.
     */
    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            if (intent.getBooleanExtra("trackClick", true)) {
                handleAnimationBack(AddFundOnlineActivity())
            } else {
                handleAnimationBack(DashboardActivity())
            }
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
        binding.header.ivWhatsappIcon.setOnClickListener {
            onClickWhatsApp()
        }

        binding.header.ivNotificationIcon.setOnClickListener {
            handleRedirection(NotificationActivity())
        }

        binding.etBalanceType.setOnClickListener { openBalanceTypeList() }
        binding.etPaymentMode.setOnClickListener { openPaymentModeList() }

        // onTextChanged runs on every keystroke, including programmatic setText calls from init
        // and from the popups, so the charge, bonus and receivable labels always follow the field.
        binding.etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                recalculateFinalAmount(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })


        binding.btnAddFund.setOnClickListener {
            handleFundActionClick(viewModel::addFundActionCall, "")
        }

        binding.btnQR.setOnClickListener {
            handleFundActionClick(viewModel::addFundActionCall, "QRButton")
        }

        binding.btnGPay.setOnClickListener {
            handleFundActionClick(viewModel::addFundActionCall, "GPayButton")
        }

        // PhonePe validates before opening the dialog so the user does not read the instructions
        // for a form that would be rejected. The action call itself only happens when the dialog's
        // Open button is pressed.
        binding.btnPhonePe.setOnClickListener {
            val paymentMode = binding.etPaymentMode.text.toString().trim()
            val balanceTypeRaw = binding.etBalanceType.text.toString().trim()
            val amount = binding.etAmount.text.toString().trim()
            val paymentListVisible = binding.etPaymentMode.isVisible

            if (viewModel.validateFundInput(paymentMode, balanceTypeRaw, amount, paymentListVisible)) {
                openPhonePeInstructionDialog()
            }
        }

        binding.btnPaytm.setOnClickListener {
            handleFundActionClick(viewModel::addFundActionCall, "PaytmButton")
        }

    }

    /**
     * Collects the form fields and intent extras in the order the view model's addFundActionCall
     * signature expects. btnType tells the view model which button started the request, and the
     * same tag comes back on Route.Other.
     */
    private fun handleFundActionClick(
        action: (String, String, String, Boolean, String?, String, String?, String?) -> Unit,
        btnType: String
    ) {
        val paymentMode = binding.etPaymentMode.text.toString().trim()
        val balanceTypeRaw = binding.etBalanceType.text.toString().trim()
        val amount = binding.etAmount.text.toString().trim()
        val paymentListVisible = binding.etPaymentMode.isVisible
        // The field shows "Main", but the view model receives "Recharge". "Utility" and any other
        // text pass through unchanged.
        val balanceType = if (balanceTypeRaw == "Main") "Recharge" else balanceTypeRaw
        // API 33 added the typed getParcelableExtra, and older versions use the deprecated untyped
        // call. A missing extra, details or value gives a null gateway code.
        val gatewayCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("gateway_data", GatewaySettingsData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("gateway_data")
        }?.details?.value

        action(
            paymentMode,
            balanceType,
            amount,
            paymentListVisible,
            gatewayCode,
            btnType,
            intent.getStringExtra("PAYMENT_GATEWAY_FLOW"),
            intent.getStringExtra("PAYMENT_GATEWAY_FLOW_DATA")
        )
    }


    /**
     * Configures the form from the gateway_data extra, the balance extras and the stored utility
     * preference. Each "Yes" flag shows one pay button. The submit flag is checked last, so its
     * show or hide of tvPaymentText wins over what the earlier button checks set.
     */
    private fun init() {
        binding.etBalanceType.setText("Main")
        binding.tvMainBalance.text = intent.getStringExtra("mainBal")
        binding.tvUtilityBalance.text =
            intent.getStringExtra("utilityBal")

        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "gateway_data",
                GatewaySettingsData::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("gateway_data")
        }

        paymentList = data?.allowedMethods

        bonus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "gateway_data",
                GatewaySettingsData::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("gateway_data")
        }?.bonus

        // A null bonus compares unequal to 0, so tvBonus stays visible when the bonus data is
        // missing. It is hidden only when both percentages are exactly 0.
        if (bonus?.recharge == 0 && bonus?.utility == 0) {
            binding.tvBonus.hide()
        } else {
            binding.tvBonus.visible()
        }

        // A single allowed method is chosen automatically and its field is hidden, so
        // handleFundActionClick then reports paymentListVisible as false. An empty list leaves the
        // field in its layout state with nothing selected.
        paymentList?.let { list ->
            if (list.isNotEmpty()) {
                if (list.size == 1) {
                    selectedAllowedMethod = list[0]
                    binding.etPaymentMode.setText(selectedAllowedMethod?.name)
                    binding.textInputLayoutPaymentMode.hide()
                    binding.etPaymentMode.hide()
                    // Runs right after selection so the charge of the auto-selected method shows
                    // even before any amount is typed. With an empty amount it prints the zero
                    // labels.
                    recalculateFinalAmount(binding.etAmount.text.toString())
                } else {
                    binding.textInputLayoutPaymentMode.visible()
                    binding.etPaymentMode.visible()
                }
            }
        }

        val qrData = if (Build.VERSION.SDK_INT >= 33)
            intent.getParcelableExtra(
                "gateway_data",
                GatewaySettingsData::class.java
            )
        else intent.getParcelableExtra("gateway_data")
        if (qrData?.showQRButton == "Yes") {
            binding.btnQR.visible()
            binding.tvPaymentText.visible()
        } else {
            binding.btnQR.hide()
        }

        val gPayData = if (Build.VERSION.SDK_INT >= 33)
            intent.getParcelableExtra(
                "gateway_data",
                GatewaySettingsData::class.java
            )
        else intent.getParcelableExtra("gateway_data")
        if (gPayData?.showGPayButton == "Yes") {
            binding.btnGPay.visible()
            binding.tvPaymentText.visible()
        } else {
            binding.btnGPay.hide()
        }

        val paytmData = if (Build.VERSION.SDK_INT >= 33)
            intent.getParcelableExtra(
                "gateway_data",
                GatewaySettingsData::class.java
            )
        else intent.getParcelableExtra("gateway_data")
        if (paytmData?.showPaytmButton == "Yes") {
            binding.btnPaytm.visible()
            binding.tvPaymentText.visible()
        } else {
            binding.btnPaytm.hide()
        }

        val phonePeData = if (Build.VERSION.SDK_INT >= 33)
            intent.getParcelableExtra(
                "gateway_data",
                GatewaySettingsData::class.java
            )
        else intent.getParcelableExtra("gateway_data")
        if (phonePeData?.showPhonePeButton == "Yes") {
            binding.btnPhonePe.visible()
            binding.tvPaymentText.visible()
        } else {
            binding.btnPhonePe.hide()
        }

        val submitData = if (Build.VERSION.SDK_INT >= 33)
            intent.getParcelableExtra(
                "gateway_data",
                GatewaySettingsData::class.java
            )
        else intent.getParcelableExtra("gateway_data")
        if (submitData?.showSubmitButton == "Yes") {
            binding.btnAddFund.visible()
            binding.tvPaymentText.hide()
        } else {
            binding.btnAddFund.hide()
            binding.tvPaymentText.visible()
        }

        // In the gateway flow the amount is fixed to the given value formatted to two decimals,
        // for example "250" becomes "250.00". The setText call goes through the TextWatcher, and
        // editing is then disabled. A value that is not numeric leaves the amount empty but still
        // locks it.
        if (intent.getStringExtra("PAYMENT_GATEWAY_FLOW") == "Yes") {
            val initialAmount = intent.getStringExtra("PAYMENT_GATEWAY_FLOW_AMOUNT")
            initialAmount?.toDoubleOrNull()?.let {
                binding.etAmount.setText(String.format("%.2f", it))
            }
            binding.textInputLayoutBalType.hide()
            binding.etAmount.isEnabled = false
            binding.etAmount.isFocusable = false
            binding.tvCharges.hide()
            binding.tvFinalAmount.hide()
        }

        // This runs after the gateway flow block, so when the preference is "Yes" the balance type
        // field shows again even in that flow. openBalanceTypeList still offers only "Main" there.
        if (preferenceHelper.getStoredShowUtilityBal() != "Yes") {
            binding.textInputLayoutBalType.hide()
        } else {
            binding.textInputLayoutBalType.visible()
        }

        // Without utility balance support only one combined card is shown, and it is filled from
        // mainBal. With it, the two separate cards show and the combined one is made invisible
        // rather than removed.
        if (preferenceHelper.getStoredShowUtilityBal() != "Yes") {
            binding.cvUtilityBal.hide()
            binding.cvMainBal.hide()
            binding.cvCurrentBal.visible()
            binding.tvCurrentBal.text =
                intent.getStringExtra("mainBal")
        } else {
            binding.cvUtilityBal.visible()
            binding.cvMainBal.visible()
            binding.cvCurrentBal.invisible()
        }
    }

    /**
     * Rebuilds the options on every open. The gateway flow and a preference other than "Yes" both
     * give only "Main". Choosing an option clears any error on the field and recalculates, because
     * the bonus percentage depends on the balance type.
     */
    private fun openBalanceTypeList() {

        balanceTypes =
            when {
                intent.getStringExtra("PAYMENT_GATEWAY_FLOW") == "Yes" -> {
                    listOf("Main")
                }

                preferenceHelper.getStoredShowUtilityBal() == "Yes" -> {
                    listOf("Main", "Utility")
                }

                else -> {
                    listOf("Main")
                }
            }

        val popup = ListPopupWindow(this)
        val typesAdapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, balanceTypes
        )
        popup.anchorView = binding.etBalanceType
        popup.setAdapter(typesAdapter)
        popup.width = binding.etBalanceType.width
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            val selected = balanceTypes[position]
            binding.etBalanceType.setText(selected)
            binding.textInputLayoutBalType.error = null
            binding.textInputLayoutBalType.isErrorEnabled = false
            popup.dismiss()
            recalculateFinalAmount(binding.etAmount.text.toString())
        }
        popup.show()
    }

    /**
     * Reads allowedMethods from the intent again instead of using paymentList, so the popup always
     * shows the extra's current list. methodNames is mapped from that same list, which keeps every
     * popup position aligned with methods[position].
     */
    private fun openPaymentModeList() {

        val methods = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(
                "gateway_data",
                GatewaySettingsData::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("gateway_data")
        }?.allowedMethods ?: emptyList()

        val methodNames = methods.map { it.name }
        val popup = ListPopupWindow(this)
        val typesAdapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, methodNames
        )
        popup.anchorView = binding.etPaymentMode
        popup.setAdapter(typesAdapter)
        popup.width = binding.etPaymentMode.width
        popup.isModal = true
        popup.setOnItemClickListener { _, _, position, _ ->
            selectedAllowedMethod = methods[position]
            binding.etPaymentMode.setText(selectedAllowedMethod?.name)
            binding.textInputLayoutPaymentMode.error = null
            binding.textInputLayoutPaymentMode.isErrorEnabled = false
            recalculateFinalAmount(binding.etAmount.text.toString())
            popup.dismiss()
        }
        popup.show()
    }

    /**
     * Dispatches Route.Other by the button that started it. Loading is switched on first, and
     * every branch has to switch it off, either directly or through the web view, the share or the
     * status screen.
     */
    private fun handleAddFundPaymentGateways(
        generatedData: GenerateGatewayTransactionItem?,
        btnType: String?
    ) {
        handleLoading(true)
        when (btnType) {
            "PhonePeButton" -> {
                handlePhonePeGateway(generatedData)
            }

            "PaytmButton" -> {
                handlePaytmGateway(generatedData)
            }

            "GPayButton" -> {
                handleGPayGateway(generatedData)
            }

            "QRButton" -> {
                openTejIndiaPaymentGateway(generatedData)
            }

            else -> {
                // For the Add Fund button, or a null tag, a non-empty upiString opens any UPI app
                // through an ACTION_VIEW intent. Without one, the payment goes through the in-app
                // web view flow.
                val upiString = generatedData?.upiString
                if (upiString.isNullOrEmpty()) {
                    // WebViewFlowActivity starts after the status screen, so it sits above it.
                    openTransactionStatusScreen(generatedData, "")
                    val intent = Intent(this, WebViewFlowActivity::class.java).apply {
                        putExtra("gateway_data", generatedData)
                        putExtra("trackClick", true)
                        putExtra("FromPhonePeRef", "")
                        putExtra(
                            "selectedOperatorImg",
                            this@AddFundOnlineFormActivity.intent.getStringExtra("selectedOperatorImg")
                        )
                        putExtra(
                            "PAYMENT_GATEWAY_FLOW",
                            this@AddFundOnlineFormActivity.intent.getStringExtra("PAYMENT_GATEWAY_FLOW")
                        )
                    }
                    val options =
                        ActivityOptionsCompat.makeCustomAnimation(
                            this,
                            R.anim.slide_in,
                            R.anim.slide_out
                        )
                    // The slide animations apply to WebViewFlowActivity, and finish() removes this
                    // form so that back from the web view flow reaches the status screen.
                    startActivity(intent, options.toBundle())
                    finish()
                } else {
                    // A UPI string is paid in the UPI app that the user picks.
                    val upiIntent = Intent(Intent.ACTION_VIEW, upiString.toUri())
                    handleLoading(false)
                    // With no UPI app able to resolve the URI, only a toast appears and the form
                    // stays open, with loading already cleared above.
                    if (upiIntent.resolveActivity(packageManager) != null) {
                        startActivity(upiIntent)
                        openTransactionStatusScreen(generatedData, "")
                    } else {
                        showToastMessage("No UPI app found!")
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog the user cannot cancel by tapping outside, with English and Hindi
     * instructions for paying a saved QR in PhonePe. Only Open continues the payment, by running
     * the fund action with the "PhonePeButton" tag. Cancel just dismisses it.
     */
    private fun openPhonePeInstructionDialog() {
        val dialogBinding =
            PhonePeUseInstarctionDialogLayoutBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create()

        // The window background is made transparent so only the layout's own shape shows around
        // the content.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        // The selected language button takes the Purple_Heart tint with white text, and the other
        // loses its tint and uses Purple_Heart text. English strings come from resources, while
        // the Hindi ones are set inline.
        fun updateLanguage(isEnglish: Boolean) {
            val selectedColor =
                ContextCompat.getColorStateList(this, R.color.Purple_Heart)
            val whiteColor =
                ContextCompat.getColorStateList(this, R.color.white)

            if (isEnglish) {
                dialogBinding.btnEnglish.backgroundTintList = selectedColor
                dialogBinding.btnEnglish.setTextColor(whiteColor)
                dialogBinding.btnHindi.backgroundTintList = null
                dialogBinding.btnHindi.setTextColor(selectedColor)
                dialogBinding.tvInstructionSteps.text = """
            1. Your QR code has been saved in the gallery.

            2. Open the PhonePe app.

            3. Select the Scan QR option.

            4. Choose the QR code image from the gallery.

            5. Enter Pin and complete the payment.

            6. Return back to our application.
        """.trimIndent()
                dialogBinding.btnCancel.text = getString(R.string.cancel)
                dialogBinding.btnOpen.text = getString(R.string.open_phonepe)
                dialogBinding.tvTitleText.text =
                    getString(R.string.how_to_use_phonepe)
            } else {
                dialogBinding.btnHindi.backgroundTintList = selectedColor
                dialogBinding.btnHindi.setTextColor(whiteColor)
                dialogBinding.btnEnglish.backgroundTintList = null
                dialogBinding.btnEnglish.setTextColor(selectedColor)
                dialogBinding.tvInstructionSteps.text = """
            1. आपका QR कोड गैलरी में सेव हो गया है।

            2. PhonePe ऐप खोलें।

            3. QR स्कैन करने का विकल्प चुनें।

            4. गैलरी से QR कोड इमेज चुनें।

            5. पिन दर्ज करें और भुगतान पूरा करें।

            6. हमारे आप्लिकेशन पर वापस लौटें।
        """.trimIndent()
                dialogBinding.btnCancel.text = "रद्द करना"
                dialogBinding.btnOpen.text = "PhonePe खोलें"
                dialogBinding.tvTitleText.text =
                    "PhonePe का उपयोग कैसे करें"
            }
        }

        dialogBinding.btnEnglish.setOnClickListener { updateLanguage(true) }
        dialogBinding.btnHindi.setOnClickListener { updateLanguage(false) }
        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialogBinding.btnOpen.setOnClickListener {
            dialog.dismiss()
            handleFundActionClick(viewModel::addFundActionCall, "PhonePeButton")
        }

        // English is applied once at the start so the dialog never shows before the text and
        // button tints are set.
        updateLanguage(true)
    }

    /**
     * Opens Razorpay Checkout with payToken as the key ID and gatewayPaymentId as the order. Card,
     * netbanking and wallet are enabled, pay-later is disabled, and up to 4 retries are allowed.
     * Any failure, including a JSON error, is only printed.
     */
    private fun redirectToRazorPayScreen(generatedData: GenerateGatewayTransactionItem?) {
        try {
            val activity: Activity = this
            val co = Checkout()
            co.setKeyID(generatedData?.payToken)
            co.setImage(R.drawable.logo)
            val options = JSONObject()
            options.put("name", getString(R.string.app_name))
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.jpg")
            options.put("order_id", generatedData?.gatewayPaymentId)
            val color = ContextCompat.getColor(this, R.color.science_blue)
            // Masking with 0xFFFFFF drops the alpha byte so the colour fits the six-digit hex
            // form. For example 0xFF1E88E5 becomes "#1e88e5".
            val hexColor = String.format("#%06x", (color and 0xFFFFFF))
            options.put("theme.color", hexColor)
            options.put("prefill.email", generatedData?.email)
            options.put("prefill.contact", generatedData?.mobileNo)
            val method = JSONObject()
            method.put("card", true)
            method.put("netbanking", true)
            method.put("wallet", true)
            method.put("paylater", false)
            options.put("method", method)
            val retryObj = JSONObject()
            retryObj.put("enabled", true)
            retryObj.put("max_count", 4)
            options.put("retry", retryObj)
            co.open(activity, options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a Paytm order from the generated order ID, merchant ID, token and amount, with the
     * standard callback URL that includes the order ID. App invoke lets the Paytm app handle the
     * payment when it is installed. Every callback only logs.
     */
    private fun startPaytmTransaction(generatedData: GenerateGatewayTransactionItem) {
        val orderID = generatedData.orderID
        val paytmCallbackUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=$orderID"
        val paytmOrder = PaytmOrder(
            generatedData.orderID,
            generatedData.gatewayMID,
            generatedData.payToken,
            generatedData.orderAmount,
            paytmCallbackUrl
        )
        val transactionManager = TransactionManager(
            paytmOrder,
            object : PaytmPaymentTransactionCallback {

                override fun onTransactionResponse(p0: Bundle?) {
                    Log.e("Paytm Pg Response", "onTransactionResponse(): $p0")
                }

                override fun networkNotAvailable() {
                    Log.e("Paytm Pg Response", "networkNotAvailable()")
                }

                override fun onErrorProceed(p0: String?) {
                    Log.e("Paytm Pg Response", "onErrorProceed(): $p0")
                }

                override fun clientAuthenticationFailed(p0: String?) {
                    Log.e("Paytm Pg Response", "clientAuthenticationFailed(): $p0")
                }

                override fun someUIErrorOccurred(p0: String?) {
                    Log.e("Paytm Pg Response", "someUIErrorOccurred(): $p0")
                }

                override fun onErrorLoadingWebPage(iniErrorCode: Int, inErrorMessage: String?, inFailingUrl: String?) {
                    Log.e(
                        "Paytm Pg Response",
                        "onErrorLoadingWebPage(): $iniErrorCode $inErrorMessage $inFailingUrl"
                    )
                }

                override fun onBackPressedCancelTransaction() {
                    Log.e("Paytm Pg Response", "onBackPressedCancelTransaction()")
                }

                override fun onTransactionCancel(p0: String?, p1: Bundle?) {
                    Log.e("Paytm Pg Response", "onTransactionCancel(): $p0 $p1")
                }
            })
        transactionManager.setAppInvokeEnabled(true)
        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/theia/api/v1/showPaymentPage")
        // 1001 is also the request code used for the custom tab launch, and this class handles
        // neither result.
        transactionManager.startTransaction(this, 1001)
    }

    /**
     * Initialises the PhonePe SDK only when a merchant ID exists. The request is built only when
     * both checksum and payToken are present. If either is missing, nothing is launched and no
     * message appears.
     */
    private fun redirectToPhonePePaymentScreen(generatedData: GenerateGatewayTransactionItem?) {

        try {
            generatedData?.merchantId?.let { PhonePe.init(this, PhonePeEnvironment.RELEASE, it, null) }
            val b2bPGRequest: B2BPGRequest? =
                generatedData?.checksum
                    ?.let { generatedData.payToken?.let { it1 -> B2BPGRequestBuilder().setData(it1).setChecksum(it).setUrl("/pg/v1/pay") } }
                    ?.build()
            try {
                // getImplicitIntent targets the PhonePe app package. A PhonePeInitException, such
                // as one from a skipped init, is caught here, and the outer catch takes any other
                // failure.
                val implicitIntent =
                    b2bPGRequest?.let { PhonePe.getImplicitIntent(this, it, "com.phonepe.app") }
                implicitIntent?.let { phonePeLauncher.launch(it) }
            } catch (e: PhonePeInitException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("Check Error", e.message)
        }
    }

    /**
     * Handles the PhonePe SDK result. RESULT_OK with data shows the "response" extra,
     * RESULT_CANCELED shows the cancelled message, and every other case, including OK with no
     * data, shows the failure message. Nothing here updates the transaction itself.
     */
    private fun registerPhonePeLauncher() {
        phonePeLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            Log.d("PhonePe", "ResultCode: ${result.resultCode}, Data: ${result.data}")
            if (result.resultCode == RESULT_OK && result.data != null) {
                val bundle = result.data
                val response = bundle?.getStringExtra("response")
                Log.d("PhonePe", "Payment Response: $response")
                showToastMessage(getString(R.string.Payment_Response) + ": $response")
            } else if (result.resultCode == RESULT_CANCELED) {
                Log.e("PhonePe", "Payment Cancelled by user.")
                showToastMessage(getString(R.string.Payment_Cancelled_by_user))
            } else {
                Log.e("PhonePe", "Payment Failed or No Response")
                showToastMessage(getString(R.string.Payment_Failed_or_No_Response))
            }
        }
    }

    /**
     * Example: amount 1000 with charge "2" gives a charge of 20 and leaves 980. A "Main" bonus of
     * 1 adds 9.8, for a receivable of 989.80. A null or 0.0 charge adds no charge, and an amount
     * that is not numeric or is empty resets all three labels to zero.
     */
    private fun recalculateFinalAmount(amountStr: String) {
        val originalAmount = amountStr.toDoubleOrNull()
        val charges = selectedAllowedMethod?.charge?.toDoubleOrNull()

        if (originalAmount != null) {
            val chargeAmount = if (charges != null && charges != 0.0) {
                (originalAmount * charges) / 100
            } else 0.0

            val afterCharges = originalAmount - chargeAmount

            val selectedBalType = binding.etBalanceType.text.toString().trim()
            // A balance type other than "Main" or "Utility" gets no bonus, and a missing bonus
            // object counts as 0.
            val bonusPercent = when (selectedBalType) {
                "Main" -> bonus?.recharge ?: 0
                "Utility" -> bonus?.utility ?: 0
                else -> 0
            }

            val bonusAmount = (bonusPercent * afterCharges) / 100
            val finalAmount = afterCharges + bonusAmount

            // %.0f rounds the percentage for display, so a charge of 1.5 shows as "(2%)" while the
            // amount still uses 1.5.
            binding.tvCharges.text = String.format("Charges : %.2f (%.0f%%)", chargeAmount, charges ?: 0.0)
            binding.tvBonus.text = String.format("Bonus : %.2f (%.0f%%)", bonusAmount, bonusPercent.toFloat())
            binding.tvFinalAmount.text = String.format("Receivable Amount : ₹ %.2f", finalAmount)
        } else {
            binding.tvCharges.text = "Charges : 0.00"
            binding.tvBonus.text = "Bonus : 0.00"
            binding.tvFinalAmount.text = "Receivable Amount : ₹ 0.00"
        }
    }

    private fun handleAllFieldErrors(state: AddFundOnlineActivityViewModel.AddFundUiState) {
        setTextInputError(binding.textInputLayoutPaymentMode, state.paymentModeErrorMessage)
        setTextInputError(binding.textInputLayoutBalType, state.balanceTypeErrorMessage)
        setTextInputError(binding.textInputLayoutAmount, state.amountErrorMessage)
    }

    /**
     * Only the amount field clears its error while the user types. The two selection fields clear
     * theirs when an item is picked in their popups.
     */
    private fun handleTextChangeUI() {
        clearErrorOnTextChange(binding.etAmount, binding.textInputLayoutAmount)
    }


    override fun onResume() {
        super.onResume()
        hideKeyboard()
    }

    /**
     * Starts the Cashfree UPI intent checkout, built from payToken as the payment session ID and
     * checksum as the order ID, in the environment set below. Apps are listed in the order GPay,
     * Paytm, PhonePe. A null token or checksum becomes the text "null" through toString. The
     * outcome arrives through onPaymentVerify or onPaymentFailure.
     */
    private fun doUPIIntentCheckoutPayment(generatedData: GenerateGatewayTransactionItem) {
        try {
            val cfSession = CFSession.CFSessionBuilder()
                .setEnvironment(CFSession.Environment.SANDBOX)
                .setPaymentSessionID(generatedData.payToken.toString())
                .setOrderId(generatedData.checksum.toString())
                .build()

            val cfTheme = CFIntentTheme.CFIntentThemeBuilder()
                .setPrimaryTextColor("#6A3FD3")
                .setBackgroundColor("#FFFFFF")
                .build()

            val intentPayment = CFUPIIntentCheckout.CFUPIIntentBuilder()
                .setOrder(
                    listOf(
                        CFUPIIntentCheckout.CFUPIApps.GOOGLE_PAY,
                        CFUPIIntentCheckout.CFUPIApps.PAYTM,
                        CFUPIIntentCheckout.CFUPIApps.PHONEPE
                    )
                )
                .build()

            val cfPaymentRequest = CFUPIIntentCheckoutPayment.CFUPIIntentPaymentBuilder()
                .setSession(cfSession)
                .setCfUPIIntentCheckout(intentPayment)
                .setCfIntentTheme(cfTheme)
                .build()

            val paymentService = CFPaymentGatewayService.getInstance()
            paymentService.doPayment(this, cfPaymentRequest)

        } catch (e: CFException) {
            e.printStackTrace()
            Log.e("Payment failed", e.message)
            Toast.makeText(this, "Payment failed: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only logs the order ID. Checking whether the payment succeeded is left to the status screen
     * opened before checkout.
     */
    override fun onPaymentVerify(orderID: String) {
        Log.d("Cashfree", "onPaymentVerify called for ${orderID}")
    }

    /**
     * Shows the gateway's error message in a long toast. This activity may already be finishing,
     * since the status screen was opened before the checkout started.
     */
    override fun onPaymentFailure(cfErrorResponse: CFErrorResponse, orderID: String) {
        Log.e("Cashfree", "Payment failed for ${orderID}: ${cfErrorResponse.message}")
        Toast.makeText(this, "Payment Failed: ${cfErrorResponse.message}", Toast.LENGTH_LONG)
            .show()
    }
}
