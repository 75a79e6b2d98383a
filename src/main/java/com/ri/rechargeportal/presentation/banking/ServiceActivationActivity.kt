/*
 * Gives every service activation screen the same layout inside BaseActivity's container: the
 * header actions, the news text, and an Activate button. The button asks for confirmation before
 * calling the subclass's activate with the intent's typeKey. Subclasses supply the title and the
 * call, and report their view model's state through showState. showState handles loading and
 * errors and, once a request goes through, shows a done dialog that leads to the dashboard.
 */
package com.ri.rechargeportal.presentation.banking

import android.os.Bundle
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityServiceActivationBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.notification.NotificationActivity

/**
 * Requests the service (typeKey) for the signed-in user; the portal reviews the request. Each
 * service's screen sends its request and hands its view model's state to [showState].
 */
abstract class ServiceActivationActivity : BaseActivity() {

    private lateinit var binding: ActivityServiceActivationBinding
    /**
     * A string resource used for the header and for the title of the done dialog.
     */
    protected abstract val titleRes: Int

    protected abstract fun activate(type: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceActivationBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        // Pull to refresh is off because this screen has nothing to reload.
        baseBinding.swipeToRefresh.isEnabled = false
        binding.header.tvHeaderTitle.text = getString(titleRes)
        binding.header.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.tvChargeTitle.isVisible = false
        binding.tvWelcomeText.text = preferenceHelper.storedNewsText
        // A TextView with marquee ellipsizing scrolls only while it is selected.
        binding.tvWelcomeText.isSelected = true
        binding.btnActivate.setOnClickListener {
            // The request is sent only from the Yes action. If typeKey is absent, activate
            // receives null.
            showAlertDialog(getString(R.string.confirm), getString(R.string.Do_you_want_to_activate_your_KYC_now),
                getString(R.string.Yes), getString(R.string.No), { activate(intent.getStringExtra("typeKey")) })
        }
    }

    /** A requested activation ([routed]) is reported with the server's message, then the dashboard opens. */
    protected fun showState(loading: Boolean, error: String?, message: String?, routed: Boolean) {
        // Loading and error are applied on every state, before any done dialog appears.
        handleLoading(loading)
        showErrorDialog(error)
        if (routed) {
            // The dialog has no negative button, and its positive action leaves for the dashboard.
            showAlertDialog(getString(titleRes), message, getString(R.string.banking_done), null,
                { handleFinishAnimationWithBack(DashboardActivity()) })
        }
    }
}
