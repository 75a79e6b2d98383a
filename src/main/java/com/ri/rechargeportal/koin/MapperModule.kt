package com.ri.rechargeportal.koin

import com.ri.rechargeportal.data.addfund.mapper.GenerateGatewayTransactionMapper
import com.ri.rechargeportal.data.addfund.mapper.PaymentGatewaySettingsMapper
import com.ri.rechargeportal.data.operators.mapper.roffer.ROfferMapper
import com.ri.rechargeportal.data.profile.mapper.BanksMapper
import com.ri.rechargeportal.data.profile.mapper.ProfileDetailMapper
import com.ri.rechargeportal.data.profile.mapper.StatesMapper
import org.koin.core.module.Module
import org.koin.dsl.module
import com.ri.rechargeportal.data.report.mapper.ReportMapper

val mapperModule: Module = module {
    single { GenerateGatewayTransactionMapper() }
    single { PaymentGatewaySettingsMapper() }
    single { ROfferMapper() }
    single { ProfileDetailMapper() }
    single { BanksMapper() }
    single { StatesMapper() }
    single { ReportMapper() }
}
