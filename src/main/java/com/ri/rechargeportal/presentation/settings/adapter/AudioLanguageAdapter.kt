/*
 * Shows announcement languages as radio buttons in a RecyclerView list, where only the row whose
 * title equals the adapter's selected title is checked. The selection lives in the adapter, not in
 * the items. A click stores the new title, passes the item to the callback and redraws every row
 * to move the check mark. The four subclasses add nothing to the base class.
 */
package com.ri.rechargeportal.presentation.settings.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.AudioLanguageItemLayoutBinding
import com.ri.rechargeportal.presentation.settings.AudioLanguage

/**
 * One language list with a single choice, starting at [selectedTitle]; each of the four
 * announcement kinds (recharge, payment, AEPS, mATM) has its own subclass and choice.
 */
open class AudioLanguageAdapter(
    private var selectedTitle: String,
    private val onClick: (AudioLanguage) -> Unit
) : ListAdapter<AudioLanguage, AudioLanguageAdapter.LanguageViewHolder>(object : DiffUtil.ItemCallback<AudioLanguage>() {
    /**
     * Items are compared by value, so two languages with the same title count as the same item to
     * DiffUtil.
     */
    override fun areItemsTheSame(oldItem: AudioLanguage, newItem: AudioLanguage) = oldItem == newItem
    override fun areContentsTheSame(oldItem: AudioLanguage, newItem: AudioLanguage) = oldItem == newItem
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LanguageViewHolder(AudioLanguageItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) = holder.bind(getItem(position))

    inner class LanguageViewHolder(private val binding: AudioLanguageItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(item: AudioLanguage) {
            binding.rbLanguage.text = item.languageTitle
            // Rows are recycled, so the checked flag is set on every bind, both to true and to
            // false; otherwise a reused row could keep an old check.
            binding.rbLanguage.isChecked = item.languageTitle == selectedTitle
            binding.rbLanguage.setOnClickListener {
                selectedTitle = item.languageTitle
                onClick(item)
                notifyDataSetChanged()
            }
        }
    }
}

class RechargeAudioLanguageAdapter(selectedTitle: String, onClick: (AudioLanguage) -> Unit) :
    AudioLanguageAdapter(selectedTitle, onClick)

class PaymentAudioLanguageAdapter(selectedTitle: String, onClick: (AudioLanguage) -> Unit) :
    AudioLanguageAdapter(selectedTitle, onClick)

class AEPSAudioLanguageAdapter(selectedTitle: String, onClick: (AudioLanguage) -> Unit) :
    AudioLanguageAdapter(selectedTitle, onClick)

class MATMAudioLanguageAdapter(selectedTitle: String, onClick: (AudioLanguage) -> Unit) :
    AudioLanguageAdapter(selectedTitle, onClick)
