/*
 * Registers each data-layer mapper in Koin as a singleton, so every repository asking for a given
 * mapper class gets the same shared instance. All are built with no-argument constructors, so none
 * needs anything else from the graph and the order of these lines does not matter. Koin builds
 * each one lazily, on first request, not when the module loads.
 */
package com.ri.rechargeportal.koin

import com.ri.rechargeportal.data.operators.mapper.OperatorsMapper
import com.ri.rechargeportal.data.transactions.mapper.TransactionsMapper
import com.ri.rechargeportal.data.addfund.mapper.GenerateGatewayTransactionMapper
import com.ri.rechargeportal.data.addfund.mapper.PaymentGatewaySettingsMapper
import com.ri.rechargeportal.data.login.mapper.LoginMapper
import com.ri.rechargeportal.data.operators.mapper.roffer.ROfferMapper
import com.ri.rechargeportal.data.profile.mapper.BanksMapper
import com.ri.rechargeportal.data.profile.mapper.ProfileDetailMapper
import com.ri.rechargeportal.data.profile.mapper.StatesMapper
import com.ri.rechargeportal.data.addfund.mapper.GatewayTransactionStatusMapper
import com.ri.rechargeportal.data.fundRequest.mapper.FundRequestMapper
import com.ri.rechargeportal.data.moveToBank.mapper.MoveToBankMapper
import com.ri.rechargeportal.data.moveToWallet.mapper.ExchangeSettingsMapper
import org.koin.core.module.Module
import org.koin.dsl.module
import com.ri.rechargeportal.data.dashboard.mapper.DashboardMapper
import com.ri.rechargeportal.data.users.mapper.UsersMapper
import com.ri.rechargeportal.data.packages.mapper.PackagesMapper
import com.ri.rechargeportal.data.khatabook.mapper.KhataBookMapper
import com.ri.rechargeportal.data.banking.mapper.ReceiptMapper
import com.ri.rechargeportal.data.aeps.mapper.AEPSBankMapper
import com.ri.rechargeportal.data.cashDeposit.mapper.CashDepositBankMapper
import com.ri.rechargeportal.data.matm.mapper.MATMDataMapper
import com.ri.rechargeportal.data.dmt.mapper.DMTMapper
import com.ri.rechargeportal.data.dthsale.mapper.DTHSaleMapper
import com.ri.rechargeportal.data.report.mapper.ReportMapper

/**
 * Because one instance serves every consumer, a mapper that kept state between calls would share
 * it across all repositories that use it.
 */
val mapperModule: Module = module {
    single { GenerateGatewayTransactionMapper() }
    single { PaymentGatewaySettingsMapper() }
    single { ROfferMapper() }
    single { ProfileDetailMapper() }
    single { BanksMapper() }
    single { StatesMapper() }
    // Area 4: dashboard, contact us, refer and cashback
    single { DashboardMapper() }
    // wallet (area 7)
    single { GatewayTransactionStatusMapper() }
    single { FundRequestMapper() }
    single { MoveToBankMapper() }
    single { ExchangeSettingsMapper() }
    // area 9: users, packages, margins, KhataBook
    single { UsersMapper() }
    single { PackagesMapper() }
    single { KhataBookMapper() }
    // sign-in and passwords
    single { LoginMapper() }
    single { OperatorsMapper() }
    single { TransactionsMapper() }
    // Area 8: banking services
    single { ReceiptMapper() }
    single { AEPSBankMapper() }
    single { CashDepositBankMapper() }
    single { MATMDataMapper() }
    single { DMTMapper() }
    single { DTHSaleMapper() }
    // A mapper whose constructor threw would fail only when something first resolves it, not at
    // startup.
    single { ReportMapper() }
}
