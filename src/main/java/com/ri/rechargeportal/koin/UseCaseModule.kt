package com.ri.rechargeportal.koin

import com.ri.rechargeportal.domain.operators.usecase.GetOperatorsUseCase
import com.ri.rechargeportal.domain.operators.usecase.GetOperatorByNumberUseCase
import com.ri.rechargeportal.domain.operators.usecase.roffer.GetROffersUseCase
import com.ri.rechargeportal.domain.operators.usecase.viewPlans.GetViewPlansUseCase
import com.ri.rechargeportal.domain.operators.usecase.checkDetails.GetCheckDetailsUseCase
import com.ri.rechargeportal.domain.operators.usecase.heavyRefresh.GetDTHHeavyRefreshUseCase
import com.ri.rechargeportal.domain.operators.usecase.dthPlans.GetDTHViewPlansUseCase
import com.ri.rechargeportal.domain.operators.usecase.fetchBill.GetFetchBillUseCase
import com.ri.rechargeportal.domain.operators.usecase.recharge.GetMakeRechargeUseCase
import com.ri.rechargeportal.domain.recharge.usecase.GetRechargeDetailsUseCase
import com.ri.rechargeportal.domain.transactions.usecase.GetRecentTransactionsUseCase
import com.ri.rechargeportal.domain.transactions.usecase.GetCountriesUseCase
import com.ri.rechargeportal.domain.transactions.usecase.GetMakeComplainUseCase
import com.ri.rechargeportal.domain.transactions.usecase.GetComplainHistoryUseCase
import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

val useCaseModule: Module = module {
    factory { GetBankUseCase(get()) }
    factory { GetCachedBanksUseCase(get()) }
    factory { GetCachedStatesUseCase(get()) }
    factory { GetCachedProfileDetailsUseCase(get()) }
    factory { CacheProfileDetailsUseCase(get()) }
    factory { GetOperatorsUseCase(get()) }
    factory { GetOperatorByNumberUseCase(get()) }
    factory { GetROffersUseCase(get()) }
    factory { GetViewPlansUseCase(get()) }
    factory { GetCheckDetailsUseCase(get()) }
    factory { GetDTHHeavyRefreshUseCase(get()) }
    factory { GetDTHViewPlansUseCase(get()) }
    factory { GetFetchBillUseCase(get()) }
    factory { GetMakeRechargeUseCase(get()) }
    factory { GetRechargeDetailsUseCase(get()) }
    factory { GetRecentTransactionsUseCase(get()) }
    factory { GetCountriesUseCase(get()) }
    factory { GetMakeComplainUseCase(get()) }
    factory { GetComplainHistoryUseCase(get()) }
}
