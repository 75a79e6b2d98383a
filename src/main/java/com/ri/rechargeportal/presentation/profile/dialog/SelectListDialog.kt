package com.ri.rechargeportal.presentation.profile.dialog

import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import com.ri.rechargeportal.databinding.CustomDialogForSelectListItemBinding

/**
 * The full-screen list dialog that StateDialog and BankDialog share: the search box feeds [onSearch],
 * [items] fill the list, and "no record found" shows while the list is empty.
 */
fun <T> DialogFragment.selectListDialog(
    adapter: SelectItemAdapter<T>,
    items: LiveData<List<T>>,
    onSearch: (String) -> Unit
): Dialog {
    val binding = CustomDialogForSelectListItemBinding.inflate(layoutInflater)
    binding.rvListItem.adapter = adapter
    binding.etSearch.doAfterTextChanged { onSearch(it.toString()) }
    binding.ivClosed.setOnClickListener { dismiss() }
    items.observe(this) {
        adapter.submitList(it)
        binding.tvNotFound.isVisible = it.isEmpty()
        binding.rvListItem.isVisible = it.isNotEmpty()
    }
    return Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawableResource(android.R.color.white)
    }
}
