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
}
