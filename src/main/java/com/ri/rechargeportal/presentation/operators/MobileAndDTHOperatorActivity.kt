/*
 * Lists the operators for the recharge category named by the "typeKey" extra and starts the
 * matching recharge screen. The list comes from the view model, and the user can narrow it by
 * search text or by a ten-digit number that the view model resolves to an operator. onCreate
 * places the layout inside the base activity's container and stores the category extras in
 * preferences. It then observes three view-model states and sets up the header, inputs and list.
 * Operators that arrive through operatorsUiState are cached in filteredOList, which later goes out
 * as "operatorList" to the Mobile and DTH screens. Picking a contact runs from a permission check,
 * through the picker, to onActivityResult, which fills the number field.
 */
package com.ri.rechargeportal.presentation.operators

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.ri.rechargeportal.R
import com.ri.rechargeportal.databinding.ActivityMobileAndDthoperatorBinding
import com.ri.rechargeportal.domain.operators.model.OperatorDataItemResponse
import com.ri.rechargeportal.presentation.base.BaseActivity
import com.ri.rechargeportal.presentation.dashboard.DashboardActivity
import com.ri.rechargeportal.presentation.extensions.hide
import com.ri.rechargeportal.presentation.extensions.invisible
import com.ri.rechargeportal.presentation.extensions.visible
import com.ri.rechargeportal.presentation.notification.NotificationActivity
import com.ri.rechargeportal.presentation.operators.adapter.MobileAndDTHOperatorAdapter
import com.ri.rechargeportal.presentation.recharge.activity.DTHRechargeActivity
import com.ri.rechargeportal.presentation.recharge.activity.GiftCardRechargeActivity
import com.ri.rechargeportal.presentation.recharge.activity.MobileRechargeActivity
import com.ri.rechargeportal.presentation.recharge.activity.PostPaidRechargeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class MobileAndDTHOperatorActivity : BaseActivity() {

    private lateinit var binding: ActivityMobileAndDthoperatorBinding
    /**
     * Null until operatorsUiState brings a non-null list; afterwards it holds only operators whose
     * type equals typeKey, ignoring case. The DTH and Mobile click paths dereference it with !!.
     */
    private var filteredOList: List<OperatorDataItemResponse>? = null

    private val viewModel: MobileAndDTHOperatorActivityViewModel by viewModel()
    /**
     * Lazy, so the launch intent is read on first use, in setupRecyclerView or
     * handleOperatorsUiState, rather than at construction. A missing typeKey reaches the adapter
     * as an empty string.
     */
    private val adapter: MobileAndDTHOperatorAdapter by lazy {
        MobileAndDTHOperatorAdapter(
            intent.getStringExtra("typeKey") ?: ""
        ) { selectedOperator ->
            handleOperatorClick(selectedOperator)
        }
    }

    /**
     * Separate codes let onRequestPermissionsResult and onActivityResult tell the permission
     * answer and the picker result apart.
     */
    companion object {
        private const val CONTACT_PERMISSION_REQUEST_CODE = 1001
        private const val CONTACT_PICKER_REQUEST_CODE = 1002
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileAndDthoperatorBinding.inflate(layoutInflater)
        val rootView: View = binding.getRoot()
        // The screen is added into the base activity's container instead of calling
        // setContentView, so the base header area and swipe layout stay in place, with swipe
        // disabled.
        baseBinding.detailContainer.addView(rootView)
        baseBinding.swipeToRefresh.setEnabled(false)
        preferenceHelper.storeRechargeTypeKey(intent.getStringExtra("typeKey"))
        preferenceHelper.storeRechargeTypeValue(intent.getStringExtra("typeValue"))

        // These LiveData observers are bound to this activity's lifecycle, so updates reach the
        // handlers only while it is at least started.
        viewModel.uiState.observe(this) { state ->
            handleUiState(state)
        }
        viewModel.operatorsUiState.observe(this) { state ->
            handleOperatorsUiState(state)
        }
        viewModel.operatorByNumberUiState.observe(this) { state ->
            handleOperatorByNumberUiState(state)
        }

        initHeader()
        initClickListeners()
        setupRecyclerView()
    }

    private fun initHeader() {
        // Known keys map to string resources; any other key is shown raw, so "Gift" shows "Gift",
        // and a missing key leaves the title null.
        val headerName = when (intent.getStringExtra("typeKey")) {
            "Mobile" -> getString(R.string.Mobile_Operators)
            "DTH" -> getString(R.string.DTH_Operators)
            "Postpaid" -> getString(R.string.Postpaid_Operators)
            else -> intent.getStringExtra("typeKey")
        }
        binding.header.tvHeaderTitle.text = headerName

    }

    private fun initClickListeners() {
        binding.header.ivBack.setOnClickListener { handleAnimationBack(DashboardActivity()) }
        binding.header.flSupport.setOnClickListener { openSupportDialog() }
        binding.header.ivWhatsappIcon.setOnClickListener { onClickWhatsApp() }
        binding.header.ivNotificationIcon.setOnClickListener { handleRedirection(NotificationActivity()) }
        binding.etMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires only when the length is exactly 10. Typing an eleventh digit does not
                // trigger it again, but deleting back to 9 and retyping does. Text set from a
                // picked contact also passes through here.
                if (s?.length == 10) {
                    hideKeyboard()
                    viewModel.getOperatorByNumber(s.toString())
                }
            }
        })
        binding.etMobile.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawablesRelative is the end drawable. A release over it
                // opens contacts, and returning true consumes the touch. Any other
                // touch returns false, so normal editing still works.
                val drawable = binding.etMobile.compoundDrawablesRelative[2] // End drawable
                if (drawable != null) {
                    val drawableWidth = drawable.bounds.width()
                    // For example, with width 400, paddingEnd 16 and a 48 px drawable, rightBound
                    // is 336, so a release at x ≥ 336 counts. In RTL the end drawable sits on the
                    // left, so x ≤ 16 + 48 = 64 counts instead.
                    val rightBound =
                        binding.etMobile.width - binding.etMobile.paddingEnd - drawableWidth
                    val isRtl = binding.etMobile.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    if (if (isRtl) event.x <= binding.etMobile.paddingEnd + drawableWidth else event.x >= rightBound) {
                        checkContactPermission()
                        return@setOnTouchListener true
                    }
                }
            }
            false
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit, including clearing the field, is sent to the view model. Matching
                // results return through filteredOperators, which is observed in
                // setupRecyclerView.
                viewModel.searchOperators(s.toString())
            }
        })
    }

    private fun checkContactPermission() {
        // If already granted, the picker opens at once. Otherwise both rationale branches request
        // the permission with the same code, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_CONTACTS
                )
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    CONTACT_PERMISSION_REQUEST_CODE
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    CONTACT_PERMISSION_REQUEST_CODE
                )
            }
        } else {
            openContactPicker()
        }
    }

    private fun openContactPicker() {
        // Picking from the phone-number content URI returns a URI to a single phone row, which
        // onActivityResult reads.
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        startActivityForResult(intent, CONTACT_PICKER_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CONTACT_PERMISSION_REQUEST_CODE -> {
                // grantResults can be empty when the request is interrupted, so its size is
                // checked before index 0 is read.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openContactPicker()
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_CONTACTS
                    )
                ) {
                    // Permission permanently denied (Don't ask again checked)
                    showPermissionDeniedDialog()
                } else {
                    // Denied permission (but can ask again)
                    showToastMessage(getString(R.string.Permission_Denied))
                }
            }
        }
    }

    private fun showPermissionDeniedDialog() {
        // Only the action for the settings button is supplied; it sends the user to this app's
        // system details page.
        showAlertDialog(
            getString(R.string.Permission_Required),
            getString(R.string.Contact_permission_is_permanently_denied_Please_allow_permission_from_settings),
            getString(R.string.go_to_Settings),
            getString(R.string.cancel),
            {
                openAppSettings()
            }
        )
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package" scheme with this app's package name makes the settings screen open on this
        // app rather than a general list.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    private fun handleUiState(uiState: MobileAndDTHOperatorActivityViewModel.UiState) {
        handleLoading(uiState.loading)
        showErrorDialog(uiState.error)
    }

    private fun handleOperatorsUiState(uiState: MobileAndDTHOperatorActivityViewModel.OperatorsUiState) {
        // Matching ignores case, so a type of "mobile" matches the key "Mobile". If typeKey is
        // missing, no item matches and the list is empty. If operators is null, filteredOList
        // becomes null.
        filteredOList =
            uiState.operators
                ?.filter { it.type.equals(intent.getStringExtra("typeKey"), true) }

        // When the list is null this stays null: the recycler's visibility is left unchanged and
        // the not-found text is hidden.
        val isRefineListEmpty = filteredOList?.isEmpty()
        isRefineListEmpty?.let {
            binding.rvOperatorsRecycler.visibility =
                if (it) View.GONE else View.VISIBLE
        }
        binding.tvNotFound.visibility = if (isRefineListEmpty == true) View.VISIBLE else View.GONE
        if (isRefineListEmpty == false) {
            // isRefineListEmpty is false only when filteredOList was non-null, so the !! is
            // reached only with a list.
            adapter.submitFilteredList(filteredOList!!)
        }
    }

    private fun handleOperatorByNumberUiState(uiState: MobileAndDTHOperatorActivityViewModel.OperatorByNumberUiState) {
        // matchId is nullable: true opens the mobile recharge screen, false reports that no
        // operator was found, and null does nothing.
        if (uiState.matchId == true) {
            val intent = Intent(this@MobileAndDTHOperatorActivity, MobileRechargeActivity::class.java)
            // filteredOList stays null until handleOperatorsUiState runs with non-null operators,
            // so an empty list is passed in that case.
            intent.putExtra("operatorList", ArrayList(filteredOList.orEmpty()))
            intent.putExtra("selectedOperatorName", uiState.name)
            intent.putExtra("selectedOperatorId", uiState.id)
            // The number is read back from the field at launch time, trimmed of outer whitespace.
            intent.putExtra("selectedOperatorNumber", binding.etMobile.text.toString().trim())
            intent.putExtra("selectedOperatorImg", uiState.logo)


            val options = ActivityOptionsCompat.makeCustomAnimation(
                this@MobileAndDTHOperatorActivity,
                R.anim.slide_in,
                R.anim.slide_out
            ).toBundle()

            startActivity(intent, options)
        } else if (uiState.matchId == false) {
            showErrorDialog(getString(R.string.Operator_Not_Found))
        }
    }

    private fun setupRecyclerView() {
        binding.rvOperatorsRecycler.adapter = adapter
        // Only the Mobile category shows the number field that drives operator lookup; every other
        // category shows the name search field.
        if (intent.getStringExtra("typeKey") == "Mobile") {
            binding.textInputLayoutSearchMobile.visible()
            binding.textInputLayoutSearch.invisible()
        } else {
            binding.textInputLayoutSearch.visible()
            binding.textInputLayoutSearchMobile.invisible()
        }
        viewModel.filteredOperators.observe(this) { operators ->
            adapter.submitFilteredList(operators)?.let {
                if (it > 0) {
                    binding.tvNotFound.hide()
                    binding.rvOperatorsRecycler.visible()
                } else {
                    binding.rvOperatorsRecycler.hide()
                    binding.tvNotFound.visible()
                }
            }
        }
    }

    private fun handleOperatorClick(selectedOperator: OperatorDataItemResponse) {
        // Inside these apply blocks, intent still means this activity's launch intent, so the
        // balance extras are copied from it.
        val intent = when (intent.getStringExtra("typeKey")) {
            "Postpaid" -> Intent(this, PostPaidRechargeActivity::class.java).apply {
                putExtra(
                    "selectedOperatorIsFetchBillValue",
                    selectedOperator.isFetchBill
                )
                putExtra("mainBal", intent.getStringExtra("mainBal"))
                putExtra("utilityBal", intent.getStringExtra("utilityBal"))
            }

            "DTH" -> Intent(this, DTHRechargeActivity::class.java).apply {
                // The DTH path stores the operator's plan sheet link in preferences instead of
                // passing it as an extra.
                putExtra("operatorList", ArrayList(filteredOList!!))
                preferenceHelper.storePlanSheetFileLink(
                    selectedOperator.planSheetFileLink
                )
                putExtra("mainBal", intent.getStringExtra("mainBal"))
                putExtra("utilityBal", intent.getStringExtra("utilityBal"))
            }

            "Mobile" -> Intent(this, MobileRechargeActivity::class.java).apply {
                putExtra("operatorList", ArrayList(filteredOList!!))
                putExtra("mainBal", intent.getStringExtra("mainBal"))
                putExtra("utilityBal", intent.getStringExtra("utilityBal"))
            }

            else -> Intent(this, GiftCardRechargeActivity::class.java)
        }.apply {
            // These extras are added in every branch, including the gift card screen, which gets
            // nothing else.
            putExtra("selectedOperatorName", selectedOperator.name)
            putExtra("selectedOperatorId", selectedOperator.id)
            putExtra("selectedOperatorImg", selectedOperator.logo)
        }

        // Uses the same slide animation as the number-lookup path, so both ways into a recharge
        // screen look alike.
        val options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in, R.anim.slide_out).toBundle()
        startActivity(intent, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CONTACT_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            data?.data?.let { uri ->
                val cursor = contentResolver.query(uri, arrayOf("data1"), null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        var number = it.getString(it.getColumnIndex("data1"))

                        // Number -> "+91 123 456 789"

                        if (number.startsWith("+91")) {
                            // For example, "+91 98765 43210" becomes " 98765 43210", and removing
                            // spaces gives "9876543210". That is ten characters, so setting it on
                            // the field starts the operator lookup. Only the "+91" prefix and
                            // spaces are removed, so "098765 43210" gives 11 characters and no
                            // lookup.
                            number = number.substring(3);
                        }

                        val cleanedNumber = number.replace(" ", "")
                        binding.etMobile.setText(cleanedNumber)
                    }
                }
            }
        }
    }

}
