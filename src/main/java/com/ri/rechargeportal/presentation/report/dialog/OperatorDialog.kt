/*
 * Shows a full-screen, searchable list of operators, reports the one the user taps through a
 * callback, and then closes. onCreateDialog builds the window and binding, wires up search and the
 * close icon, and observes the operator state of RechargeReportActivityViewModel. It then asks
 * both view models to load operators. Each state update refreshes either the list or the not-found
 * message, and typing in the search box filters the adapter.
 */
package com.ri.rechargeportal.presentation.report.dialog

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
import com.ri.rechargeportal.databinding.CustomDialogForSelectListItemBinding
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.presentation.report.adapter.rechargeReport.OperatorAdapter
import com.ri.rechargeportal.presentation.report.viewmodel.MarginReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.RechargeReportActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class OperatorDialog(
    private val onItemSelected: (OperatorDataItemResponse) -> Unit = {}
) : DialogFragment() {

    private lateinit var binding: CustomDialogForSelectListItemBinding
    private val viewModel: RechargeReportActivityViewModel by viewModel()
    private val marginReportActivityViewModel: MarginReportActivityViewModel by viewModel()

    /** A dialog that the system restores has lost its callback, so it closes; the field opens it again. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    // Created lazily so that one adapter serves every state update and the search filter. A tap
    // passes the operator to onItemSelected before the dialog is dismissed.
    private val adapter: OperatorAdapter by lazy {
        OperatorAdapter { operator ->
            onItemSelected(operator)
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The binding must be inflated here, before setupSearch and the observer run, because both
        // read the lateinit binding.
        binding = CustomDialogForSelectListItemBinding.inflate(layoutInflater)
        dialog.setContentView(binding.root)

        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }

        setupSearch()
        binding.ivClosed.setOnClickListener { dismiss() }

        // The fragment is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.operatorsUiState.observe(this) { state ->
            setupOperatorList(state.operators)
        }

        viewModel.getOperator()
        marginReportActivityViewModel.getOperator()

        return dialog
    }

    private fun setupOperatorList(operators: List<OperatorDataItemResponse>?) {
        // A null or empty list hides the RecyclerView, shows tvNotFound and disables search,
        // leaving nothing to filter. The adapter is attached only when items exist.
        val hasItems = !operators.isNullOrEmpty()

        binding.rvListItem.visibility = if (hasItems) View.VISIBLE else View.GONE
        binding.tvNotFound.visibility = if (hasItems) View.GONE else View.VISIBLE
        binding.etSearch.isEnabled = hasItems

        if (hasItems) {
            binding.rvListItem.adapter = adapter
            adapter.submitOriginalList(operators)
        }
    }

    private fun setupSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Filtering runs on every edit using the whole current text, not just the changed
            // span.
            override fun afterTextChanged(s: Editable?) {
                adapter.filter.filter(s.toString())
            }
        })
    }
}
