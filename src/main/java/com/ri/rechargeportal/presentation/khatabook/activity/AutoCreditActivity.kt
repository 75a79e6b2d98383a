/*
 * Shows the user's auto-credit entries and lets them search the list, delete an entry or open the
 * add screen. The view model is observed through two LiveData streams, uiState and filteredList,
 * and both feed updateList. Typing sends text to viewModel.search. Tapping an item opens a
 * confirmation dialog, and only the Yes button calls deleteAutoCredit. When a success message
 * arrives, a dialog is shown whose OK button reloads the list. The list is also reloaded on every
 * onResume.
 */
package com.ri.rechargeportal.presentation.khatabook.activity

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityAutoCreditBinding
import com.ri.rechargeportal.domain.khatabook.model.AutoCreditDataItem
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.khatabook.adapter.AutoCreditAdapter
import com.ri.rechargeportal.presentation.khatabook.viewmodel.AutoCreditActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class AutoCreditActivity : BaseActivity() {
    private lateinit var binding: ActivityAutoCreditBinding
    private val viewModel: AutoCreditActivityViewModel by viewModel()

    /**
     * The adapter is created lazily once. An item tap passes only the item's id on to the delete
     * confirmation.
     */
    private val adapter by lazy {
        AutoCreditAdapter { item ->
            showConfirmDialog(item.id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen's own layout is added inside the base activity's detailContainer, and
        // pull-to-refresh is turned off for this screen.
        binding = ActivityAutoCreditBinding.inflate(layoutInflater)
        baseBinding.detailContainer.addView(binding.root)
        baseBinding.swipeToRefresh.isEnabled = false
        setupRecyclerView()
        initHeader()
        initClickListeners()
        // Both observers call updateList, so the list shown is whichever stream emitted last, for
        // example a search result or a full reload.
        viewModel.uiState.observe(this) { handleUiState(it) }
        viewModel.filteredList.observe(this) { updateList(it) }
    }

    /**
     * Every emission passes through all handlers; the success dialog opens only when message is
     * non-null.
     */
    private fun handleUiState(uiState: AutoCreditActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
        handleSuccessDialog(uiState.message)
        handleAutoCreditUiState(uiState)
    }

    private fun handleAutoCreditUiState(uiState: AutoCreditActivityViewModel.UiState) {
        updateList(uiState.list)
    }

    private fun setupRecyclerView() {
        binding.rvCreditHistoryRecycler.adapter = adapter
    }

    /**
     * For a null or empty list, the recycler is hidden and the not-found text is shown. The
     * adapter is not resubmitted in that case, so it keeps its previous items while hidden.
     */
    private fun updateList(users: List<AutoCreditDataItem>?) {
        val isEmpty = users.isNullOrEmpty()
        binding.rvCreditHistoryRecycler.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.tvNotFound.visibility = if (isEmpty) View.VISIBLE else View.GONE

        if (!isEmpty) {

            adapter.submitList(users)
        }
    }

    private fun handleSuccessDialog(message: String?) {
        if (message != null) {
            openSuccessDialog(message)
        }
    }

    private fun initHeader() {
        binding.header.tvHeaderTitle.text = getString(R.string.auto_credit)
    }

    private fun initClickListeners() = with(binding) {
        header.ivBack.setOnClickListener { handleAnimationBack(KhataBookActivity()) }
        header.flSupport.setOnClickListener { openSupportDialog() }
        header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including clearing the field, and sends the field's full
            // current text.
            override fun afterTextChanged(s: Editable?) {
                viewModel.search(s.toString())
            }
        })
        btnAutoCredit.setOnClickListener { handleRedirection(AddAutoCreditActivity()) }
    }

    /**
     * Nothing is deleted unless the positive button is pressed.
     */
    private fun showConfirmDialog(autoCreditId: String) {
        showAlertDialog(
            title = getString(R.string.Confirmation),
            message = getString(R.string.Are_you_sure_you_want_to_delete),
            positiveButtonTitle = getString(R.string.Yes),
            negativeButtonTitle = getString(R.string.No),
            onYesClick = {
                viewModel.deleteAutoCredit(autoCreditId)
            }
        )
    }


    private fun openSuccessDialog(message: String) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.success_dialog_layout, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(true).create()
        // A transparent window background lets the inflated layout's own background show without
        // the default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<AppCompatTextView>(R.id.tvSuccessMessage).text = message
        // Dismissing with OK also reloads the list. Closing the dialog another way, which
        // setCancelable(true) allows, skips that reload.
        dialogView.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            viewModel.listAutoCredit()
        }
        dialog.show()
    }

    /**
     * This runs after onCreate and on every return to the screen, for example coming back from
     * AddAutoCreditActivity, so the list is fetched again each time.
     */
    override fun onResume() {
        super.onResume()
        viewModel.listAutoCredit()
        hideKeyboard()
    }
}
