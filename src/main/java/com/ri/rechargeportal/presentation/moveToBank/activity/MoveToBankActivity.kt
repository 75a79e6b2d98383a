/*
 * Hosts the payout-account screen inside BaseActivity's container. Every click is forwarded to
 * MoveToBankActivityViewModel rather than handled here, and the list is reloaded on every resume
 * and on pull-to-refresh. A single uiState observer drives the loading indicator, the error
 * dialog, both field errors, the account list and the success dialog. The success dialog clears
 * the message in the view model before it shows, so a later emission does not open it again.
 */
package com.ri.rechargeportal.presentation.moveToBank.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMoveToBankBinding
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.moveToBank.adapter.MyBankAccountsAdapter
import com.ri.rechargeportal.presentation.moveToBank.viewmodel.MoveToBankActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The user's payout bank accounts (reloaded on each return, e.g. from adding one) and the transfer
 * with T-PIN to the checked, verified account.
 */
class MoveToBankActivity : BaseActivity() {
    private val viewModel: MoveToBankActivityViewModel by viewModel()
    private lateinit var binding: ActivityMoveToBankBinding
    /**
     * Lazy, so it is first built where onCreate sets it on the RecyclerView. A row tap and its
     * checkbox both go to onAccountSelected, which turns away unverified accounts. Delete runs
     * only after the OK button of a confirmation dialog.
     */
    private val adapter by lazy {
        MyBankAccountsAdapter(
            onItemClick = viewModel::onAccountSelected,
            onDeleteClick = { item ->
                showAlertDialog("Delete", "Delete ${item.bankName} ${item.accountNumber}?", getString(R.string.ok), "Cancel",
                    { viewModel.deleteBankAccount(item) })
            },
            onCheckBoxClick = viewModel::onAccountSelected
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoveToBankBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        initSwipeToRefreshFeature(action = { viewModel.getBankAccounts() })

        binding.header.tvHeaderTitle.text = getString(R.string.Move_To_Bank)
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        // The balance shown is only what the caller passed as the "aepsBal" extra, and nothing on
        // this screen updates it.
        binding.tvAEPSBalance.text = intent.getStringExtra("aepsBal")
        binding.rvBankAccounts.adapter = adapter
        clearErrorOnTextChange(binding.etAmount, binding.textInputLayoutAmount)
        clearErrorOnTextChange(binding.etTPin, binding.textInputLayoutTPin)

        binding.btnAddAccount.setOnClickListener {
            // Passes accountCharge from the last successful load, which is null until the first
            // load finishes.
            startActivity(Intent(this, AddBankAccountActivity::class.java)
                .putExtra("ACCOUNT_CHARGE", viewModel.uiState.value?.accountCharge))
        }
        binding.btnTransfer.setOnClickListener {
            // Inputs are trimmed here. The view model does all validation, including the check
            // that an account is selected.
            viewModel.onTransferClick(binding.etAmount.text.toString().trim(), binding.etTPin.text.toString().trim())
        }

        viewModel.uiState.observe(this) { state ->
            handleLoading(state.loading)
            showErrorDialog(state.error)
            setTextInputError(binding.textInputLayoutAmount, state.amountErrorMessage)
            setTextInputError(binding.textInputLayoutTPin, state.pinErrorMessage)
            // accounts stays null until the first successful load, so until then the list and the
            // not-found text are left alone. An empty list shows tvNotFound.
            state.accounts?.let {
                adapter.submitList(it)
                binding.tvNotFound.isVisible = it.isEmpty()
            }
            state.message?.let(::openSuccessDialog)
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, so it is the first load as well. It runs again on
        // coming back from AddBankAccountActivity.
        viewModel.getBankAccounts()
    }

    private fun openSuccessDialog(message: String) {
        // Cleared first because LiveData hands its latest value to each new observer. Without
        // this, a recreated activity would show the same success again.
        viewModel.onMessageShown()
        val view = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(false).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.findViewById<AppCompatTextView>(R.id.tvSuccessMessage).text = message
        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            // The dialog cannot be cancelled, so this button is the only way out, and it leaves
            // the screen.
            handleFinishAnimationWithBack(DashboardActivity())
        }
        dialog.show()
    }
}
