/*
 * A ListAdapter of banner URL strings. Diffing compares whole strings, so a changed URL counts as
 * one item removed and another inserted rather than an update. Each holder loads its URL through
 * Glide into ivBanner and passes the same URL to onClick on a tap.
 */
package com.ri.rechargeportal.presentation.dashboard.adapter.banner

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ri.rechargeportal.databinding.BannerImageItemLayoutBinding

/**
 * The dashboard's sliding banners, one image URL per page.
 */
class BannerImagesAdapter(private val onClick: (String) -> Unit) :
    ListAdapter<String, BannerImagesAdapter.BannerViewHolder>(object : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BannerViewHolder(BannerImageItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) = holder.bind(getItem(position))

    inner class BannerViewHolder(private val binding: BannerImageItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(url: String) {
            // Glide.with(view) ties the request to the view's lifecycle. Loading into the same
            // ImageView replaces a recycled holder's earlier request.
            Glide.with(binding.ivBanner).load(url).into(binding.ivBanner)
            // Set again on every bind, so a recycled holder reports the URL it now shows.
            binding.root.setOnClickListener { onClick(url) }
        }
    }
}
