package com.ri.rechargeportal.presentation.users.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.CustomDialogForSelectListItemBinding
import com.ri.rechargeportal.presentation.users.adapter.SelectListAdapter

/** A full-screen list to pick one item from, with a search box. */
abstract class SelectListDialog<T> : DialogFragment() {

    protected lateinit var binding: CustomDialogForSelectListItemBinding

    protected abstract val adapter: RecyclerView.Adapter<*>
    protected abstract fun submit(items: List<T>)
    protected abstract fun search(query: String)

    /** Shows the items at once, or asks for them and passes them to [showItems] when they come. */
    protected abstract fun loadItems()

    /** A dialog that the system restores has lost its callback, so it closes; the field opens it again. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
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
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = search(s.toString())
        })
        loadItems()
        return dialog
    }

    /** A null or empty list shows "no record found" and disables the search. */
    protected fun showItems(items: List<T>?) {
        val hasItems = !items.isNullOrEmpty()
        binding.rvListItem.isVisible = hasItems
        binding.tvNotFound.isVisible = !hasItems
        binding.etSearch.isEnabled = hasItems
        if (hasItems) {
            binding.rvListItem.adapter = adapter
            submit(items!!)
        }
    }
}

/** A [SelectListDialog] of rows showing [label]; a tap reports the item, then closes the dialog. */
open class LabelListDialog<T : Any>(
    label: (T) -> String?,
    private val onSelected: (T) -> Unit,
    private val items: List<T>? = null
) : SelectListDialog<T>() {
    override val adapter = SelectListAdapter(label) { onSelected(it); dismiss() }
    override fun submit(items: List<T>) = adapter.submitOriginalList(items)
    override fun search(query: String) = adapter.filter.filter(query)
    override fun loadItems() = showItems(items)
}
