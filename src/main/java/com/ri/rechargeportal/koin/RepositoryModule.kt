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
import com.ri.rechargeportal.data.aeps.repository.AEPSRepositoryImpl
import com.ri.rechargeportal.domain.aeps.repository.AEPSRepository
import com.ri.rechargeportal.data.cashDeposit.repository.CashDepositRepositoryImpl
import com.ri.rechargeportal.domain.cashDeposit.repository.CashDepositRepository
import com.ri.rechargeportal.data.matm.repository.MATMRepositoryImpl
import com.ri.rechargeportal.domain.matm.repository.MATMRepository
import com.ri.rechargeportal.data.dmt.repository.DMTRepositoryImpl
import com.ri.rechargeportal.domain.dmt.repository.DMTRepository
import com.ri.rechargeportal.data.pancard.repository.PanCardRepositoryImpl
import com.ri.rechargeportal.domain.pancard.repository.PanCardRepository
import com.ri.rechargeportal.data.dthsale.repository.DTHSaleRepositoryImpl
import com.ri.rechargeportal.domain.dthsale.repository.DTHSaleRepository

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
    // Area 8: banking services
    single<AEPSRepository> { AEPSRepositoryImpl(get(), get(), get(), get()) }
    single<CashDepositRepository> { CashDepositRepositoryImpl(get(), get(), get(), get()) }
    single<MATMRepository> { MATMRepositoryImpl(get(), get(), get(), get()) }
    single<DMTRepository> { DMTRepositoryImpl(get(), get(), get(), get()) }
    single<PanCardRepository> { PanCardRepositoryImpl(get(), get()) }
    single<DTHSaleRepository> { DTHSaleRepositoryImpl(get(), get(), get()) }
}
