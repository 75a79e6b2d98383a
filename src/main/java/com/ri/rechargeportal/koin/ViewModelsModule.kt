/*
 * Registers a Koin definition for each screen, fragment and dialog view model in the app, so
 * callers can ask Koin for one by type instead of constructing it themselves. Each entry is a
 * factory whose lambda runs only when an instance is requested. Every get() inside it asks the
 * same Koin container for one constructor argument, and Koin infers that argument's type from the
 * parameter position. The definitions share no state with each other; any sharing happens only
 * through dependencies registered elsewhere as single instances. The module has an effect only
 * after it is loaded into a started Koin application along with the modules that provide those
 * dependencies.
 */
package com.ri.rechargeportal.koin

import com.ri.rechargeportal.b2cModule.presentation.cashback.viewmodel.CashBackReportActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.OTPVerificationActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.QuickLoginActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.loginAndSignUp.viewmodel.QuickSignUpActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.profile.viewmodel.EditProfilePersonalDetailsActivityViewModel
import com.ri.rechargeportal.b2cModule.presentation.profile.viewmodel.KYCVerificationDetailsActivityViewModel
import com.ri.rechargeportal.presentation.accountledger.AccountLedgerActivityViewModel
import com.ri.rechargeportal.presentation.addfund.AddFundOnlineActivityViewModel
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSServiceActivationActivityViewModel
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSTransactionReceiptActivityViewModel
import com.ri.rechargeportal.presentation.aeps.viewmodel.AEPSWithdrawFormActivityViewModel
import com.ri.rechargeportal.presentation.bank.DrawerBankDetailsActivityViewModel
import com.ri.rechargeportal.presentation.cashDeposit.viewmodel.CashDepositServiceActivationActivityViewModel
import com.ri.rechargeportal.presentation.cashDeposit.viewmodel.CashDepositTransactionReceiptActivityViewModel
import com.ri.rechargeportal.presentation.cashDeposit.viewmodel.MakeCaseDepositActivityViewModel
import com.ri.rechargeportal.presentation.changeTpin.ChangeTPinViewModel
import com.ri.rechargeportal.presentation.changepassword.ChangePasswordViewModel
import com.ri.rechargeportal.presentation.complain.RegisterComplainActivityViewModel
import com.ri.rechargeportal.presentation.complain.RegisterComplainHistoryActivityViewModel
import com.ri.rechargeportal.presentation.contact.ContactUsActivityViewModel
import com.ri.rechargeportal.presentation.dashboard.BannerImagesViewModel
import com.ri.rechargeportal.presentation.dashboard.DashBoardAllServicesViewModel
import com.ri.rechargeportal.presentation.dashboard.MyBalanceViewModel
import com.ri.rechargeportal.presentation.dashboard.NewsViewModel
import com.ri.rechargeportal.presentation.dashboard.StartUpImageViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.AddBeneficiaryActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.DMTServiceActivationActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.DMTServiceMoneyTransferFormActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.DMTTransactionReceiptActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.MoneyTransferActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.RemitterRegistrationActivityViewModel
import com.ri.rechargeportal.presentation.dmt.viewmodel.TransferActivityViewModel
import com.ri.rechargeportal.presentation.dthsale.viewmodel.DTHSaleNewConnectionActivityViewModel
import com.ri.rechargeportal.presentation.dthsale.viewmodel.DTHSaleReportActivityViewModel
import com.ri.rechargeportal.presentation.forgotpassword.ForgotPasswordViewModel
import com.ri.rechargeportal.presentation.fundRequest.FundRequestActivityViewModel
import com.ri.rechargeportal.presentation.fundRequest.FundRequestHistoryActivityViewModel
import com.ri.rechargeportal.presentation.khatabook.viewmodel.AddAutoCreditActivityViewModel
import com.ri.rechargeportal.presentation.khatabook.viewmodel.AutoCreditActivityViewModel
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookCreditHistoryActivityViewModel
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookCreditLedgerActivityViewModel
import com.ri.rechargeportal.presentation.khatabook.viewmodel.KhataBookUserListActivityViewModel
import com.ri.rechargeportal.presentation.login.LoginViewModel
import com.ri.rechargeportal.presentation.margin.MyMarginMainActivityViewModel
import com.ri.rechargeportal.presentation.margin.MyMarginsActivityViewModel
import com.ri.rechargeportal.presentation.matm.viewmodel.MATMServiceActivationActivityViewModel
import com.ri.rechargeportal.presentation.matm.viewmodel.MATMServiceTransactionFormActivityViewModel
import com.ri.rechargeportal.presentation.matm.viewmodel.MATMTransactionReceiptActivityViewModel
import com.ri.rechargeportal.presentation.moveToBank.viewmodel.AddBankAccountActivityViewModel
import com.ri.rechargeportal.presentation.moveToBank.viewmodel.MoveToBankActivityViewModel
import com.ri.rechargeportal.presentation.movetouser.MoveToUserActivityViewModel
import com.ri.rechargeportal.presentation.movetowallet.MoveToWalletActivityViewModel
import com.ri.rechargeportal.presentation.notification.NotificationActivityViewModel
import com.ri.rechargeportal.presentation.operators.MobileAndDTHOperatorActivityViewModel
import com.ri.rechargeportal.presentation.operators.MobileAndDTHRechargeActivityViewModel
import com.ri.rechargeportal.presentation.operators.fetchbill.FetchBillActivityViewModel
import com.ri.rechargeportal.presentation.packages.ChangeUserPackagesActivityViewModel
import com.ri.rechargeportal.presentation.packages.MyPackagesActivityViewModel
import com.ri.rechargeportal.presentation.packages.PackageMarginActivityViewModel
import com.ri.rechargeportal.presentation.packages.PackagesFragmentViewModel
import com.ri.rechargeportal.presentation.pancard.viewmodel.PanCardActivationActivityViewModel
import com.ri.rechargeportal.presentation.profile.ProfileFragmentViewmodel
import com.ri.rechargeportal.presentation.profile.adhaardetails.AdharCardDetailsActivityViewModel
import com.ri.rechargeportal.presentation.profile.bankdetails.BankDetailsActivityViewModel
import com.ri.rechargeportal.presentation.profile.compnaydetails.CompanyDetailsActivityViewModel
import com.ri.rechargeportal.presentation.profile.dialog.BankDialogViewModel
import com.ri.rechargeportal.presentation.profile.dialog.StateDialogViewModel
import com.ri.rechargeportal.presentation.profile.pandetails.PanCardDetailsActivityViewModel
import com.ri.rechargeportal.presentation.profile.personaldetails.PersonalDetailsActivityViewModel
import com.ri.rechargeportal.presentation.recharge.viewmodel.MobileRechargeStatusActivityViewModel
import com.ri.rechargeportal.presentation.refer.MyReferralsActivityViewModel
import com.ri.rechargeportal.presentation.refer.ReferAndEarnActivityViewModel
import com.ri.rechargeportal.presentation.register.SignUpViewModel
import com.ri.rechargeportal.presentation.register.dialog.RegisterStateDialogViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.AEPSReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.CashDepositReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.DMTKYCReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.DMTReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.MATMReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.MarginReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.OnlineFundPaymentReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.PaymentReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.PayoutReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.RechargeReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.RechargeReportByNumberActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.ReportFragmentViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.TodaySummaryReportActivityViewModel
import com.ri.rechargeportal.presentation.report.viewmodel.WalletExchangeReportActivityViewModel
import com.ri.rechargeportal.presentation.settings.AudioLanguageSettingsActivityViewModel
import com.ri.rechargeportal.presentation.transactions.RecentTransactionsActivityViewModel
import com.ri.rechargeportal.presentation.users.AddNewUserActivityViewModel
import com.ri.rechargeportal.presentation.users.MyUsersActivityViewModel

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Typed as Module so it can be passed to the Koin startup or loadKoinModules call alongside other
 * modules. The module block only records definitions, so nothing here is constructed and no
 * dependency is checked while the app starts.
 */
val viewModelsModule: Module = module {
    // factory means Koin builds a new SignUpViewModel on every request and keeps no reference to
    // it, so two lookups yield two separate objects with separately resolved arguments. The three
    // get() calls map one to one, in order, onto the three constructor parameters.
    factory {
        SignUpViewModel(get(), get(), get())
    }
    // Each get() takes its type from the LoginViewModel constructor parameter it fills. If any of
    // those four types has no definition in the loaded modules, Koin throws when this lambda runs,
    // which is at the first lookup rather than at startup.
    factory { LoginViewModel(get(), get(), get(), get()) }
    factory { ProfileFragmentViewmodel(get(), get()) }
    factory { ReportFragmentViewModel( get()) }
    factory { ForgotPasswordViewModel( get(),get(),get()) }
    factory { ChangePasswordViewModel( get(),get()) }
    factory { ChangeTPinViewModel( get(),get(),get()) }
    // The two state dialog view models are separate definitions, so each dialog lookup builds its
    // own instance with its own single resolved argument; nothing here makes them share an object.
    factory { StateDialogViewModel(get()) }
    factory { RegisterStateDialogViewModel(get()) }
    // Seven lookups per instance. For each one, Koin returns the shared instance if that
    // dependency is defined as single, or builds a fresh one if it is a factory. Creating this
    // view model can therefore build several other objects along the way.
    factory { PersonalDetailsActivityViewModel(get(),get(),get(),get(),get(),get(),get()) }
    factory { CompanyDetailsActivityViewModel(get(),get(),get(),get(),get()) }
    factory { BankDetailsActivityViewModel(get(),get(),get(),get(),get()) }
    factory { AdharCardDetailsActivityViewModel(get(),get(),get(),get(),get(),get(),get()) }
    factory { BankDialogViewModel(get()) }
    factory { PanCardDetailsActivityViewModel(get(),get(),get()) }
    factory { BannerImagesViewModel( get()) }
    factory { MyBalanceViewModel( get(),get(),get(),get()) }
    factory { NewsViewModel( get(),get()) }
    factory { StartUpImageViewModel( get(),get()) }
    factory { MyMarginsActivityViewModel( get()) }
    factory { MyMarginMainActivityViewModel( get()) }
    // This is the only definition with no get() calls. The constructor takes no arguments, so Koin
    // simply calls it, and this lambda has no dependency that can fail to resolve.
    factory { PackagesFragmentViewModel() }
    factory { MyUsersActivityViewModel( get(),get()) }
    factory { AddNewUserActivityViewModel( get(),get(),get(),get()) }
    // Written over several lines but equivalent to the one-line entries; the last expression in
    // the lambda is the value Koin returns, here built from four resolved arguments.
    factory {
        DashBoardAllServicesViewModel( get(), get(), get(), get())
    }
    factory { MobileAndDTHOperatorActivityViewModel( get(),get(),get()) }
    factory { MobileRechargeStatusActivityViewModel( get()) }
    factory { FetchBillActivityViewModel( get()) }
    // Eight lookups per creation, which ties with AEPSWithdrawFormActivityViewModel for the most
    // in this module. Arguments are passed by position, so any change to this constructor's
    // parameter list needs a matching change to the get() calls here.
    factory { MobileAndDTHRechargeActivityViewModel( get(),get(),get(),get(),get(),get(),get(),get()) }
    factory { FundRequestActivityViewModel( get(),get()) }
    factory { FundRequestHistoryActivityViewModel( get()) }
    factory { AddFundOnlineActivityViewModel( get(),get(),get()) }
    factory { DrawerBankDetailsActivityViewModel( get()) }
    factory { AccountLedgerActivityViewModel( get()) }
    factory { RegisterComplainActivityViewModel( get()) }
    factory {
        RecentTransactionsActivityViewModel( get(), get(),get(),get())
    }
    // The order of definitions in this block does not affect resolution, because Koin finds each
    // argument by type. The report view models can therefore sit anywhere relative to the
    // dependencies they use.
    factory { RechargeReportActivityViewModel( get(),get(),get(),get(),get()) }
    factory { RegisterComplainHistoryActivityViewModel( get(),get()) }
    factory { PaymentReportActivityViewModel( get(),get(),get()) }
    factory { MarginReportActivityViewModel( get(),get(),get()) }
    factory { RechargeReportByNumberActivityViewModel( get()) }
    factory { OnlineFundPaymentReportActivityViewModel( get()) }
    factory { AutoCreditActivityViewModel( get(),get()) }
    factory { TodaySummaryReportActivityViewModel( get()) }
    factory { KhataBookUserListActivityViewModel( get(),get(),get(),get()) }
    factory { KhataBookCreditLedgerActivityViewModel( get(),get()) }
    factory { KhataBookCreditHistoryActivityViewModel( get(),get()) }
    factory { AddAutoCreditActivityViewModel( get(),get()) }
    factory { MoveToUserActivityViewModel( get(),get(),get()) }
    factory { MoveToWalletActivityViewModel( get(),get()) }
    // MyPackagesActivityViewModel and ChangeUserPackagesActivityViewModel each get their own
    // three-argument resolution. Nothing in this module ties the two together, so any data they
    // share has to come through a common dependency.
    factory { MyPackagesActivityViewModel( get(), get(),get()) }
    factory { PackageMarginActivityViewModel( get(),get()) }
    factory { AudioLanguageSettingsActivityViewModel( get()) }
    factory { ChangeUserPackagesActivityViewModel( get(),get(),get()) }
    factory { NotificationActivityViewModel( get()) }
    factory { WalletExchangeReportActivityViewModel( get()) }
    factory { ContactUsActivityViewModel( get(),get()) }
    factory { ReferAndEarnActivityViewModel( get()) }
    factory { MyReferralsActivityViewModel( get()) }
    factory { PanCardActivationActivityViewModel( get(),get()) }
    factory { AEPSServiceActivationActivityViewModel( get(),get()) }
    factory { DMTServiceActivationActivityViewModel( get(),get()) }
    factory { MATMServiceActivationActivityViewModel( get(),get()) }
    // Like the mobile and DTH recharge entry, this resolves eight arguments every time. Because
    // the factory builds a fresh object per request, any in-memory form state lasts only as long
    // as the caller keeps that instance.
    factory { AEPSWithdrawFormActivityViewModel( get(), get(),get(),get(),get(),get(),get(),get()) }
    factory { DMTServiceMoneyTransferFormActivityViewModel( get()) }
    factory { MATMServiceTransactionFormActivityViewModel( get(),get(),get(),get()) }
    factory { AEPSTransactionReceiptActivityViewModel( get()) }
    factory { MoneyTransferActivityViewModel( get(),get(),get()) }
    factory { AddBeneficiaryActivityViewModel( get(),get(),get(),get()) }
    factory { TransferActivityViewModel( get(),get(),get()) }
    factory { DMTTransactionReceiptActivityViewModel( get()) }
    factory { RemitterRegistrationActivityViewModel( get(),get()) }
    factory { MATMTransactionReceiptActivityViewModel( get()) }
    factory { DTHSaleNewConnectionActivityViewModel( get(),get()) }
    factory { DTHSaleReportActivityViewModel( get(),get()) }
    factory { AEPSReportActivityViewModel( get(),get()) }
    factory { DMTReportActivityViewModel( get(),get()) }
    factory { MATMReportActivityViewModel( get(),get()) }
    factory { AddBankAccountActivityViewModel( get(),get()) }
    factory { CashDepositServiceActivationActivityViewModel( get(),get()) }
    factory { DMTKYCReportActivityViewModel( get(),get()) }
    factory { CashDepositReportActivityViewModel( get(),get()) }
    factory { PayoutReportActivityViewModel( get()) }
    factory { CashDepositTransactionReceiptActivityViewModel( get()) }
    factory { MakeCaseDepositActivityViewModel( get(),get()) }
    // No get() in this module passes a qualifier or parameters, so each argument is resolved
    // purely by its type. A dependency registered only under a named qualifier would not be found
    // by these calls.
    factory { QuickLoginActivityViewModel( get(),get(),get()) }
    factory { OTPVerificationActivityViewModel( get(),get(),get(),get()) }
    factory { QuickSignUpActivityViewModel( get(),get(),get()) }
    factory { CashBackReportActivityViewModel( get()) }
    factory { EditProfilePersonalDetailsActivityViewModel( get(),get(),get()) }
    factory { KYCVerificationDetailsActivityViewModel( get(),get(),get(),get()) }
    // This is the last definition. A new view model is added by importing it above and adding
    // another factory entry inside this block, with one get() per constructor parameter in the
    // same order as the constructor declares them.
    factory { MoveToBankActivityViewModel( get(),get(),get(),get()) }
}
