/*
 * Lists the operators for one recharge or bill category, chosen by the "typeKey" intent extra, and
 * opens the bill screen for the operator the user taps. onCreate puts this layout into the base
 * container, stores the type key and observes the view model's state streams, then sets up the
 * header, the listeners and the list. Operators arrive by two paths: the operators state, which is
 * filtered here by type, and the view model's search results, which the search box drives. Each
 * path sets whether the list or the not-found text is visible, so the one that emits last decides.
 */
package com.ri.rechargeportal.presentation.operators

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityRechargeAndBillPaymentOperatorsBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.adapter.RechargeAndBillPaymentOperatorsAdapter
import com.ri.rechargeportal.presentation.operators.fetchbill.FetchBillActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class RechargeAndBillPaymentOperatorsActivity : BaseActivity() {

    private val binding by lazy {
        ActivityRechargeAndBillPaymentOperatorsBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModel<MobileAndDTHOperatorActivityViewModel>()

    private val adapter by lazy {
        RechargeAndBillPaymentOperatorsAdapter(intent.getStringExtra("typeKey")) {
            // The local "intent" shadows the activity's own, so the lines below use "this.intent"
            // to forward the balances and type key this screen received.
            val intent = Intent(this, FetchBillActivity::class.java)

            intent.putExtra("selectedOperatorName", it.name)
            intent.putExtra("selectedOperatorId", it.id)
            intent.putExtra("selectedOperatorImg", it.logo)
            intent.putExtra("mainBal", this.intent.getStringExtra("mainBal"))
            intent.putExtra("utilityBal", this.intent.getStringExtra("utilityBal"))
            intent.putExtra("typeKey", this.intent.getStringExtra("typeKey"))
            intent.putExtra("selectedOperatorIsFetchBillValue", it.isFetchBill)
            // inputFields is copied into an ArrayList, a list type that putExtra accepts.
            intent.putExtra("selectedOperatorInputFields", ArrayList(it.inputFields))

            val options =
                ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out)
            startActivity(intent, options.toBundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        baseBinding.apply {
            detailContainer.addView(binding.root)
            swipeToRefresh.isEnabled = false
        }

        // A missing extra passes null here.
        preferenceHelper.storeRechargeTypeKey(intent.getStringExtra("typeKey"))

        viewModel.uiState.observe(this@RechargeAndBillPaymentOperatorsActivity) {
            handleUiState(it)
        }

        viewModel.operatorsUiState.observe(this@RechargeAndBillPaymentOperatorsActivity) {
            handleOperatorsUiState(it)
        }

        initHeader()
        initClickListeners()
        setupRecyclerView()
    }

    private fun handleUiState(uiState: MobileAndDTHOperatorActivityViewModel.UiState) {
        with(uiState) {
            handleLoading(isLoading = loading)
            showErrorDialog(message = error)
        }
    }

    private fun handleOperatorsUiState(
        uiState: MobileAndDTHOperatorActivityViewModel.OperatorsUiState
    ) {
        // The match ignores case, so an operator typed "electricity" matches the key
        // "Electricity".
        val filteredOperators = uiState.operators?.filter {
            it.type.equals(intent.getStringExtra("typeKey"), ignoreCase = true)
        }
        // Null when no operators were delivered; the list visibility is then left untouched
        val shouldHideView = filteredOperators?.isEmpty()

        if (shouldHideView != null) {
            binding.rvOperatorsRecycler.visibility = if (shouldHideView) View.GONE else View.VISIBLE
        }
        // A null flag hides the not-found text even though the list visibility is left as it was.
        binding.tvNotFound.visibility = if (shouldHideView == true) View.VISIBLE else View.GONE

        // The !! cannot fail here, because a false flag means the filtered list was not null.
        if (shouldHideView == false) adapter.submitFilteredList(filteredOperators!!)
    }

    private fun initHeader() {
        // Unlike the operator filter, this match is case-sensitive, so "electricity" or a missing
        // key falls back to the app name.
        binding.header.tvHeaderTitle.text = when (intent.getStringExtra("typeKey")) {
            "CableTV" -> getString(R.string.CableTV_Operators)
            "Electricity" -> getString(R.string.Electricity_Operators)
            "Landline" -> getString(R.string.Landline_Operators)
            "PipedGas" -> getString(R.string.PipedGas_Operators)
            "Gas" -> getString(R.string.Gas_Operators)
            "Water" -> getString(R.string.Water_Operators)
            "Broadband" -> getString(R.string.Broadband_Operators)
            "Finance" -> getString(R.string.Finance_Operators)
            "Postpaid" -> getString(R.string.Postpaid_Operators)
            "Insurance" -> getString(R.string.Insurance_Operators)
            "Fastag" -> getString(R.string.Fastag_Operators)
            else -> getString(R.string.app_name)
        }
    }

    private fun initClickListeners() {
        binding.header.apply {
            ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
            flSupport.setOnClickListener { openSupportDialog() }
            ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
            ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}


            // This also fires for programmatic edits, such as the reset in onResume, so every
            // resume sends a search with an empty query.
            override fun afterTextChanged(s: Editable?) {
                viewModel.searchOperators(
                    query = s.toString()
                )
            }
        })
    }

    private fun setupRecyclerView() {
        binding.rvOperatorsRecycler.adapter = adapter

        viewModel.filteredOperators.observe(this@RechargeAndBillPaymentOperatorsActivity) {
            // submitFilteredList returns a count, and only a positive count shows the list; zero
            // shows the not-found text instead.
            if (adapter.submitFilteredList(it) > 0) {
                hide(view = binding.tvNotFound)
                visible(view = binding.rvOperatorsRecycler)
            } else {
                hide(view = binding.rvOperatorsRecycler)
                visible(view = binding.tvNotFound)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        hideKeyboard()
        // Clearing the box means a screen reopened from the bill screen starts with no leftover
        // query, and through the watcher it also sends a fresh search.
        binding.etSearch.setText("")
    }
}
