/*
 * Covers sub-user management and packages: adding funds, searching users, the add-user form,
 * package create and edit, changing a user's package, package margins and the signed-in user's own
 * margins. Two helpers here are shared with the other tests in this package: wallet reads a value
 * straight from the server's wallets table, and record captures each value a LiveData takes. Form
 * errors are asserted right after the call, while server refusals are awaited on uiState.error.
 */
package com.ri.rechargeportal.users

import androidx.lifecycle.LiveData
import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.domain.users.model.AddUser
import com.ri.rechargeportal.presentation.margin.MyMarginsActivityViewModel
import com.ri.rechargeportal.presentation.packages.ChangeUserPackagesActivityViewModel
import com.ri.rechargeportal.presentation.packages.MyPackagesActivityViewModel
import com.ri.rechargeportal.presentation.packages.PackageMarginActivityViewModel
import com.ri.rechargeportal.presentation.users.AddNewUserActivityViewModel
import com.ri.rechargeportal.presentation.users.MyUsersActivityViewModel
import com.ri.rechargeportal.stub.account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.component.get

/** A user's balance in the portal's wallets ("Main", "Utility", "AEPS"). */
fun PortalTest.wallet(id: String, key: String) = server.table("wallets").single { it["userId"] == id }[key]

/** Records every value a LiveData takes from now on (one-shot messages included). */
fun <T> LiveData<T>.record(): MutableList<T> = mutableListOf<T>().also { values -> observeForever { values += it } }

class UsersAndPackagesTest : PortalTest() {

    @Test
    fun addFundRefusesWrongPinOrShortBalance() {
        signIn()
        val vm = MyUsersActivityViewModel(get(), get())
        // 9999 is not the T-PIN, so nothing moves.
        vm.addFund("2001", "100", "9999", "Utility")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Invalid T-PIN", vm.uiState.value!!.error)
        // 2000 is more than the signed-in user's 1000 Utility balance. Both balances stay as they
        // were and no route is set.
        vm.addFund("2002", "2000", "1234", "Utility")
        waitFor { vm.uiState.value?.error == "Insufficient Utility balance" }
        assertEquals(listOf(1000.0, 100.0), listOf(wallet("1001", "Utility"), wallet("2002", "Utility")))
        assertNull(vm.uiState.value!!.route)
    }

    @Test
    fun searchMatchesFirmOrMobileAndSurvivesAReload() {
        signIn()
        val vm = MyUsersActivityViewModel(get(), get())
        vm.getMyUsers()
        waitFor { vm.uiState.value?.users?.size == 2 }
        // Spaces are trimmed and case is ignored, so the firm name matches only 2002.
        vm.searchUsers(" VERMA ")
        assertEquals(listOf("2002"), vm.filteredUsers.value!!.map { it.id })
        // After a reload the search still applies, and uiState.users itself holds the filtered
        // list.
        vm.getMyUsers()
        waitFor { vm.uiState.value?.loading == false && vm.filteredUsers.value?.size == 1 }
        assertEquals(vm.filteredUsers.value, vm.uiState.value!!.users)
        // A fragment that both mobile numbers contain brings both users back.
        vm.searchUsers("900002000")
        assertEquals(2, vm.filteredUsers.value!!.size)
    }

    @Test
    fun addUserChecksEveryFieldThenCreatesTheUserUnderThePickedPackage() {
        signIn()
        // With packages shown, the view model loads the package options along with the states when
        // it is constructed.
        preferenceHelper.storeShowPackageValue("Yes")
        val vm = AddNewUserActivityViewModel(get(), get(), get(), get())
        waitFor { vm.addUserUiState.value?.states != null && vm.userPackagesUiState.value?.packages != null }
        assertEquals(listOf("Retailer", "Distributor"), vm.userPackagesUiState.value!!.packages!!.map { it.userType })

        val users = server.table("users").size
        // With every field invalid, all nine errors come back together.
        vm.onSubmitClick(AddUser("", "0", "", "", "bad", "12345", "", "", null, "0123"), "", "")
        with(vm.addUserUiState.value!!) {
            assertEquals(listOf(R.string.Please_select_user_type, R.string.Please_select_package, R.string.Please_enter_name,
                R.string.Please_enter_valid_email, R.string.Please_enter_valid_mobile_number, R.string.Please_enter_shop_name,
                R.string.Please_enter_city, R.string.Please_select_state, R.string.Please_enter_valid_pin_code),
                listOf(userTypeError, packageError, personalNameError, emailError, mobileNumberError, shopNameError, cityError, stateError, pinCodeError))
        }
        val form = AddUser("Distributor", "0", "12", "Mohan Lal", "mohan@lal.example", "9123456780", "Lal Traders", "Kota", "2", "324001")
        // A valid form adds one users row under the signed-in user 1001, and package 12 is stored
        // as the new account's slab.
        vm.onSubmitClick(form, "Rajasthan", "Gold Reseller")
        waitFor { vm.addUserUiState.value?.route != null }
        assertEquals(users + 1, server.table("users").size)
        val created = server.table("users").last()
        assertEquals(listOf("Reseller", "1001", "Lal Traders"), listOf(created["ut"], created["parentId"], created["firm"]))
        assertEquals("12", server.account(created["userId"] as String)["slab"])

        // onRouted clears the route before the next submit. Sending the same mobile number again
        // is then refused.
        vm.onRouted()
        vm.onSubmitClick(form, "Rajasthan", "Gold Reseller")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Mobile number 9123456780 is already registered", vm.uiState.value!!.error)
    }

    @Test
    fun withoutPackagesShownAUserIsAddedWithoutOne() {
        signIn()
        val vm = AddNewUserActivityViewModel(get(), get(), get(), get())
        // With packages not shown, a blank package raises no error, no package list is loaded, and
        // no package is stored on the account.
        vm.onSubmitClick(AddUser("Retailer", "0", "", "Rita Das", "rita@das.example", "9123456781", "Das Mobiles", "Kolkata", "4", "700001"), "West Bengal", "")
        assertNull(vm.addUserUiState.value!!.packageError)
        waitFor { vm.addUserUiState.value?.route != null }
        assertEquals("", server.account(server.table("users").last()["userId"] as String)["slab"])
        assertNull(vm.userPackagesUiState.value!!.packages)
    }

    @Test
    fun packageFormsAreCheckedAndBadEditsRefused() {
        signIn()
        val vm = MyPackagesActivityViewModel(get(), get(), get())
        waitFor { vm.uiState.value?.packages?.size == 2 }
        // Blank name, type and description give three errors, and nothing is sent.
        vm.onSubmitClick("", "", "")
        assertEquals(MyPackagesActivityViewModel.AddPackageUiState(R.string.Please_enter_package_name,
            R.string.Please_select_user_type, R.string.Please_enter_description), vm.addPackageUiState.value)
        // Renaming a package to an existing package's name is refused.
        vm.editPackage("Gold Reseller", "Retailer", "x", "11")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Package Gold Reseller already exists", vm.uiState.value!!.error)
        // This edit names a package id the server does not have.
        vm.editPackage("Mine now", "Retailer", "x", "1")
        waitFor { vm.uiState.value?.error == "Package not found" }
    }

    @Test
    fun aUsersPackageChangesOnlyToAPackageOfItsType() {
        signIn()
        val vm = ChangeUserPackagesActivityViewModel(get(), get(), get())
        // With no user and no package, both errors are set at once.
        vm.onChangeClick("", "", null, null)
        assertEquals(listOf(R.string.Please_select_user, R.string.Please_select_package),
            vm.uiState.value!!.let { listOf(it.userErrorMessage, it.packageTypeErrorMessage) })
        // Package 12 is not for the Retailer type of user 2001, so the change is refused.
        vm.onChangeClick("Gupta Telecom", "Gold Reseller", "2001", "12")
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Package Gold Reseller is not for Retailer users", vm.uiState.value!!.error)
    }

    @Test
    fun packageMarginsStartFromTheOwnersOperatorsAndCannotExceedThem() {
        signIn()
        val vm = PackageMarginActivityViewModel(get(), get())
        // Rows start from the owner's Mobile operators, each with margin 0.
        vm.getPackageMargins("12", "Mobile")
        waitFor { vm.uiState.value?.packageMargins != null }
        val rows = vm.uiState.value!!.packageMargins!!
        assertEquals(listOf("Airtel" to "0", "Jio" to "0"), rows.map { it.operatorName to it.margin })

        // A negative margin fails locally, so the error is read without a wait and names the first
        // bad row.
        vm.updatePackageMargins("12", rows.map { it.copy(margin = "-1") }, "Mobile")
        assertEquals("Enter a valid margin and surcharge for Airtel", vm.uiState.value!!.error)
        // 3.5 is above the owner's own 3.00, so the call refuses it.
        vm.updatePackageMargins("12", listOf(rows[0].copy(margin = "3.5"), rows[1]), "Mobile")
        waitFor { vm.uiState.value?.loading == false && vm.uiState.value?.error != null }
        assertEquals("Margin for Airtel cannot exceed your own 3.00", vm.uiState.value!!.error)
        // 2.5 is within that limit, and a reload shows the saved value.
        vm.updatePackageMargins("12", listOf(rows[0].copy(margin = "2.5"), rows[1]), "Mobile")
        waitFor { vm.uiState.value?.route != null }
        vm.getPackageMargins("12", "Mobile")
        waitFor { vm.uiState.value?.packageMargins?.first()?.margin == "2.5" }
    }

    @Test
    fun myMarginsFollowOnlyAValidSelection() {
        signIn()
        // Margins load on construction, and the first category lists both operators.
        val spinner = MyMarginsActivityViewModel(get())
        waitFor { spinner.marginUiState.value?.selectedMargins != null }
        assertEquals(listOf("Airtel", "Jio"), spinner.marginUiState.value!!.selectedMargins!!.map { it.operatorName })
        // Index 2 is accepted; 9 is out of range and ignored, so the index stays at 2.
        spinner.onCategorySelected(2)
        spinner.onCategorySelected(9)
        assertEquals(2, spinner.marginUiState.value!!.selectedCategoryIndex)
        assertEquals("5.00", spinner.marginUiState.value!!.selectedMargins!!.single().surcharge)

        // Signing in as an unknown user makes the margin load fail.
        signIn("9999")
        val stranger = MyMarginsActivityViewModel(get())
        waitFor { stranger.uiState.value?.error != null }
        assertEquals("User not found", stranger.uiState.value!!.error)
    }
}
