/*
 * Shows the result of one recharge. onCreate attaches the observers, then starts the view model's
 * status polling for the "rechargeId" extra. Each DetailsUiState sets the status animation, the
 * status text and the details list that appears both on screen and in the receipt card. On
 * "Success", when the stored quick sign-up flow is "OTPFlow", a coroutine may show a cashback
 * reward dialog with sound and then redirects to the dashboard. The print action renders the
 * receipt card to a JPEG in the cache directory and shares it through a FileProvider URI.
 */
package com.ri.rechargeportal.presentation.recharge.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate
import com.bumptech.glide.Glide
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMobileRechargeStatusBinding
import com.ri.rechargeportal.domain.recharge.model.DetailsData
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.recharge.adapter.RechargeStatusDetailsAdapter
import com.ri.rechargeportal.presentation.recharge.viewmodel.MobileRechargeStatusActivityViewModel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class MobileRechargeStatusActivity : BaseActivity() {

    private lateinit var binding: ActivityMobileRechargeStatusBinding
    private val viewModel: MobileRechargeStatusActivityViewModel by viewModel()
    /**
     * One adapter instance is bound to both RecyclerViews, so a single submitList fills the
     * on-screen list and the receipt copy at once.
     */
    private val adapter by lazy { RechargeStatusDetailsAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileRechargeStatusBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Pull-to-refresh from the base layout is turned off, and status updates arrive through
        // the polling started at the end of onCreate.
        baseBinding.swipeToRefresh.isEnabled = false

        viewModel.uiState.observe(this) { handleUiState(it) }
        // Both observers run on every detailsUiState emission. handleLogo only changes logo
        // visibility, so it does not depend on handleDetailsUiState.
        viewModel.detailsUiState.observe(this) { handleLogo(it) }
        viewModel.detailsUiState.observe(this) { handleDetailsUiState(it) }

        initHeader()
        initClickListeners()
        setUpRecyclerView()

        // If the extra is absent this is null, and it is passed on to the view model unchanged.
        val rechargeId = intent.getStringExtra("rechargeId")
        viewModel.startPollingRechargeStatus(rechargeId)
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.Recharge_Status)
    }

    private fun handleUiState(uiState: MobileRechargeStatusActivityViewModel.UiState) {
        // Every UiState emission hides the loader and hands its error field to showErrorDialog.
        handleLoading(false)
        showErrorDialog(uiState.error)
    }

    private fun handleLogo(uiState: MobileRechargeStatusActivityViewModel.DetailsUiState){
        // Only "DTH" and "Mobile" hide both logos; any other service type leaves their visibility
        // unchanged.
        when(uiState.serviceType){
            "DTH","Mobile" -> {
                binding.ivLogo.visibility = View.GONE
                binding.ivReceiptLogo.visibility = View.GONE
            }
        }
    }

    private fun handleDetailsUiState(uiState: MobileRechargeStatusActivityViewModel.DetailsUiState) {
        // A status other than these three strings leaves the animation and text as they were, but
        // the details list below is still refreshed.
        when (uiState.rechargeStatus) {
            "Success" -> {
                binding.waitingAnim.setAnimation(R.raw.success)
                binding.tvStatus.text = getString(R.string.Transaction_Success)
                binding.tvStatus.setTextColor(ContextCompat.getColor(this, R.color.green))

                // The automatic redirect happens only in this flow; otherwise the screen stays
                // until the user taps back or Go.
                if(preferenceHelper.storedQuickSignUpFlowRef == "OTPFlow"){
                    // A null or non-numeric cashback becomes 0.0, which takes the no-dialog
                    // branch.
                    val cashbackAmount = uiState.cashback?.toDoubleOrNull() ?: 0.0
                    if (cashbackAmount > 0.0) {
                        // This runs in lifecycleScope, so it is cancelled if the activity is
                        // destroyed. The timeline is 200 ms, then the dialog, then 5200 ms, then
                        // the redirect, about 5.4 s in total.
                        lifecycleScope.launch {
                            delay(200)
                            val currentActivity = this@MobileRechargeStatusActivity
                            currentActivity.apply {
                                showAnimationDialog(cashbackAmount.toString())
                                delay(5200)
                                handleRedirection(DashboardActivity())
                            }
                        }
                    } else {
                        lifecycleScope.launch {
                            val currentActivity = this@MobileRechargeStatusActivity
                            currentActivity.apply {
                                delay(200)
                                handleRedirection(DashboardActivity())
                            }
                        }
                    }
                }
            }

            "Failure" -> {
                binding.waitingAnim.setAnimation(R.raw.failed)
                binding.tvStatus.text = getString(R.string.Transaction_Failed)
                binding.tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red))
            }

            "Pending" -> {
                binding.waitingAnim.setAnimation(R.raw.waiting)
                binding.tvStatus.text = getString(R.string.waiting_)
                binding.tvStatus.setTextColor(ContextCompat.getColor(this, R.color.yellow))
            }
        }

        // The state's list is copied into a new mutable list before the Cashback row is appended.
        // For example, cashback "10" adds a row ("Cashback", "10.0"), because Double.toString
        // keeps the decimal.
        val updatedList = uiState.detailsList?.toMutableList() ?: mutableListOf()
        val cashbackAmount = uiState.cashback?.toDoubleOrNull() ?: 0.0
        if(cashbackAmount > 0.0) updatedList.add(DetailsData("Cashback", cashbackAmount.toString()))
        adapter.submitList(updatedList) // Apply the updated list
    }

    private fun showAnimationDialog(cashback: String): AlertDialog {
        val context = this
        val dialogView = LayoutInflater
            .from(context)
            .inflate(R.layout.cashback_reward_animation_dialog_layout, null)

        val builder = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(true)

        val dialog = builder.create()
        // Tapping either animation dismisses the dialog. setCancelable(true) also allows
        // dismissing it with back or an outside tap.
        dialogView.findViewById<LottieAnimationView>(R.id.firework_anim).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<LottieAnimationView>(R.id.celebration_anim).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        val mediaPlayer = MediaPlayer.create(context, R.raw.cashback_sound)
        mediaPlayer.start()

        // Whichever way the dialog closes, the player is stopped if it is still playing and then
        // released.
        dialog.setOnDismissListener {
            if (mediaPlayer.isPlaying) mediaPlayer.stop()
            mediaPlayer.release()
        }

        val giftAnimationView = dialogView.findViewById<LottieAnimationView>(R.id.gift_anim)
        giftAnimationView.setAnimation(R.raw.reward)
        val textDelegate = TextDelegate(giftAnimationView)
        // Lottie swaps the animation's text "100" for the amount, so cashback "12.5" is shown as
        // "₹12.5".
        textDelegate.setText("100", "₹$cashback")
        giftAnimationView.setTextDelegate(textDelegate)
        giftAnimationView.playAnimation()

        val window = dialog.window
        window?.attributes?.windowAnimations
        // The transparent window background leaves only the inflated layout visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    private fun initClickListeners() {
        // The same operator image URL feeds the screen image and its receipt copy. Glide shows
        // R.drawable.logo when the extra is null (fallback) or when loading fails (error).
        Glide.with(this)
            .load(intent.getStringExtra("selectedOperatorImg"))
            .error(R.drawable.logo)
            .fallback(R.drawable.logo)
            .into(binding.ivOperatorImage)

        Glide.with(this)
            .load(intent.getStringExtra("selectedOperatorImg"))
            .error(R.drawable.logo)
            .fallback(R.drawable.logo)
            .into(binding.ivOperatorImageScreenShort)

        // Back and Go both go to the dashboard through the same finishing transition.
        binding.header.ivBack.setOnClickListener { handleFinishAnimationWithBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.btnGo.setOnClickListener { handleFinishAnimationWithBack(DashboardActivity()) }
        binding.tvPrint.setOnClickListener { shareCurrentScreen() }
    }

    private fun setUpRecyclerView() {
        binding.rvTransactionDetailsRecycler.adapter = adapter
        binding.rvTransactionDetailsReceiptRecycler.adapter = adapter
    }

    private fun shareCurrentScreen() {
        try {
            // Capture the screenshot of the CardView
            val screenshotView = binding.cvReceiptDetails

            // The bitmap takes the card's current laid-out size. If the card has zero width or
            // height, createBitmap throws, and the catch below shows the failure toast.
            val bitmap = Bitmap.createBitmap(screenshotView.width, screenshotView.height, Bitmap.Config.ARGB_8888)
            screenshotView.draw(Canvas(bitmap))

            // Save the bitmap to a file in the cache directory
            val downloadsDir = File(cacheDir, "screenshots/")
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs()
            }

            // The millisecond timestamp gives every share its own file name.
            val screenshotFile = File(downloadsDir, "screenshot_${System.currentTimeMillis()}.jpeg")
            FileOutputStream(screenshotFile).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
            }

            // Share the screenshot using FileProvider
            val fileUri = FileProvider.getUriForFile(
                this,
                "${packageName}.provider", // Ensure this matches the provider defined in your AndroidManifest.xml
                screenshotFile
            )

            // The read-URI grant lets the receiving app open the cache file through the content
            // URI.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, fileUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // Grant permission to read the file
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.Share_via)))
        } catch (e: Exception) {
            // Any failure here lands in this catch, including bitmap creation, file writing and an
            // unknown provider authority. The user sees a toast.
            e.printStackTrace()
            showToastMessage(getString(R.string.Failed_to_share_screenshot))
        }
    }

}
