/*
 * Binds each domain repository interface to its data-layer implementation as a Koin singleton.
 * Each get() inside a constructor call is resolved by that parameter's type when the repository is
 * first requested, so every such type must be registered in a module loaded into the same Koin
 * application, or resolution fails at runtime rather than at build time. Declaration order inside
 * the module does not matter, since nothing is built until asked for. Because every binding is
 * single, any state a repository keeps lasts as long as the Koin container.
 */
package com.ri.rechargeportal.koin

import com.ri.rechargeportal.data.login.repository.LoginRepositoryImpl
import com.ri.rechargeportal.data.password.repository.PasswordRepositoryImpl
import com.ri.rechargeportal.data.operators.repository.OperatorsRepositoryImpl
import com.ri.rechargeportal.data.transactions.repository.TransactionsRepositoryImpl
import com.ri.rechargeportal.domain.operators.repository.OperatorsRepository
import com.ri.rechargeportal.domain.transactions.repository.TransactionsRepository
import com.ri.rechargeportal.data.profile.repository.BankRepositoryImpl
import com.ri.rechargeportal.data.profile.repository.CachedProfileDetailsRepositoryImpl
import com.ri.rechargeportal.data.profile.repository.KYCRepositoryImpl
import com.ri.rechargeportal.data.profile.repository.ProfileDetailsRepositoryImpl
import com.ri.rechargeportal.data.profile.repository.StateRepositoryImpl
import com.ri.rechargeportal.data.profile.repository.UpdateProfileDetailsRepositoryImpl
import com.ri.rechargeportal.data.register.repository.SignUpRepositoryImpl
import com.ri.rechargeportal.domain.login.repository.LoginRepository
import com.ri.rechargeportal.domain.password.repository.PasswordRepository
import com.ri.rechargeportal.domain.profile.repository.BankRepository
import com.ri.rechargeportal.domain.profile.repository.CachedProfileDetailsRepository
import com.ri.rechargeportal.domain.profile.repository.KYCRepository
import com.ri.rechargeportal.domain.profile.repository.ProfileDetailsRepository
import com.ri.rechargeportal.domain.profile.repository.StateRepository
import com.ri.rechargeportal.domain.profile.repository.UpdateProfileDetailsRepository
import com.ri.rechargeportal.domain.register.repository.SignUpRepository
import com.ri.rechargeportal.data.addfund.repository.AddFundRepositoryImpl
import com.ri.rechargeportal.data.fundRequest.repository.FundRequestRepositoryImpl
import com.ri.rechargeportal.data.moveToBank.repository.MoveToBankRepositoryImpl
import com.ri.rechargeportal.data.moveToUser.repository.MoveToUserRepositoryImpl
import com.ri.rechargeportal.data.moveToWallet.repository.MoveToWalletRepositoryImpl
import com.ri.rechargeportal.domain.addfund.repository.AddFundRepository
import com.ri.rechargeportal.domain.fundRequest.repository.FundRequestRepository
import com.ri.rechargeportal.domain.moveToBank.repository.MoveToBankRepository
import com.ri.rechargeportal.domain.moveToUser.repository.MoveToUserRepository
import com.ri.rechargeportal.domain.moveToWallet.repository.MoveToWalletRepository
import org.koin.core.module.Module
import org.koin.dsl.module
import com.ri.rechargeportal.data.dashboard.repository.DashboardRepositoryImpl
import com.ri.rechargeportal.data.contactUs.repository.ContactUsRepositoryImpl
import com.ri.rechargeportal.data.refer.repository.ReferRepositoryImpl
import com.ri.rechargeportal.domain.dashboard.repository.DashboardRepository
import com.ri.rechargeportal.domain.contactUs.repository.ContactUsRepository
import com.ri.rechargeportal.domain.refer.repository.ReferRepository
import com.ri.rechargeportal.data.users.repository.UsersRepositoryImpl
import com.ri.rechargeportal.data.packages.repository.PackagesRepositoryImpl
import com.ri.rechargeportal.data.margin.repository.MarginRepositoryImpl
import com.ri.rechargeportal.data.khatabook.repository.KhataBookRepositoryImpl
import com.ri.rechargeportal.domain.users.repository.UsersRepository
import com.ri.rechargeportal.domain.packages.repository.PackagesRepository
import com.ri.rechargeportal.domain.margin.repository.MarginRepository
import com.ri.rechargeportal.domain.khatabook.repository.KhataBookRepository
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
import com.ri.rechargeportal.data.report.repository.ReportRepositoryImpl
import com.ri.rechargeportal.domain.report.repository.ReportRepository

/**
 * Singletons: the bank, state and profile repositories hold the caches every screen shares.
 */
val repositoryModule: Module = module {
    // Only SignUpRepository is bound here, so asking Koin for SignUpRepositoryImpl by its own
    // class finds no definition.
    single<SignUpRepository> { SignUpRepositoryImpl(get()) }
    // Built with no arguments, so it depends on nothing in the graph; turning this single into a
    // factory would hand each caller a new, empty instance.
    single<CachedProfileDetailsRepository> { CachedProfileDetailsRepositoryImpl() }
    // If two of its four parameters share a type, both receive the same singleton, because get()
    // resolves purely by type.
    single<ProfileDetailsRepository> { ProfileDetailsRepositoryImpl(get(), get(), get(), get()) }
    // Takes one dependency; as a single, each class that injects UpdateProfileDetailsRepository
    // holds this same object.
    single<UpdateProfileDetailsRepository> { UpdateProfileDetailsRepositoryImpl(get()) }
    // The bank and state repositories take three dependencies each; their shared state depends on
    // staying single rather than factory.
    single<BankRepository> { BankRepositoryImpl(get(), get(), get()) }
    single<StateRepository> { StateRepositoryImpl(get(), get(), get()) }
    // Area 4: dashboard, contact us, refer and cashback
    single<DashboardRepository> { DashboardRepositoryImpl(get(), get(), get()) }
    // Two dependencies, each resolved by the constructor parameter's type.
    single<ContactUsRepository> { ContactUsRepositoryImpl(get(), get()) }
    // Any class asking Koin for ReferRepository receives this one instance, built with two
    // dependencies.
    single<ReferRepository> { ReferRepositoryImpl(get(), get()) }
    // wallet (area 7)
    single<FundRequestRepository> { FundRequestRepositoryImpl(get(), get(), get()) }
    // Five dependencies; adding a constructor parameter without a matching get() here stops the
    // call from compiling, unless that parameter has a default.
    single<AddFundRepository> { AddFundRepositoryImpl(get(), get(), get(), get(), get()) }
    single<MoveToBankRepository> { MoveToBankRepositoryImpl(get(), get(), get()) }
    // Two dependencies, where the other wallet repositories take three.
    single<MoveToUserRepository> { MoveToUserRepositoryImpl(get(), get()) }
    single<MoveToWalletRepository> { MoveToWalletRepositoryImpl(get(), get(), get()) }
    // area 9: users, packages, margins, KhataBook
    single<UsersRepository> { UsersRepositoryImpl(get(), get(), get()) }
    // Five get() calls, matched to the constructor's parameters in order and resolved by each
    // parameter's type.
    single<PackagesRepository> { PackagesRepositoryImpl(get(), get(), get(), get(), get()) }
    single<MarginRepository> { MarginRepositoryImpl(get(), get(), get()) }
    // Four dependencies, all resolved when KhataBookRepository is first requested, not when the
    // module loads.
    single<KhataBookRepository> { KhataBookRepositoryImpl(get(), get(), get(), get()) }
    // sign-in and passwords
    single<LoginRepository> { LoginRepositoryImpl(get(), get(), get()) }
    single<PasswordRepository> { PasswordRepositoryImpl(get(), get(), get()) }
    // Two dependencies; like every binding here, only the KYCRepository interface is registered.
    single<KYCRepository> { KYCRepositoryImpl(get(), get()) }
    // Four dependencies, resolved together the first time OperatorsRepository is requested.
    single<OperatorsRepository> { OperatorsRepositoryImpl(get(), get(), get(), get()) }
    // Any class that Koin builds with a TransactionsRepository, such as the complaint or recent
    // transaction use cases, holds this same instance.
    single<TransactionsRepository> { TransactionsRepositoryImpl(get(), get(), get()) }
    // Area 8: banking services
    single<AEPSRepository> { AEPSRepositoryImpl(get(), get(), get(), get()) }
    single<CashDepositRepository> { CashDepositRepositoryImpl(get(), get(), get(), get()) }
    single<MATMRepository> { MATMRepositoryImpl(get(), get(), get(), get()) }
    single<DMTRepository> { DMTRepositoryImpl(get(), get(), get(), get()) }
    // Two dependencies, where the other banking repositories around it take three or four.
    single<PanCardRepository> { PanCardRepositoryImpl(get(), get()) }
    single<DTHSaleRepository> { DTHSaleRepositoryImpl(get(), get(), get()) }
    // Three dependencies; every report use case that Koin builds with a ReportRepository shares
    // this one instance.
    single<ReportRepository> { ReportRepositoryImpl(get(), get(), get()) }
}
