package com.ri.rechargeportal.presentation.report.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.databinding.SelectItemLayoutBinding
import com.ri.rechargeportal.presentation.report.viewmodel.ReportFragmentViewModel.Report

class ReportAdapter(private val onClick: (Report) -> Unit) :
    ListAdapter<Report, ReportAdapter.ReportViewHolder>(object : DiffUtil.ItemCallback<Report>() {
        override fun areItemsTheSame(oldItem: Report, newItem: Report) = oldItem == newItem
        override fun areContentsTheSame(oldItem: Report, newItem: Report) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ReportViewHolder(SelectItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ReportViewHolder(private val binding: SelectItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Report) {
            binding.tvItemTitle.text = item.title
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
