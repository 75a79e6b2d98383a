package com.ri.rechargeportal.presentation.banking

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.CustomDialogForSelectListItemBinding
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding

/**
 * A full-screen list to pick one item from (banks, operators, users), searchable by its label.
 * Picking reports the item, then closes the dialog.
 */
open class SelectListDialog<T : Any>(
    private val label: (T) -> String?,
    private val onSelected: (T) -> Unit,
    private var items: List<T?>? = null
) : DialogFragment() {

    private var binding: CustomDialogForSelectListItemBinding? = null
    private val adapter = ItemAdapter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val binding = CustomDialogForSelectListItemBinding.inflate(layoutInflater)
        this.binding = binding
        dialog.setContentView(binding.root)
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
        binding.ivClosed.setOnClickListener { dismiss() }
        binding.rvListItem.layoutManager = LinearLayoutManager(requireContext())
        binding.rvListItem.adapter = adapter
        binding.etSearch.doAfterTextChanged { showItems(items) }
        showItems(items)
        return dialog
    }

    /**
     * Shows the items whose label contains the search text, ignoring case; none shows tvNotFound.
     */
    fun showItems(list: List<T?>?) {
        items = list
        val binding = binding ?: return
        val query = binding.etSearch.text.toString().trim()
        adapter.shown = list.orEmpty().filterNotNull().filter { label(it).orEmpty().contains(query, ignoreCase = true) }
        binding.rvListItem.isVisible = adapter.shown.isNotEmpty()
        binding.tvNotFound.isVisible = adapter.shown.isEmpty()
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {
        var shown: List<T> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        inner class ViewHolder(val binding: SelectItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(SelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = shown.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = shown[position]
            holder.binding.tvItemTitle.text = label(item)
            holder.binding.root.setOnClickListener {
                onSelected(item)
                dismiss()
            }
        }
    }
}
