package com.ri.rechargeportal.koin

import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import org.koin.core.module.Module
import org.koin.dsl.module
import com.ri.rechargeportal.domain.report.usecase.GetAccountLedgerUseCase
import com.ri.rechargeportal.domain.report.usecase.GetCashDepositReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetDMTKYCReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetDMTReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetMATMReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetMarginReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetPaymentReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetPayoutReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetRechargeReportUseCase
import com.ri.rechargeportal.domain.report.usecase.GetRechargeReportByNumberUseCase
import com.ri.rechargeportal.domain.report.usecase.GetReportOperatorsUseCase
import com.ri.rechargeportal.domain.report.usecase.GetReportUsersUseCase
import com.ri.rechargeportal.domain.report.usecase.GetReversePaymentUseCase
import com.ri.rechargeportal.domain.report.usecase.GetTodaySummaryUseCase
import com.ri.rechargeportal.domain.report.usecase.GetWalletExchangeReportUseCase

val useCaseModule: Module = module {
    factory { GetBankUseCase(get()) }
    factory { GetCachedBanksUseCase(get()) }
    factory { GetCachedStatesUseCase(get()) }
    factory { GetCachedProfileDetailsUseCase(get()) }
    factory { CacheProfileDetailsUseCase(get()) }
    factory { GetAccountLedgerUseCase(get()) }
    factory { GetCashDepositReportUseCase(get()) }
    factory { GetDMTKYCReportUseCase(get()) }
    factory { GetDMTReportUseCase(get()) }
    factory { GetMATMReportUseCase(get()) }
    factory { GetMarginReportUseCase(get()) }
    factory { GetPaymentReportUseCase(get()) }
    factory { GetPayoutReportUseCase(get()) }
    factory { GetRechargeReportUseCase(get()) }
    factory { GetRechargeReportByNumberUseCase(get()) }
    factory { GetReportOperatorsUseCase(get()) }
    factory { GetReportUsersUseCase(get()) }
    factory { GetReversePaymentUseCase(get()) }
    factory { GetTodaySummaryUseCase(get()) }
    factory { GetWalletExchangeReportUseCase(get()) }
}
