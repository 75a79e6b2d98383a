/*
 * Shows packages inside SelectListDialog through a filterable PackagesAdapter. loadItems observes
 * the activity's shared view model, keeps the packages for userType and passes them to showItems,
 * then asks the view model to load. A tap calls back and closes the dialog.
 */
package com.ri.rechargeportal.presentation.packages.dialog

import com.ri.rechargeportal.domain.packages.model.MyPackagesDataItem
import com.ri.rechargeportal.presentation.packages.ChangeUserPackagesActivityViewModel
import com.ri.rechargeportal.presentation.packages.adapter.PackagesAdapter
import com.ri.rechargeportal.presentation.users.dialog.SelectListDialog
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Picks one of the signed-in user's packages for [userType] (every package while no user is picked). */
class PackagesDialogForChangePackage(
    private val userType: String? = null,
    private val onPackageClick: (MyPackagesDataItem) -> Unit = {}
) : SelectListDialog<MyPackagesDataItem>() {
    private val viewModel: ChangeUserPackagesActivityViewModel by activityViewModel()

    override val adapter = PackagesAdapter { onPackageClick(it); dismiss() }
    override fun submit(items: List<MyPackagesDataItem>) = adapter.submitOriginalList(items)
    override fun search(query: String) = adapter.filter.filter(query)

    override fun loadItems() {
        // The match on slabUsertype is exact and case-sensitive.
        viewModel.packages.observe(this) { list -> showItems(list.filter { userType == null || it.slabUsertype == userType }) }
        viewModel.getPackages()
    }
}
