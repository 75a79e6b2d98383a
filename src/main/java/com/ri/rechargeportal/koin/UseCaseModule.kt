package com.ri.rechargeportal.koin

import com.ri.rechargeportal.b2cModule.domain.usecase.GetQuickLoginUseCase
import com.ri.rechargeportal.b2cModule.domain.usecase.GetQuickSignUpUseCase
import com.ri.rechargeportal.domain.login.usecase.GetLoginUseCase
import com.ri.rechargeportal.domain.login.usecase.GetVerifyOTPUseCase
import com.ri.rechargeportal.domain.password.usecase.GetChangePasswordUseCase
import com.ri.rechargeportal.domain.password.usecase.GetChangeTPinUseCase
import com.ri.rechargeportal.domain.password.usecase.GetForgotPasswordUseCase
import com.ri.rechargeportal.domain.password.usecase.GetForgotTPinUseCase
import com.ri.rechargeportal.domain.password.usecase.GetResendOTPUseCase
import com.ri.rechargeportal.domain.password.usecase.GetSendOTPUseCase
import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import com.ri.rechargeportal.domain.register.usecase.GetRegisterStatesUseCase
import com.ri.rechargeportal.domain.register.usecase.GetSignUpUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

val useCaseModule: Module = module {
    factory { GetBankUseCase(get()) }
    factory { GetCachedBanksUseCase(get()) }
    factory { GetCachedStatesUseCase(get()) }
    factory { GetCachedProfileDetailsUseCase(get()) }
    factory { CacheProfileDetailsUseCase(get()) }
    // sign-in and passwords
    factory { GetLoginUseCase(get()) }
    factory { GetVerifyOTPUseCase(get()) }
    factory { GetQuickLoginUseCase(get()) }
    factory { GetQuickSignUpUseCase(get()) }
    factory { GetSendOTPUseCase(get()) }
    factory { GetResendOTPUseCase(get()) }
    factory { GetForgotPasswordUseCase(get()) }
    factory { GetChangePasswordUseCase(get()) }
    factory { GetChangeTPinUseCase(get()) }
    factory { GetForgotTPinUseCase(get()) }
    factory { GetSignUpUseCase(get()) }
    factory { GetRegisterStatesUseCase(get()) }
}
