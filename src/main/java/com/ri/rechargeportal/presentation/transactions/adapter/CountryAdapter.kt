/*
 * Binds a fixed list of countries, given at construction, to rows showing the name, the dial code
 * and a flag image that Glide loads from the country's flag value. The list cannot change after
 * creation, and a row click passes its country to the callback.
 */
package com.ri.rechargeportal.presentation.transactions.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ri.rechargeportal.databinding.CountryItemLayoutBinding
import com.ri.rechargeportal.domain.transactions.model.Country

/**
 * The countries of the quick-share picker: flag, name and dial code.
 */
class CountryAdapter(
    private val countries: List<Country>,
    private val onItemClick: (Country) -> Unit
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    override fun getItemCount() = countries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CountryViewHolder(CountryItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = countries[position]
        holder.binding.apply {
            tvCountryName.text = country.name
            tvDialCode.text = country.dialCode
            // Loading into a recycled image view replaces the request an earlier row started
            // there.
            Glide.with(root).load(country.flag).into(ivFlag)
            root.setOnClickListener { onItemClick(country) }
        }
    }

    class CountryViewHolder(val binding: CountryItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
