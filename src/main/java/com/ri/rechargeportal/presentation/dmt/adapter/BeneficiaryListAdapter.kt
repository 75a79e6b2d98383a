/*
 * Binds each beneficiary's name, account number, bank and IFSC code. It shows either the verified
 * badge or a verify button priced at the stored charge, and forwards verify, transfer and delete
 * taps to the listener with that row's item. Rows are matched by beneficiaryID. The charge is read
 * from the stored DMT2 details on first use.
 */
package com.ri.rechargeportal.presentation.dmt.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ItemBeneficiaryListBinding
import com.ri.rechargeportal.datastore.PreferenceHelper
import com.ri.rechargeportal.domain.dmt.model.BeneficiaryListDataItem

/**
 * The remitter's beneficiaries; an unverified one offers verification at the stored charge.
 */
class BeneficiaryListAdapter(
    private val listener: OnBeneficiaryActionListener,
    private val preferenceHelper: PreferenceHelper
) : ListAdapter<BeneficiaryListDataItem, BeneficiaryListAdapter.ViewHolder>(DIFF) {

    /** Read once: the stored charge doesn't change while the list is shown. */
    private val verificationCharge by lazy { preferenceHelper.getDMT2ServiceDetails()?.verificationCharge?.toInt() ?: 0 }

    /**
     * Each callback receives the bound item rather than a position, so a tap reports the
     * beneficiary that row shows.
     */
    interface OnBeneficiaryActionListener {
        fun onVerifyClick(item: BeneficiaryListDataItem)
        fun onTransferClick(item: BeneficiaryListDataItem)
        fun onDeleteClick(item: BeneficiaryListDataItem)
    }

    class ViewHolder(val binding: ItemBeneficiaryListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemBeneficiaryListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Every view is set on every bind because holders are recycled. A verified row reusing an
     * unverified holder must hide the button again.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = with(holder.binding) {
        val item = getItem(position)
        val context = root.context
        tvBeneficiaryName.text = item.beneficiaryName
        tvAccountNumber.text = item.accountNo
        tvBankName.text = item.bankName
        tvIFSCCode.text = item.ifscCode
        /**
         * Only the exact "Yes" counts as verified. Null or any other text shows the verify button.
         */
        val verified = item.verified == "Yes"
        tvVerified.isVisible = verified
        btnVerify.isVisible = !verified
        /**
         * The button text is filled even when the button is hidden.
         */
        btnVerify.text = context.getString(R.string.verify_with_charge, verificationCharge)
        btnVerify.setOnClickListener { listener.onVerifyClick(item) }
        btnTransfer.setOnClickListener { listener.onTransferClick(item) }
        ivDelete.setOnClickListener { listener.onDeleteClick(item) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<BeneficiaryListDataItem>() {
            // The same beneficiaryID means the same row. Other changes are detected through
            // equals.
            override fun areItemsTheSame(old: BeneficiaryListDataItem, new: BeneficiaryListDataItem) = old.beneficiaryID == new.beneficiaryID
            override fun areContentsTheSame(old: BeneficiaryListDataItem, new: BeneficiaryListDataItem) = old == new
        }
    }
}
