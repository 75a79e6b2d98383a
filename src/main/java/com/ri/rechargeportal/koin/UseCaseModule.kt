package com.ri.rechargeportal.koin

import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import org.koin.core.module.Module
import org.koin.dsl.module
import com.ri.rechargeportal.domain.dashboard.usecase.GetMyBalanceUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetTodayQuickSummaryUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetBannerImagesUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetNewsUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetStartUpImageUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetAllServicesUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetCachedServicesUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetDefaultSettingsUseCase
import com.ri.rechargeportal.domain.dashboard.usecase.GetCertificateUseCase
import com.ri.rechargeportal.domain.contactUs.usecase.GetContactUsUseCase
import com.ri.rechargeportal.domain.refer.usecase.GetReferAndEarnUseCase
import com.ri.rechargeportal.domain.refer.usecase.GetMyReferralsUseCase
import com.ri.rechargeportal.domain.refer.usecase.GetCashBackReportUseCase

val useCaseModule: Module = module {
    factory { GetBankUseCase(get()) }
    factory { GetCachedBanksUseCase(get()) }
    factory { GetCachedStatesUseCase(get()) }
    factory { GetCachedProfileDetailsUseCase(get()) }
    factory { CacheProfileDetailsUseCase(get()) }
    // Area 4: dashboard, contact us, refer and cashback
    factory { GetMyBalanceUseCase(get()) }
    factory { GetTodayQuickSummaryUseCase(get()) }
    factory { GetBannerImagesUseCase(get()) }
    factory { GetNewsUseCase(get()) }
    factory { GetStartUpImageUseCase(get()) }
    factory { GetAllServicesUseCase(get()) }
    factory { GetCachedServicesUseCase(get()) }
    factory { GetDefaultSettingsUseCase(get()) }
    factory { GetCertificateUseCase(get()) }
    factory { GetContactUsUseCase(get()) }
    factory { GetReferAndEarnUseCase(get()) }
    factory { GetMyReferralsUseCase(get()) }
    factory { GetCashBackReportUseCase(get()) }
}
