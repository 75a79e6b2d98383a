/*
 * Lists recharge plans for the mobile number and operator given in the Intent extras, and sends
 * the chosen plan back to the recharge screen. onCreate asks the view model for plans, then
 * observes two LiveData streams: one for loading and errors, and one with the plan category keys
 * and a map from each key to its plans. The first key is picked by default. Tapping the select
 * field opens a popup of keys. Text in the search box filters through viewModel.searchPlans, and
 * clearing it shows the selected category again. Tapping a plan opens MobileRechargeActivity with
 * the plan's amount and description.
 */
package com.ri.rechargeportal.presentation.operators.viewplans

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMobileOperatorViewPlansBinding
import com.ri.rechargeportal.domain.operators.model.viewPlans.VPlanDataResponse
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import com.ri.rechargeportal.presentation.operators.viewplans.adapter.MobileOperatorViewPlansAdapter
import com.ri.rechargeportal.presentation.recharge.activity.MobileRechargeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MobileOperatorViewPlansActivity : BaseActivity() {

    private lateinit var binding: ActivityMobileOperatorViewPlansBinding
    private val viewModel: MobileAndDTHRechargeActivityViewModel by viewModel()
    /**
     * Holds the latest non-empty key list. It is null until one arrives, so tapping the select
     * field does nothing before then.
     */
    private var plansKeys: List<String>? = null
    private val adapter by lazy {
        MobileOperatorViewPlansAdapter { item ->
            val context = this
            val intent = Intent(context, MobileRechargeActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses a MobileRechargeActivity already on the back
                // stack and removes the activities above it, instead of stacking a new copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("selectedAmount", item.amount)
                putExtra("selectedDesc", item.description)
            }
            val options = ActivityOptionsCompat.makeCustomAnimation(
                context, R.anim.pop_enter, R.anim.pop_exit
            )
            startActivity(intent, options.toBundle())
            // Finishing keeps Back from coming back to this list after a plan is picked.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileOperatorViewPlansBinding.inflate(layoutInflater)
        // The screen's layout goes inside the base layout's container. Pull-to-refresh is turned
        // off because nothing here reloads.
        getBaseBinding().detailContainer.addView(binding.root)
        getBaseBinding().swipeToRefresh.isEnabled = false
        // The request is made before the observers are added. LiveData gives an observer the
        // latest value once it becomes active, so a result that is ready early is not lost.
        viewModel.getViewPlans(
            mobile = intent.getStringExtra("selectedOperatorNumber"),
            operator = intent.getStringExtra("selectedOperatorId")
        )
        viewModel.uiState.observe(this) {
            handleUiState(it)
        }
        viewModel.plansUiState.observe(this) {
            handlePlansKeys(it)
        }
        initHeader()
        initClickListeners()
        setupRecyclerView()
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = intent.getStringExtra("selectedOperatorName")
    }

    private fun handleUiState(uiState: MobileAndDTHRechargeActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error) {
            handleFinishAnimationWithBack(MobileRechargeActivity())
        }
    }

    private fun handlePlansKeys(plansUiState: MobileAndDTHRechargeActivityViewModel.RechargePlansUiState) {
        val keys = plansUiState.plansKeys
        if (!keys.isNullOrEmpty()) {
            // Auto-selection only happens while the field is empty. With keys ["A","B"], the first
            // emission fills in "A" and shows its plans. A later emission after the user picked
            // "B" only refreshes plansKeys. A null or empty key list changes nothing.
            if (binding.etSelectPlan.text.isNullOrEmpty()) {
                val firstKey = keys.first()
                binding.etSelectPlan.setText(firstKey)
                showPlansForSelectedKey(firstKey, plansUiState.plansMap)
            }
            this.plansKeys = keys
        }
    }

    private fun showPlansForSelectedKey(
        key: String,
        plansMap: Map<String, List<VPlanDataResponse>>?
    ) {
        // A missing key or a null map gives an empty list. That shows tvNotFound and hides the
        // recycler. Nothing is submitted, so the adapter keeps its old items hidden.
        val plans = plansMap?.get(key) ?: emptyList()
        binding.rvViewPlansRecycler.isVisible = plans.isNotEmpty()
        binding.tvNotFound.isVisible = plans.isEmpty()
        if (plans.isNotEmpty()) adapter.submitList(plans)
    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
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
        binding.etSelectPlan.setOnClickListener {
            plansKeys?.let { plansKeys -> openViewPlansKeyList(plansKeys) }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit is handled here, with no debounce, so each keystroke runs a new search.
            override fun afterTextChanged(s: Editable?) {
                val searchText = s.toString()
                // An empty box restores the selected category from the latest plans state. Nothing
                // is restored if no key is chosen or no map has loaded.
                if (searchText.isEmpty()) {
                    val selectedKey = binding.etSelectPlan.text?.toString()
                    val plansMap = viewModel.plansUiState.value?.plansMap
                    if (!selectedKey.isNullOrEmpty() && plansMap != null) {
                        showPlansForSelectedKey(selectedKey, plansMap)
                    }
                } else {
                    val filteredPlans = viewModel.searchPlans(searchText)
                    if (filteredPlans.isNotEmpty()) {
                        adapter.submitList(filteredPlans)
                        binding.tvNotFound.hide()
                        binding.rvViewPlansRecycler.visible()
                    } else {
                        binding.rvViewPlansRecycler.hide()
                        binding.tvNotFound.visible()
                    }
                }
            }
        })
    }

    private fun openViewPlansKeyList(
        plansKeys: List<String>,
    ) {
        // The popup is anchored under the select field and matches its width. Being modal, it
        // takes all touches until it is dismissed.
        val listPopupWindow = ListPopupWindow(this).apply {
            setAdapter(ArrayAdapter(this@MobileOperatorViewPlansActivity,
                android.R.layout.simple_list_item_1,
                plansKeys))
            anchorView = binding.etSelectPlan
            width = binding.etSelectPlan.width
            isModal = true
            setOnItemClickListener { _, _, position, _ ->
                val key = plansKeys[position]
                binding.etSelectPlan.setText(key)
                viewModel.plansUiState.value?.let { showPlansForSelectedKey(key, it.plansMap) }
                dismiss()
                hideKeyboard()
            }
        }
        listPopupWindow.show()
    }

    private fun setupRecyclerView() {
        // The lazy adapter is created here on its first use.
        binding.rvViewPlansRecycler.adapter = adapter
    }

}
