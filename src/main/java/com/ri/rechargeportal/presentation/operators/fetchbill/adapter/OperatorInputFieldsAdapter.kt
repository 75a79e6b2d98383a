/*
 * Renders the operator's input fields and tracks what the user types outside the views. values and
 * errors are maps keyed by adapter position. valueAt falls back to inputMap for a field that was
 * never typed into, and both getUserInput and validateInputs read through it. validateInputs
 * rebuilds errors and rebinds every row; typing into a field stores its text and clears that
 * field's error.
 */
package com.ri.rechargeportal.presentation.operators.fetchbill.adapter

import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.InputFieldItemLayoutBinding
import com.ri.rechargeportal.domain.operators.model.InputFieldDataResponse

/**
 * One text field per operator input. Values are kept by position (rows are recycled), starting
 * from [inputMap]'s value for the field's name. A field must be filled unless it is optional, and
 * a "Numeric" field takes digits only.
 */
class OperatorInputFieldsAdapter(
    private val inputMap: Map<String, String?>
) : ListAdapter<InputFieldDataResponse, OperatorInputFieldsAdapter.FieldViewHolder>(DiffCallback) {

    /**
     * Entries are keyed by position and are not cleared when a new list is submitted.
     */
    private val values = mutableMapOf<Int, String>()
    private val errors = mutableMapOf<Int, String>()

    /**
     * A value the user typed, even an empty one, wins over inputMap. Only an untouched position
     * falls back, and a name missing from inputMap gives an empty string.
     */
    private fun valueAt(position: Int) = values[position] ?: inputMap[getItem(position).name].orEmpty()

    /** The fields' names and trimmed values, in order. */
    fun getUserInput(): List<Pair<String, String>> =
        currentList.indices.map { currentList[it].name to valueAt(it).trim() }

    /** Marks every field in error and returns whether none is. */
    fun validateInputs(): Boolean {
        errors.clear()
        currentList.forEachIndexed { position, field ->
            val value = valueAt(position).trim()
            when {
                // For example, a blank required "Amount" gives "Please enter Amount", and "12a" in
                // a Numeric "Amount" gives "Amount takes digits only". A blank field whose
                // isOptional is exactly "Yes" passes.
                value.isEmpty() && field.isOptional != "Yes" -> errors[position] = "Please enter ${field.name}"
                value.isNotEmpty() && field.type == "Numeric" && !value.all(Char::isDigit) -> errors[position] = "${field.name} takes digits only"
            }
        }
        // Rebinding every row is what puts the new messages, or their removal, into the
        // TextInputLayouts.
        notifyItemRangeChanged(0, itemCount)
        return errors.isEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FieldViewHolder(InputFieldItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        val field = getItem(position)
        holder.binding.apply {
            (etField.tag as? TextWatcher)?.let(etField::removeTextChangedListener)
            textInputLayoutField.hint = field.name
            etField.inputType = if (field.type == "Numeric") InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
            etField.setText(valueAt(position))
            textInputLayoutField.error = errors[position]
            etField.tag = etField.doAfterTextChanged {
                // The position is read when the text changes rather than captured at bind, so the
                // value follows the row if it moves.
                val at = holder.bindingAdapterPosition
                if (at != RecyclerView.NO_POSITION) {
                    values[at] = it.toString()
                    // The shown message is cleared only if this field had an error.
                    if (errors.remove(at) != null) textInputLayoutField.error = null
                }
            }
        }
    }

    class FieldViewHolder(val binding: InputFieldItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    object DiffCallback : DiffUtil.ItemCallback<InputFieldDataResponse>() {
        override fun areItemsTheSame(oldItem: InputFieldDataResponse, newItem: InputFieldDataResponse) = oldItem.name == newItem.name
        override fun areContentsTheSame(oldItem: InputFieldDataResponse, newItem: InputFieldDataResponse) = oldItem == newItem
    }
}
