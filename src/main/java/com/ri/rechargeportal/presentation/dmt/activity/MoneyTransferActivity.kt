/*
 * Shows a remitter's details and beneficiary list for money transfer, and lets the user add,
 * verify, pay or delete a beneficiary. The activity reads remitter data, a mobile number, a type
 * key and a balance from its launching intent and forwards them to the view model or to the next
 * screens. It observes two LiveData streams: one carries loading, error and a one-shot route, and
 * the other carries the beneficiary list for the recycler. The list is fetched in onResume and
 * again after a delete is acknowledged, so it reloads whenever the user comes back from another
 * screen.
 */
package com.ri.rechargeportal.presentation.dmt.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMoneyTransferBinding
import com.ri.rechargeportal.domain.dmt.model.BeneficiaryListDataItem
import com.ri.rechargeportal.domain.dmt.model.RemitterDetailsData
import com.ri.rechargeportal.domain.dmt.model.VerifyBeneficiaryRequest
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dmt.adapter.BeneficiaryListAdapter
import com.ri.rechargeportal.presentation.dmt.viewmodel.MoneyTransferActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MoneyTransferActivity : BaseActivity() {

    private lateinit var binding: ActivityMoneyTransferBinding

    private val viewModel: MoneyTransferActivityViewModel by viewModel()

    /**
     * Built lazily on first access, which happens in setUpRecyclerView. The listener only forwards
     * each row's verify, transfer and delete taps to the handlers below.
     */
    private val adapter by lazy {
        BeneficiaryListAdapter(
            object : BeneficiaryListAdapter.OnBeneficiaryActionListener {
                override fun onVerifyClick(item: BeneficiaryListDataItem) {
                    handleVerifyClick(item)
                }

                override fun onTransferClick(item: BeneficiaryListDataItem) {
                    handleTransferClick(item)
                }

                override fun onDeleteClick(item: BeneficiaryListDataItem) {
                    handleDeleteClick(item)
                }
            },
            preferenceHelper
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen's own layout is placed inside the base activity's container, and
        // pull-to-refresh is turned off because reloading is driven by onResume and the delete
        // dialog.
        binding = ActivityMoneyTransferBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false

        initHeader()
        initClickListeners()
        init()
        setUpRecyclerView()
        // Observers use the activity as lifecycle owner, so state updates are delivered only while
        // it is started.
        viewModel.uiState.observe(this, ::handleUiState)
        viewModel.beneficiaryDetailsUiState.observe(this, ::handleBeneficiaryDetailsUiState)
    }

    private fun handleUiState(uiState: MoneyTransferActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleRoute(uiState.route)
    }

    /**
     * A null route means nothing is pending, so only loading and error are applied.
     */
    private fun handleRoute(route: MoneyTransferActivityViewModel.Route?) {
        if (route != null) {
            when (route) {
                is MoneyTransferActivityViewModel.Route.AddBeneficiary -> {
                    startActivity(
                        Intent(this, AddBeneficiaryActivity::class.java).apply {
                            // Both extras are passed on unchanged and are null if the launching
                            // intent did not supply them.
                            putExtra("typeKey", intent.getStringExtra("typeKey"))
                            putExtra("MOBILE_NUMBER", intent.getStringExtra("MOBILE_NUMBER"))
                        },
                        ActivityOptionsCompat.makeCustomAnimation(
                            this,
                            R.anim.slide_in,
                            R.anim.slide_out
                        ).toBundle()
                    )
                }

                is MoneyTransferActivityViewModel.Route.Verify ->
                    handleSuccessMessage(route.accountOwnerName)

                is MoneyTransferActivityViewModel.Route.Delete ->
                    handleDeleteMessageDialog(route.message)
            }
            // Reported after every non-null route, whichever branch ran.
            viewModel.onRouted()
        }
    }

    private fun handleSuccessMessage(accountOwnerName: String?) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.success_dialog_layout, null)

        // Not cancelable, so only the OK button closes the dialog.
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // A transparent window background lets the custom layout's own background show without the
        // default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvMessage = dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        // The label sits on one line, a down arrow on the next, and the account owner's name below
        // it.
        tvMessage.text =
            getString(R.string.name_as_per_your_account) + "\n\u2193\n" + accountOwnerName

        val btnOk = dialogView.findViewById<MaterialButton>(R.id.btnOk)
        btnOk.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Uses the same layout as the verify success dialog, but shows the view model's message as it
     * is.
     */
    private fun handleDeleteMessageDialog(message: String?) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.success_dialog_layout, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val tvMessage = dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage)
        tvMessage.text = message

        val btnOk = dialogView.findViewById<MaterialButton>(R.id.btnOk)
        btnOk.setOnClickListener {
            // Acknowledging the delete reloads the list with the same mobile number and type key
            // used in onResume, so the removed row disappears.
            viewModel.getBeneficiaryList(
                intent.getStringExtra("MOBILE_NUMBER"),
                intent.getStringExtra("typeKey")
            )
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun handleBeneficiaryDetailsUiState(uiState: MoneyTransferActivityViewModel.BeneficiaryDetailsUiState) {
        // True only for a non-null, non-empty list. For example, null or an empty list hides the
        // recycler and shows the not-found text.
        val hasData = uiState.beneficiaryList?.isNotEmpty() == true
        binding.rvBeneficiaryRecycler.isVisible = hasData
        binding.tvNotFound.isVisible = !hasData

        // On an empty result submitList is skipped, so the adapter keeps its previous rows but
        // they stay hidden.
        if (hasData) {
            adapter.submitList(uiState.beneficiaryList)
        }
    }

    private fun setUpRecyclerView() {
        binding.rvBeneficiaryRecycler.adapter = adapter
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.setText(getString(R.string.Money_Transfer))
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

        binding.btnAddBeneficiary.setOnClickListener {
            viewModel.onAddBeneficiaryClick()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun init() {
        // Each field reads the REMITTER_DATA extra again; a missing extra or a null field leaves
        // the view without a value.
        binding.tvName.text = intent.getParcelableExtra<RemitterDetailsData>("REMITTER_DATA")?.name
        binding.tvMobileNumber.text =
            intent.getParcelableExtra<RemitterDetailsData>("REMITTER_DATA")?.mobile
        // The limit is prefixed with the rupee sign, so a limit of 25000 is shown as ₹25000.
        binding.tvAvailableLimit.text =
            "\u20B9" + intent.getParcelableExtra<RemitterDetailsData>("REMITTER_DATA")?.limit
    }

    private fun handleVerifyClick(item: BeneficiaryListDataItem) {
        // Latitude and longitude are read only inside the confirm callback, not at the moment of
        // the tap.
        getCurrentLocation()

        val title = getString(R.string.Confirmation)
        val message = getString(R.string.are_you_sure_you_want_to_verify_this_beneficiary_account)

        // The confirmation text appends the verification charge from the stored service details,
        // converted with toInt.
        showAlertDialog(
            title,
            message + "\n\n" + getString(R.string.verification_charge) + " : \u20B9" + (preferenceHelper.dmt2ServiceDetails?.verificationCharge?.toInt()),
            getString(R.string.Yes),
            getString(R.string.No),
            {
                // Built only after the user confirms. The mobile number comes from the remitter
                // data rather than the MOBILE_NUMBER extra, and the sixth argument is an empty
                // string.
                val verifyBeneficiaryRequest: VerifyBeneficiaryRequest =
                    VerifyBeneficiaryRequest(
                        intent.getParcelableExtra<RemitterDetailsData>("REMITTER_DATA")?.mobile,
                        item.beneficiaryName,
                        item.bankID,
                        item.accountNo,
                        item.ifscCode,
                        "",
                        item.beneficiaryID,
                        latitude,
                        longitude,
                        intent.getStringExtra("typeKey"),
                        item.bankName
                    )
                // The outcome comes back through uiState as a Verify route, which opens the
                // success dialog with the owner's name.
                viewModel.verifyBeneficiaryDetails(verifyBeneficiaryRequest)
            }
        )
    }

    /**
     * Passes the whole beneficiary item and the remitter data to the transfer screen, together
     * with the type key and balance from this screen's intent.
     */
    private fun handleTransferClick(item: BeneficiaryListDataItem) {
        startActivity(
            Intent(this, TransferActivity::class.java).apply {
                putExtra("BENEFICIARY_DATA", item)
                putExtra("REMITTER_DATA", intent.getParcelableExtra<RemitterDetailsData>("REMITTER_DATA"))
                putExtra("typeKey", intent.getStringExtra("typeKey"))
                putExtra("utilityBal", intent.getStringExtra("utilityBal"))
            },
            ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_in,
                R.anim.slide_out
            ).toBundle()
        )
    }

    private fun handleDeleteClick(item: BeneficiaryListDataItem) {
        val title = getString(R.string.Alert)
        val message =
            getString(R.string.are_you_sure_you_want_to_delete_this_beneficiary_account)

        showAlertDialog(
            title,
            message,
            getString(R.string.Yes),
            getString(R.string.No),
            {
                // Sent only when the user confirms. The two empty strings fill fixed arguments,
                // and the result comes back as a Delete route that shows the message dialog.
                viewModel.deleteBeneficiaryDetails(
                    intent.getParcelableExtra<RemitterDetailsData>("REMITTER_DATA")?.mobile,
                    item.beneficiaryID,
                    "",
                    "",
                    intent.getStringExtra("typeKey")
                )
            },
        )
    }

    override fun onResume() {
        super.onResume()

        // Runs on the first start too, because onResume follows onCreate, and again on every
        // return to this screen.
        viewModel.getBeneficiaryList(
            intent.getStringExtra("MOBILE_NUMBER"),
            intent.getStringExtra("typeKey")
        )
    }
}
