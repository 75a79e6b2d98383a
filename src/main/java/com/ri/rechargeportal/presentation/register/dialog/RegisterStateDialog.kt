package com.ri.rechargeportal.presentation.register.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.CustomDialogForSelectListItemBinding
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding
import com.ri.rechargeportal.domain.profile.model.StateItem
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The state picker of the sign-up forms: lists the server's states with a search box; a tap
 * reports the state and closes the dialog.
 */
class RegisterStateDialog(private val onStateSelected: (StateItem) -> Unit) : DialogFragment() {

    private val viewModel: RegisterStateDialogViewModel by viewModel()
    private lateinit var binding: CustomDialogForSelectListItemBinding
    private val adapter = StateListAdapter { state ->
        onStateSelected(state)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = CustomDialogForSelectListItemBinding.inflate(layoutInflater)
        binding.rvListItem.layoutManager = LinearLayoutManager(requireContext())
        binding.rvListItem.adapter = adapter
        binding.ivClosed.setOnClickListener { dismiss() }
        binding.etSearch.doAfterTextChanged { showStates(it.toString()) }
        viewModel.uiState.observe(this) { state ->
            state.error?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
            state.states?.let {
                adapter.all = it
                showStates(binding.etSearch.text.toString())
            }
        }
        return Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(binding.root)
            window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    private fun showStates(query: String) {
        adapter.show(query.trim())
        binding.tvNotFound.isVisible = adapter.itemCount == 0 && viewModel.uiState.value?.loading == false
    }

    private class StateListAdapter(private val onClick: (StateItem) -> Unit) :
        RecyclerView.Adapter<StateListAdapter.Holder>() {
        var all: List<StateItem> = emptyList()
        private var shown: List<StateItem> = emptyList()

        @SuppressLint("NotifyDataSetChanged")
        fun show(query: String) {
            shown = all.filter { query.isEmpty() || it.name?.contains(query, ignoreCase = true) == true }
            notifyDataSetChanged()
        }

        override fun getItemCount() = shown.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(SelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val state = shown[position]
            holder.binding.tvItemTitle.text = state.name
            holder.binding.root.setOnClickListener { onClick(state) }
        }

        class Holder(val binding: SelectItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
