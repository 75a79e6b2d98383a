package com.ri.rechargeportal.koin

import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetAadhaarOTPUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetAadhaarVerifyUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetPanVerifyUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetUpdateProfileDetailsUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

val useCaseModule: Module = module {
    factory { GetBankUseCase(get()) }
    factory { GetCachedBanksUseCase(get()) }
    factory { GetCachedStatesUseCase(get()) }
    factory { GetCachedProfileDetailsUseCase(get()) }
    factory { CacheProfileDetailsUseCase(get()) }
    factory { GetProfileDetailsUseCase(get()) }
    factory { GetStatesUseCase(get()) }
    factory { GetUpdateProfileDetailsUseCase(get()) }
    factory { GetPanVerifyUseCase(get()) }
    factory { GetAadhaarOTPUseCase(get()) }
    factory { GetAadhaarVerifyUseCase(get()) }
}
