package com.ri.rechargeportal.presentation.moveToBank.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.ri.rechargeportal.databinding.CustomDialogForSelectListItemBinding
import com.ri.rechargeportal.domain.moveToBank.model.PayoutAllBanksDataItem
import com.ri.rechargeportal.presentation.moveToBank.adapter.PayoutAllBankAdapter

/**
 * Full-screen, searchable list of the payout banks the add-account screen already loaded. Picking
 * one reports it and closes the dialog; a null or empty list shows tvNotFound.
 */
class PayoutBanksDialog(
    private val onChoose: (PayoutAllBanksDataItem) -> Unit,
    private val bankList: List<PayoutAllBanksDataItem>?
) : DialogFragment() {

    private lateinit var binding: CustomDialogForSelectListItemBinding

    private val adapter: PayoutAllBankAdapter by lazy {
        PayoutAllBankAdapter { bank ->
            onChoose(bank)
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = CustomDialogForSelectListItemBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
        binding.ivClosed.setOnClickListener { dismiss() }

        val hasItems = !bankList.isNullOrEmpty()
        binding.rvListItem.visibility = if (hasItems) View.VISIBLE else View.GONE
        binding.tvNotFound.visibility = if (hasItems) View.GONE else View.VISIBLE
        binding.etSearch.isEnabled = hasItems
        binding.rvListItem.layoutManager = LinearLayoutManager(requireContext())
        binding.rvListItem.adapter = adapter
        adapter.submitOriginalList(bankList)

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                adapter.filter.filter(s.toString())
            }
        })
        return dialog
    }
}
