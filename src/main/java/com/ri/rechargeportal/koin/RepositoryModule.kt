package com.ri.rechargeportal.koin

import com.ri.rechargeportal.data.profile.repository.BankRepositoryImpl
import com.ri.rechargeportal.data.profile.repository.CachedProfileDetailsRepositoryImpl
import com.ri.rechargeportal.data.profile.repository.ProfileDetailsRepositoryImpl
import com.ri.rechargeportal.data.profile.repository.StateRepositoryImpl
import com.ri.rechargeportal.data.profile.repository.UpdateProfileDetailsRepositoryImpl
import com.ri.rechargeportal.data.register.repository.SignUpRepositoryImpl
import com.ri.rechargeportal.domain.profile.repository.BankRepository
import com.ri.rechargeportal.domain.profile.repository.CachedProfileDetailsRepository
import com.ri.rechargeportal.domain.profile.repository.ProfileDetailsRepository
import com.ri.rechargeportal.domain.profile.repository.StateRepository
import com.ri.rechargeportal.domain.profile.repository.UpdateProfileDetailsRepository
import com.ri.rechargeportal.domain.register.repository.SignUpRepository
import org.koin.core.module.Module
import org.koin.dsl.module
import com.ri.rechargeportal.data.report.repository.ReportRepositoryImpl
import com.ri.rechargeportal.domain.report.repository.ReportRepository

/**
 * Singletons: the bank, state and profile repositories hold the caches every screen shares.
 */
val repositoryModule: Module = module {
    single<SignUpRepository> { SignUpRepositoryImpl(get()) }
    single<CachedProfileDetailsRepository> { CachedProfileDetailsRepositoryImpl() }
    single<ProfileDetailsRepository> { ProfileDetailsRepositoryImpl(get(), get(), get(), get()) }
    single<UpdateProfileDetailsRepository> { UpdateProfileDetailsRepositoryImpl(get()) }
    single<BankRepository> { BankRepositoryImpl(get(), get(), get()) }
    single<StateRepository> { StateRepositoryImpl(get(), get(), get()) }
    single<ReportRepository> { ReportRepositoryImpl(get(), get(), get()) }
}
