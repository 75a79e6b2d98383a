package com.ri.rechargeportal.koin

import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import org.koin.core.module.Module
import org.koin.dsl.module
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase
import com.ri.rechargeportal.domain.users.usecase.GetAddFundUseCase
import com.ri.rechargeportal.domain.users.usecase.GetAddUserUseCase
import com.ri.rechargeportal.domain.users.usecase.GetUserStatesUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetMyPackagesUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetAddPackageUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetEditPackageUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetChangeUserPackageUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetPackageMarginsUseCase
import com.ri.rechargeportal.domain.packages.usecase.GetUpdatePackageMarginsUseCase
import com.ri.rechargeportal.domain.margin.usecase.GetMyMarginsUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetKhataBookUsersUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetGiveCreditUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetRepaymentUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetChangeCreditLimitUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetCreditHistoryUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetCreditLedgerUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetAutoCreditsUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetAddAutoCreditUseCase
import com.ri.rechargeportal.domain.khatabook.usecase.GetDeleteAutoCreditUseCase

val useCaseModule: Module = module {
    factory { GetBankUseCase(get()) }
    factory { GetCachedBanksUseCase(get()) }
    factory { GetCachedStatesUseCase(get()) }
    factory { GetCachedProfileDetailsUseCase(get()) }
    factory { CacheProfileDetailsUseCase(get()) }
    // area 9: users, packages, margins, KhataBook
    factory { GetMyUsersUseCase(get()) }
    factory { GetAddFundUseCase(get()) }
    factory { GetAddUserUseCase(get()) }
    factory { GetUserStatesUseCase(get()) }
    factory { GetMyPackagesUseCase(get()) }
    factory { GetAddPackageUseCase(get()) }
    factory { GetEditPackageUseCase(get()) }
    factory { GetChangeUserPackageUseCase(get()) }
    factory { GetPackageMarginsUseCase(get()) }
    factory { GetUpdatePackageMarginsUseCase(get()) }
    factory { GetMyMarginsUseCase(get()) }
    factory { GetKhataBookUsersUseCase(get()) }
    factory { GetGiveCreditUseCase(get()) }
    factory { GetRepaymentUseCase(get()) }
    factory { GetChangeCreditLimitUseCase(get()) }
    factory { GetCreditHistoryUseCase(get()) }
    factory { GetCreditLedgerUseCase(get()) }
    factory { GetAutoCreditsUseCase(get()) }
    factory { GetAddAutoCreditUseCase(get()) }
    factory { GetDeleteAutoCreditUseCase(get()) }
}
