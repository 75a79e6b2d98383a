/*
 * Renders a contact screen inside the base activity's container. Contact data arrives through the
 * view model's observed UI state, while social links are read from stored preferences, once when
 * the screen is built and again on each click. Every state update shows or hides the mobile,
 * WhatsApp and email rows and the two manager cards, depending on whether their values are
 * non-empty. Click handlers turn the shown text or the stored links into dial, mail or view
 * intents. Social links try a specific app package first and fall back to a plain view intent when
 * that app is missing.
 */
package com.ri.rechargeportal.presentation.contact

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.net.toUri
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityContactUsBinding
import com.ri.rechargeportal.domain.contactUs.model.ContactUsData
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class ContactUsActivity : BaseActivity() {
    private val viewModel: ContactUsActivityViewModel by viewModel()
    private lateinit var binding: ActivityContactUsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactUsBinding.inflate(layoutInflater)
        // The screen's layout is nested inside baseBinding's detailContainer instead of being
        // passed to setContentView, and pull-to-refresh on that base layout is switched off for
        // this screen.
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        initSocialIcons()
        // Observing comes after the header, listeners and social icons are set, so the first state
        // update finds views already wired.
        viewModel.uiState.observe(this, ::handleUiState)
    }

    /**
     * Loading and error go to the base handlers first, then every contact view is redrawn; a null
     * contactUsData hides all optional rows and cards and clears the address.
     */
    private fun handleUiState(uiState: ContactUsActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleContactUsUiState(uiState)
    }

    private fun handleContactUsUiState(uiState: ContactUsActivityViewModel.UiState) {
        setupContactUs(uiState.contactUsData)
        // The address is assigned directly, so a null address leaves tvAddress empty rather than
        // hidden.
        binding.tvAddress.text = uiState.contactUsData?.address
        // The pos card shows only when pos.name is non-empty; its number is written even if null.
        if (!uiState.contactUsData?.pos?.name.isNullOrEmpty()) {
            binding.cvPManager.visible()
            binding.tvPManagerName.text = uiState.contactUsData?.pos?.name
            binding.tvPManagerNumber.text = uiState.contactUsData?.pos?.mobileNo
        } else {
            binding.cvPManager.hide()
        }
        // Same rule for the parent card: a non-empty parent.name shows it with firm name and
        // number, otherwise it is hidden even when those other fields exist.
        if (!uiState.contactUsData?.parent?.name.isNullOrEmpty()) {
            binding.cvManager.visible()
            binding.tvManagerName.text = uiState.contactUsData?.parent?.name
            binding.tvFirmName.text = uiState.contactUsData?.parent?.firmName
            binding.tvManagerNumber.text = uiState.contactUsData?.parent?.mobileNo
        } else {
            binding.cvManager.hide()
        }
    }

    /**
     * The mobile and WhatsApp rows pass one text view as both the view to toggle and the one to
     * fill, so only the text hides; the email row hides its whole card cvEmail.
     */
    private fun setupContactUs(contactUsData: ContactUsData?) {
        setTextOrHide(
            binding.tvMobileNumber,
            binding.tvMobileNumber,
            contactUsData?.mobileNumber
        )
        setTextOrHide(
            binding.tvWhatsAppNumber,
            binding.tvWhatsAppNumber,
            contactUsData?.whatsAppNumber
        )
        setTextOrHide(binding.cvEmail, binding.tvEmail, contactUsData?.email)
    }

    /**
     * Non-empty means at least one character, so " " is shown; null or "" hides the view and
     * leaves any earlier text in place.
     */
    private fun setTextOrHide(view: View, textView: AppCompatTextView, value: String?) {
        if (!value.isNullOrEmpty()) {
            view.visible()
            textView.text = value
        } else {
            view.hide()
        }
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.contact_us)
    }

    // Hides icons without a link, and the whole card when no icon has one
    private fun initSocialIcons() {
        // fold starts at true and turns false at the first non-empty link; with only Telegram set
        // the accumulator runs true, true, true, false, false, four icons are hidden and the card
        // stays visible.
        listOf(
            preferenceHelper.getStoredYoutubeValue() to binding.ivYoutube,
            preferenceHelper.getStoredFacebookValue() to binding.ivFacebook,
            preferenceHelper.getStoredInstagramValue() to binding.ivInstagram,
            preferenceHelper.getStoredTelegramValue() to binding.ivTelegram,
            preferenceHelper.getStoredWhatsAppValue() to binding.ivWhatsapp
        ).fold(true) { isEmpty, pair ->
            val (url, imageView) = pair
            // A set link leaves its icon's visibility untouched.
            if (!url.isNullOrEmpty()) {
                false
            } else {
                imageView.visibility = View.GONE
                isEmpty
            }
        }.let { allEmpty ->
            binding.cvSocialFollow.visibility = if (allEmpty) View.GONE else View.VISIBLE
        }
    }


    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            handleAnimationBack(DashboardActivity())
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
        binding.ivYoutube.setOnClickListener {
            clickYoutube()
        }
        binding.ivFacebook.setOnClickListener {
            clickFaceBook()
        }
        binding.ivInstagram.setOnClickListener {
            clickInstagram()
        }
        binding.ivTelegram.setOnClickListener {
            clickTelegram()
        }
        binding.ivWhatsapp.setOnClickListener {
            clickWhatsApp()
        }
        // These read what handleContactUsUiState last wrote; hidden rows are gone and take no
        // clicks.
        binding.tvMobileNumber.setOnClickListener {
            onClickCall(binding.tvMobileNumber.text.toString().trim())
        }
        binding.tvWhatsAppNumber.setOnClickListener {
            onClickWhatsApps(binding.tvWhatsAppNumber.text.toString().trim())
        }
        binding.tvEmail.setOnClickListener {
            onEmailClick(binding.tvEmail.text.toString().trim())
        }
    }
    /**
     * Callers always pass a non-null trimmed string; ACTION_SENDTO with a mailto URI targets mail
     * apps, and when none exists the toast shows its text followed by the exception message.
     */
    private fun onEmailClick(email: String?) {
        email?.let {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = "mailto:$email".toUri()
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showToastMessage("${getString(R.string.no_email_app_found)}${e.message}")
            }
        }
    }
    /**
     * ACTION_DIAL only prefills the dialer without placing a call; an empty number and a missing
     * dialer show the same toast.
     */
    private fun onClickCall(number: String?) {
        if (!number.isNullOrEmpty()) {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = "tel:${number.trim()}".toUri()
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showToastMessage(getString(R.string.Mobile_number_not_available))
            }
        } else {
            showToastMessage(getString(R.string.Mobile_number_not_available))
        }
    }

    private fun onClickWhatsApps(whatsAppNumber: String?) {
        if (!whatsAppNumber.isNullOrEmpty()) {
            try {
                // wa.me takes digits only, so "+" and spaces are removed, e.g. "+91 98765 43210"
                // becomes "919876543210".
                val formattedNumber = whatsAppNumber.replace("+", "").replace(" ", "")
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = "https://wa.me/$formattedNumber".toUri()
                    // Limited to the WhatsApp package, so a missing app throws; any exception here
                    // shows the not-installed toast, with no browser fallback.
                    setPackage("com.whatsapp")
                }
                startActivity(intent)
            } catch (ex: Exception) {
                showToastMessage(getString(R.string.WhatsApp_not_installed))
            }
        } else {
            showToastMessage(getString(R.string.WhatsApp_number_not_available))
        }
    }

    private fun clickFaceBook() {
        // Facebook alone filters blank values, showing the toast for blank or null; the link is
        // used as stored, with no prefix added.
        preferenceHelper.getStoredFacebookValue()?.takeIf { it.isNotBlank() }?.let { link ->
            val uri = link.toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                setPackage("com.facebook.katana")
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Without the Facebook app, the same URI goes to any app able to view it.
                val fallbackIntent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(fallbackIntent)
            }
        } ?: run {
            showToastMessage(getString(R.string.Facebook_link_not_available))
        }
    }

    private fun clickYoutube() {
        preferenceHelper.getStoredYoutubeValue()?.let { url ->
            val youtubeUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
                url
            } else {
                "https://www.youtube.com/$url"
            }
            // The first intent is limited to the YouTube app; if it isn't installed,
            // ActivityNotFoundException is caught and the unrestricted intent lets the system pick
            // a handler.
            try {
                val intent = Intent(Intent.ACTION_VIEW, youtubeUrl.toUri()).apply {
                    setPackage("com.google.android.youtube")
                }
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW, youtubeUrl.toUri())
                startActivity(intent)
            }

        } ?: run {
            showToastMessage(getString(R.string.YouTube_link_not_available))
        }
    }

    private fun clickInstagram() {
        preferenceHelper.getStoredInstagramValue()?.let { url ->
            val instagramUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
                url
            } else {
                "https://www.instagram.com/$url"
            }

            // Tries the Instagram app first, then any viewer for the same URL.
            try {
                val intent = Intent(Intent.ACTION_VIEW, instagramUrl.toUri()).apply {
                    setPackage("com.instagram.android")
                }
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW, instagramUrl.toUri())
                startActivity(intent)
            }

        } ?: run {
            showToastMessage(getString(R.string.Instagram_link_not_available))
        }
    }

    private fun clickTelegram() {
        preferenceHelper.getStoredTelegramValue()?.let { url ->
            val telegramUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
                url
            } else {
                "https://t.me/$url"
            }
            try {
                val intent = Intent(Intent.ACTION_VIEW, telegramUrl.toUri()).apply {
                    setPackage("org.telegram.messenger")
                }
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW, telegramUrl.toUri())
                startActivity(intent)
            }

        } ?: run {
            showToastMessage(getString(R.string.Telegram_link_not_available))
        }
    }

    private fun clickWhatsApp() {
        preferenceHelper.getStoredWhatsAppValue()?.let{ url ->
            val whatsappUrl = when {
                url.startsWith("http://") || url.startsWith("https://") -> {
                    url
                }
                // The regex needs at least one character, so "" falls to the else branch and
                // yields the bare wa.me address.
                url.matches(Regex("^[0-9+]+$")) -> {
                    "https://wa.me/${url.replace("+", "")}"
                }
                else -> {
                    "https://wa.me/$url"
                }
            }

            // Like the other social links, the WhatsApp app is tried first and a plain view intent
            // follows when it is missing, unlike onClickWhatsApps, which only shows a toast.
            try {
                val intent = Intent(Intent.ACTION_VIEW, whatsappUrl.toUri()).apply {
                    setPackage("com.whatsapp")
                }
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW, whatsappUrl.toUri())
                startActivity(intent)
            }

        } ?: run {
            showToastMessage(getString(R.string.WhatsApp_link_not_available))
        }
    }

}
