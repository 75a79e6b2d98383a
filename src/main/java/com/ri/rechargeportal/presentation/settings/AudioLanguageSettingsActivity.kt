/*
 * Lets the user pick an audio language for four sections (recharge, payment, AEPS and mATM) and
 * keeps the picks in preferences. onCreate puts the layout into the base container and builds four
 * adapters, each starting from its stored language. It then attaches the adapters, shows or hides
 * the AEPS and mATM cards from the stored fintech service list, and starts observing the view
 * model. Every UI state sends the same language list to all four adapters. A tap changes only that
 * section's pending choice, and nothing is stored until Save.
 */
package com.ri.rechargeportal.presentation.settings

import android.os.Bundle
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAudioLanguageSettingsBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.settings.adapter.AEPSAudioLanguageAdapter
import com.ri.rechargeportal.presentation.settings.adapter.MATMAudioLanguageAdapter
import com.ri.rechargeportal.presentation.settings.adapter.PaymentAudioLanguageAdapter
import com.ri.rechargeportal.presentation.settings.adapter.RechargeAudioLanguageAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel

class AudioLanguageSettingsActivity : BaseActivity() {

    private lateinit var binding: ActivityAudioLanguageSettingsBinding

    private lateinit var rechargeAudioLanguageAdapter: RechargeAudioLanguageAdapter
    private lateinit var paymentAudioLanguageAdapter: PaymentAudioLanguageAdapter
    private lateinit var aepsAudioLanguageAdapter: AEPSAudioLanguageAdapter
    private lateinit var mATMAudioLanguageAdapter: MATMAudioLanguageAdapter

    private val viewModel: AudioLanguageSettingsActivityViewModel by viewModel()

    /**
     * Pending choices are kept in stored form ("Hindi", "Bangali" or the tapped title unchanged).
     * These "English" defaults reach preferences only when the default-language flag is set.
     */
    private var selectedRechargeLanguage: String = "English"
    private var selectedPaymentLanguage: String = "English"
    private var selectedAEPSLanguage: String = "English"
    private var selectedMAtmLanguage: String = "English"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAudioLanguageSettingsBinding.inflate(layoutInflater)
        binding.root.also { baseBinding.detailContainer.addView(it) }
        // Pull-to-refresh is turned off here, so this screen never reloads by swipe.
        baseBinding.swipeToRefresh.isEnabled = false
        initHeader()
        initClickListeners()
        // initAdapters must run before setupRecyclerView and before the uiState observer, because
        // both use the lateinit adapters and would throw if they were still unset.
        initAdapters()
        setupRecyclerView()
        init()
        viewModel.uiState.observe(this) { handleUiState(it) }

    }

    private fun handleUiState(uiState: AudioLanguageSettingsActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(message = uiState.error)
        handleAudioLanguagesUiState(uiState)
    }

    private fun handleAudioLanguagesUiState(uiState: AudioLanguageSettingsActivityViewModel.UiState) {
        // All four lists get the same entries; each adapter's starting selection comes only from
        // the title passed to its constructor.
        rechargeAudioLanguageAdapter.submitList(uiState.languages)
        paymentAudioLanguageAdapter.submitList(uiState.languages)
        aepsAudioLanguageAdapter.submitList(uiState.languages)
        mATMAudioLanguageAdapter.submitList(uiState.languages)
    }

    private fun initAdapters() {
        // While the flag is true, the English defaults overwrite whatever is stored, so every
        // section opens on English until Save clears the flag.
        if (preferenceHelper.storedDefaultAudioLang == true) {
            preferenceHelper.storeSelectedRechargeLanguage(selectedRechargeLanguage)
            preferenceHelper.storeSelectedPaymentLanguage(selectedPaymentLanguage)
            preferenceHelper.storeSelectedAEPSLanguage(selectedAEPSLanguage)
            preferenceHelper.storeSelectedMAtmLanguage(selectedMAtmLanguage)
        }
        // Each choice starts from its stored value, so saving keeps the sections left untouched.
        selectedRechargeLanguage = preferenceHelper.storedSelectedRechargeLanguage
        selectedPaymentLanguage = preferenceHelper.storedSelectedPaymentLanguage
        selectedAEPSLanguage = preferenceHelper.storedSelectedAEPSLanguage
        selectedMAtmLanguage = preferenceHelper.storedSelectedMAtmLanguage
        // Each adapter receives the display title and maps a tapped title back to stored form. For
        // example, a stored "Hindi" is passed as "हिन्दी", and tapping the "हिन्दी" row sets the
        // choice back to "Hindi".
        rechargeAudioLanguageAdapter =
            RechargeAudioLanguageAdapter(getDisplayLanguageTitle(preferenceHelper.storedSelectedRechargeLanguage)) { language ->
                selectedRechargeLanguage = mapLanguageTitle(language.languageTitle)
            }
        paymentAudioLanguageAdapter =
            PaymentAudioLanguageAdapter(getDisplayLanguageTitle(preferenceHelper.storedSelectedPaymentLanguage)) { language ->
                selectedPaymentLanguage = mapLanguageTitle(language.languageTitle)
            }
        aepsAudioLanguageAdapter =
            AEPSAudioLanguageAdapter(getDisplayLanguageTitle(preferenceHelper.storedSelectedAEPSLanguage)) { language ->
                selectedAEPSLanguage = mapLanguageTitle(language.languageTitle)
            }
        mATMAudioLanguageAdapter =
            MATMAudioLanguageAdapter(getDisplayLanguageTitle(preferenceHelper.storedSelectedMAtmLanguage)) { language ->
                selectedMAtmLanguage = mapLanguageTitle(language.languageTitle)
            }
    }

    private fun setupRecyclerView() {
        binding.rvRechargeRecycler.adapter = rechargeAudioLanguageAdapter
        binding.rvPaymentRecycler.adapter = paymentAudioLanguageAdapter
        binding.rvAEPSRecycler.adapter = aepsAudioLanguageAdapter
        binding.rvMAtmRecycler.adapter = mATMAudioLanguageAdapter
    }

    private fun initHeader() {
        binding.header.apply {
            tvHeaderTitle.text = getString(R.string.audio_language)
            ivWhatsappIcon.hide()
            ivNotificationIcon.hide()
            ivLogoutIcon.hide()
        }
    }

    /**
     * A null service list makes all three lookups null, so both cards are hidden. AEPS matches on
     * "value" and mATM on "key", both ignoring case. A missing key gives the text "null", which
     * never matches.
     */
    private fun init() {
        val fintechServices = preferenceHelper.loadFintechServicesList()
        val aepsService1 = fintechServices?.find {
            it["value"].toString().equals("AEPS1", ignoreCase = true)
        }
        val aepsService2 = fintechServices?.find {
            it["value"].toString().equals("AEPS2", ignoreCase = true)
        }
        val mAtmObj = fintechServices?.find {
            it["key"].toString().equals("MATM", ignoreCase = true)
        }
        // The AEPS card shows if either AEPS entry is found and non-empty.
        if (!aepsService1.isNullOrEmpty() || !aepsService2.isNullOrEmpty()) {
            binding.cvAEPS.visible()
        } else {
            binding.cvAEPS.hide()
        }
        if (!mAtmObj.isNullOrEmpty()) {
            binding.cvMAtm.visible()
        } else {
            binding.cvMAtm.hide()
        }
    }

    private fun initClickListeners() {
        // Going back stores nothing, so pending choices are lost.
        binding.header.ivBack.setOnClickListener { handleFinishAnimationWithBack(DashboardActivity()) }
        // Save writes all four choices, including sections never tapped, which still hold their
        // loaded values.
        binding.btnSave.setOnClickListener {
            preferenceHelper.storeSelectedRechargeLanguage(selectedRechargeLanguage)
            preferenceHelper.storeSelectedPaymentLanguage(selectedPaymentLanguage)
            preferenceHelper.storeSelectedAEPSLanguage(selectedAEPSLanguage)
            preferenceHelper.storeSelectedMAtmLanguage(selectedMAtmLanguage)
            showToastMessage(getString(R.string.Saved_Successfully))
            handleFinishAnimationWithBack(DashboardActivity())
            // Clearing the flag stops the next visit from resetting the choices to English.
            preferenceHelper.storeDefaultAudioLang(false)
        }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
    }

    /**
     * The check uses contains, so a title with extra text around the native name still maps. Any
     * other title, such as "English", is returned unchanged.
     */
    private fun mapLanguageTitle(title: String): String {
        return when {
            title.contains("हिन्दी") -> "Hindi"
            title.contains("বাংলা") -> "Bangali"
            else -> title
        }
    }

    /**
     * Reverses mapLanguageTitle for the two mapped names; any other stored value is shown as is.
     */
    private fun getDisplayLanguageTitle(storedValue: String) = when (storedValue) {
        "Hindi" -> "हिन्दी"
        "Bangali" -> "বাংলা"
        else -> storedValue
    }

}
