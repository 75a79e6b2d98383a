/*
 * Binds each package to a row of name, user type and remark through ListAdapter, diffed by package
 * id with DiffCallback. Both buttons call back with the row's item.
 */
package com.ri.rechargeportal.presentation.packages.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.MyPackagesItemLayoutBinding
import com.ri.rechargeportal.domain.packages.model.MyPackagesDataItem

/** A package with its edit button and its margins button ([onSelectionClick]). */
class MyPackagesAdapter(
    private val onEditClick: (MyPackagesDataItem) -> Unit,
    private val onSelectionClick: (MyPackagesDataItem) -> Unit
) : ListAdapter<MyPackagesDataItem, MyPackagesAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(MyPackagesItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            tvPackageName.text = item.slabName
            // The portal's "Reseller" is shown as "Distributor", as in the package dialog.
            tvUserType.text = if (item.slabUsertype == "Reseller") "Distributor" else item.slabUsertype
            tvDescription.text = item.remark
            // Listeners are set again on every bind with the item captured then, so a recycled row
            // reports the package it now shows.
            ivEdit.setOnClickListener { onEditClick(item) }
            btnMargin.setOnClickListener { onSelectionClick(item) }
        }
    }

    class ViewHolder(val binding: MyPackagesItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
