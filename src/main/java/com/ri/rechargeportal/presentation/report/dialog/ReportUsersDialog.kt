package com.ri.rechargeportal.presentation.report.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import com.ri.rechargeportal.databinding.CustomDialogForSelectListItemBinding
import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.presentation.report.adapter.rechargeReport.UsersAdapter
import com.ri.rechargeportal.presentation.report.viewmodel.ReportUsersUiState

/**
 * The users a report can be filtered by, searchable by firm name, as OperatorDialog lists
 * operators. Picking one reports it and closes the dialog.
 */
abstract class ReportUsersDialog(
    private val onItemSelected: (MyUserItem) -> Unit
) : DialogFragment() {

    private lateinit var binding: CustomDialogForSelectListItemBinding

    private val adapter by lazy {
        UsersAdapter { user ->
            onItemSelected(user)
            dismiss()
        }
    }

    abstract fun usersUiState(): LiveData<ReportUsersUiState>

    abstract fun loadUsers()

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
        binding.etSearch.doAfterTextChanged { adapter.filter.filter(it.toString()) }
        binding.rvListItem.adapter = adapter
        usersUiState().observe(this) { state ->
            val users = state.users ?: return@observe
            binding.rvListItem.visibility = if (users.isEmpty()) View.GONE else View.VISIBLE
            binding.tvNotFound.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
            binding.etSearch.isEnabled = users.isNotEmpty()
            adapter.submitOriginalList(users)
        }
        loadUsers()
        return dialog
    }
}
