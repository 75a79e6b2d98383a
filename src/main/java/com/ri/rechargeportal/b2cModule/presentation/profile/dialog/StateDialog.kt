/*
 * A full-screen dialog for choosing a state from a searchable list. The list and the selection
 * callback come in through the constructor. onCreateDialog inflates the binding first and only
 * then wires up search and the list, because both setup methods read binding. Typing in the search
 * box runs the adapter's filter. Tapping a row passes the item to onStateSelected and then closes
 * the dialog.
 */
package com.ri.rechargeportal.b2cModule.presentation.profile.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.ri.rechargeportal.b2cModule.presentation.profile.adapter.StateAdapter
import com.ri.rechargeportal.databinding.CustomDialogForSelectListItemBinding
import com.ri.rechargeportal.domain.profile.model.StateItem

class StateDialog(
    private val onStateSelected: (StateItem) -> Unit = {}, private val stateList: List<StateItem>? = null
) : DialogFragment() {

    private lateinit var binding: CustomDialogForSelectListItemBinding

    /** A dialog that the system restores has lost its callback, so it closes; the field opens it again. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    // The adapter is created on first use, whether that is the search listener or the list setup.
    // Its row callback reports the item before dismissing.
    private val adapter by lazy {
        StateAdapter { selectedState ->
            onStateSelected(selectedState)
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The full-screen, no-title theme together with the MATCH_PARENT layout and white
        // background makes the dialog cover the whole screen.
        return Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            binding = CustomDialogForSelectListItemBinding.inflate(this@StateDialog.layoutInflater)
            setContentView(binding.root)
            window?.apply {
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                setBackgroundDrawable(ColorDrawable(Color.WHITE))
            }

            binding.ivClosed.setOnClickListener { this@StateDialog.dismiss() }
        }.also {
            // These calls run in also, after apply has assigned binding. Calling them any earlier
            // would read an uninitialised lateinit binding.
            setupSearch()
            setupBankListAdapter(stateList)
        }
    }

    private fun setupBankListAdapter(userList: List<StateItem>?) {
        // This value is null for a null list, false for an empty list and true otherwise. For
        // example, an empty list hides the RecyclerView, shows tvNotFound and disables search.
        val isListNotNullOrEmpty = userList?.isNotEmpty()
        binding.rvListItem.isVisible = isListNotNullOrEmpty == true
        // For a null list, tvNotFound keeps its layout default, because let only runs on a
        // non-null value.
        isListNotNullOrEmpty?.let { binding.tvNotFound.isGone = it }
        binding.etSearch.isEnabled = isListNotNullOrEmpty == true
        // The adapter is attached and filled only when there is at least one item.
        if (isListNotNullOrEmpty == true) {
            binding.rvListItem.adapter = adapter
            adapter.submitOriginalList(userList)
        }
    }

    private fun setupSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                adapter.filter.filter(s.toString())
            }
        })
    }
}
