/*
 * Checks the online add-fund flow: which gateways are listed, the form and amount-limit checks,
 * and order creation. A valid request sets a route in addFundUiState whose type depends on the
 * gateway, and onRouted clears it before the next request. Order status is read back by order id,
 * and orders are settled on the server through a helper.
 */
package com.ri.rechargeportal.wallet

import com.ri.rechargeportal.PortalTest
import com.ri.rechargeportal.R
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineActivityViewModel
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineActivityViewModel.Route
import com.ri.rechargeportal.stub.balance
import com.ri.rechargeportal.stub.settleGatewayOrder
import com.ri.rechargeportal.stub.wallet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.component.get

class AddFundOnlineTest : PortalTest() {
    /**
     * Builds a fresh view model from the Koin container for each test.
     */
    private fun viewModel() = AddFundOnlineActivityViewModel(get(), get(), get())

    @Test
    fun onlyActiveGatewaysAreListedWithTheirMethodsAndBonus() {
        signIn()
        val vm = viewModel()
        vm.getPaymentGatewaySettings()
        waitFor { vm.uiState.value?.gateways != null }
        val gateways = vm.uiState.value!!.gateways!!
        // Only the active gateways are listed, in this order.
        assertEquals(listOf("RZP", "UPIQR"), gateways.map { it.data.details?.value })
        assertEquals(listOf("UPI", "Debit Card"), gateways[0].data.allowedMethods?.map { it.name })
        assertEquals(1, gateways[0].data.bonus?.recharge)
        assertEquals("Yes", gateways[1].data.showQRButton)
    }

    @Test
    fun aFormErrorOrAnAmountOutsideTheGatewayLimitsOpensNoGateway() {
        signIn()
        val vm = viewModel()
        // No mode and no amount set both errors at once, and no gateway order is stored.
        vm.addFundActionCall("", "Recharge", "", true, "RZP", "", null, null)
        assertEquals(R.string.please_select_payment_mode, vm.addFundUiState.value?.paymentModeErrorMessage)
        assertEquals(R.string.please_enter_valid_amount, vm.addFundUiState.value?.amountErrorMessage)
        assertTrue(server.table("gatewayOrders").isEmpty())

        // 60000 passes the form but is above the gateway's 50000 maximum, so no route is set.
        vm.addFundActionCall("UPI", "Recharge", "60000", true, "RZP", "", null, null)
        waitFor { vm.uiState.value?.error != null }
        assertEquals("Amount must be between ₹100.00 and ₹50000.00", vm.uiState.value?.error)
        assertEquals(null, vm.addFundUiState.value?.route)
    }

    @Test
    fun aGatewayOrderIsPendingUntilSettledAndAnUnpaidOneCreditsNothing() {
        signIn()
        val vm = viewModel()
        // A valid card payment creates an order and routes to checkout, with the amount given to
        // two decimals.
        vm.addFundActionCall("Debit Card", "Recharge", "1000", true, "RZP", "", null, null)
        waitFor { vm.addFundUiState.value?.route != null }
        val route = vm.addFundUiState.value?.route as Route.RazorPay
        assertEquals("1000.00", route.generatedData.orderAmount)
        vm.onRouted()

        val orderId = route.generatedData.orderID!!
        // A new order reads Pending until it is settled.
        vm.getTransactionStatus(orderId)
        waitFor { vm.uiState.value?.transactionStatus != null }
        assertEquals("Pending", vm.uiState.value?.transactionStatus?.paymentStatus)

        // A gateway with a button type routes to Route.Other, which carries that button type and a
        // payment link containing the amount.
        vm.addFundActionCall("UPI", "Utility", "500", false, "UPIQR", "PaytmButton", null, null)
        waitFor { vm.addFundUiState.value?.route != null }
        val other = vm.addFundUiState.value?.route as Route.Other
        assertEquals("PaytmButton", other.btnType)
        assertTrue(other.generatedData?.paytmUrl!!.contains("am=500.00"))
        // Settling the order as unpaid leaves the Utility balance at 1000.
        server.settleGatewayOrder(other.generatedData?.orderID!!, paid = false)
        assertEquals(1000.0, server.wallet("1001")!!.balance("Utility"), 0.001)
        // A blank mode and a zero amount fail validation.
        assertFalse(vm.validateFundInput("", "", "0", false))
    }
}
