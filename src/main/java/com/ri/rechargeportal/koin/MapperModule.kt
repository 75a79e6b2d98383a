package com.ri.rechargeportal.koin

import com.ri.rechargeportal.data.addfund.mapper.GenerateGatewayTransactionMapper
import com.ri.rechargeportal.data.addfund.mapper.PaymentGatewaySettingsMapper
import com.ri.rechargeportal.data.operators.mapper.roffer.ROfferMapper
import com.ri.rechargeportal.data.profile.mapper.BanksMapper
import com.ri.rechargeportal.data.profile.mapper.ProfileDetailMapper
import com.ri.rechargeportal.data.profile.mapper.StatesMapper
import org.koin.core.module.Module
import org.koin.dsl.module
import com.ri.rechargeportal.data.banking.mapper.ReceiptMapper
import com.ri.rechargeportal.data.aeps.mapper.AEPSBankMapper
import com.ri.rechargeportal.data.cashDeposit.mapper.CashDepositBankMapper
import com.ri.rechargeportal.data.matm.mapper.MATMDataMapper
import com.ri.rechargeportal.data.dmt.mapper.DMTMapper
import com.ri.rechargeportal.data.dthsale.mapper.DTHSaleMapper

val mapperModule: Module = module {
    single { GenerateGatewayTransactionMapper() }
    single { PaymentGatewaySettingsMapper() }
    single { ROfferMapper() }
    single { ProfileDetailMapper() }
    single { BanksMapper() }
    single { StatesMapper() }
    // Area 8: banking services
    single { ReceiptMapper() }
    single { AEPSBankMapper() }
    single { CashDepositBankMapper() }
    single { MATMDataMapper() }
    single { DMTMapper() }
    single { DTHSaleMapper() }
}
