/*
 * Registers the app's use cases, each as a Koin factory whose single constructor argument is
 * filled by get(). Koin matches get() against the parameter's declared type, so each use case
 * needs one definition of that type in a loaded module. If none exists, the failure appears when
 * the use case is first requested, not when this module loads. Factories build a new object on
 * every injection, so a use case carries no state from one request to the next. The dependencies
 * they receive keep whatever lifetime their own definitions give them. The section comments only
 * aid reading; definition order has no effect.
 */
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
import com.ri.rechargeportal.domain.profile.usecase.GetAadhaarOTPUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetAadhaarVerifyUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import com.ri.rechargeportal.domain.addfund.usecase.GetPaymentGatewaySettingsUseCase
import com.ri.rechargeportal.domain.addfund.usecase.GetGenerateGatewayTransactionUseCase
import com.ri.rechargeportal.domain.addfund.usecase.GetGatewayTransactionStatusUseCase
import com.ri.rechargeportal.domain.fundRequest.usecase.GetAdminBanksUseCase
import com.ri.rechargeportal.domain.fundRequest.usecase.GetFundRequestUseCase
import com.ri.rechargeportal.domain.fundRequest.usecase.GetFundRequestHistoryUseCase
import com.ri.rechargeportal.domain.moveToBank.usecase.GetUserBankAccountsUseCase
import com.ri.rechargeportal.domain.moveToBank.usecase.GetAddBankAccountUseCase
import com.ri.rechargeportal.domain.moveToBank.usecase.GetDeleteBankAccountUseCase
import com.ri.rechargeportal.domain.moveToBank.usecase.GetPayoutBanksUseCase
import com.ri.rechargeportal.domain.moveToBank.usecase.GetPayoutTransferUseCase
import com.ri.rechargeportal.domain.moveToUser.usecase.GetMoveToUserOTPUseCase
import com.ri.rechargeportal.domain.moveToUser.usecase.GetVerifyMoveToUserOTPUseCase
import com.ri.rechargeportal.domain.moveToUser.usecase.GetMoveToUserTransferUseCase
import com.ri.rechargeportal.domain.moveToWallet.usecase.GetExchangeSettingsUseCase
import com.ri.rechargeportal.domain.moveToWallet.usecase.GetMoveToWalletUseCase
import com.ri.rechargeportal.domain.register.usecase.GetSignUpUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetPanVerifyUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetStatesUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetUpdateProfileDetailsUseCase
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
import com.ri.rechargeportal.domain.users.usecase.GetMyUsersUseCase
import com.ri.rechargeportal.domain.users.usecase.GetAddFundUseCase
import com.ri.rechargeportal.domain.users.usecase.GetAddUserUseCase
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
import com.ri.rechargeportal.domain.pancard.usecase.GetPancardActivationUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSActivationUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSBalanceEnquiryUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSBankListUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSMerchantRegistrationUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSMerchantVerificationUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSMiniStatementUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSTransactionReceiptUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAEPSWithdrawalUseCase
import com.ri.rechargeportal.domain.aeps.usecase.GetAadhaarPayUseCase
import com.ri.rechargeportal.domain.cashDeposit.usecase.GetCashDepositActivationUseCase
import com.ri.rechargeportal.domain.cashDeposit.usecase.GetCashDepositBankListUseCase
import com.ri.rechargeportal.domain.cashDeposit.usecase.GetCashDepositMakeTransactionUseCase
import com.ri.rechargeportal.domain.cashDeposit.usecase.GetCashDepositTransactionReceiptUseCase
import com.ri.rechargeportal.domain.matm.usecase.GetMATMActivationUseCase
import com.ri.rechargeportal.domain.matm.usecase.GetMATMBalanceUseCase
import com.ri.rechargeportal.domain.matm.usecase.GetMATMResponseUseCase
import com.ri.rechargeportal.domain.matm.usecase.GetMATMTransactionReceiptUseCase
import com.ri.rechargeportal.domain.matm.usecase.GetMATMWithdrawMoneyUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetAddBeneficiaryUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetBeneficiaryListUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTActivationUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTBanksUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTCheckMarginUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTTransactionReceiptUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTTransferOTPUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDMTTransferUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetDeleteBeneficiaryUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetRegisterRemitterWithKYCUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetRegisterRemitterWithOTPUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetRemitterDetailsUseCase
import com.ri.rechargeportal.domain.dmt.usecase.GetVerifyBeneficiaryUseCase
import com.ri.rechargeportal.domain.dthsale.usecase.GetDTHSaleNewConnectionUseCase
import com.ri.rechargeportal.domain.dthsale.usecase.GetDTHSaleOperatorsUseCase
import com.ri.rechargeportal.domain.dthsale.usecase.GetDTHSaleReportUseCase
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
import com.ri.rechargeportal.domain.report.usecase.GetReversePaymentUseCase
import com.ri.rechargeportal.domain.report.usecase.GetTodaySummaryUseCase
import com.ri.rechargeportal.domain.report.usecase.GetWalletExchangeReportUseCase

/**
 * Each use case class appears in exactly one factory below, so a lookup by that class within this
 * module never has two candidates.
 */
val useCaseModule: Module = module {
    // These five profile and cache factories come before any section comment but are resolved
    // exactly like the rest: one argument, looked up by the constructor's parameter type.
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
    // wallet (area 7)
    factory { GetPaymentGatewaySettingsUseCase(get()) }
    factory { GetGenerateGatewayTransactionUseCase(get()) }
    factory { GetGatewayTransactionStatusUseCase(get()) }
    factory { GetAdminBanksUseCase(get()) }
    factory { GetFundRequestUseCase(get()) }
    factory { GetFundRequestHistoryUseCase(get()) }
    // Adding a second parameter to a use case constructor requires a second get() here. Because
    // each factory calls the constructor directly, a mismatch fails to compile rather than at
    // runtime.
    factory { GetUserBankAccountsUseCase(get()) }
    factory { GetAddBankAccountUseCase(get()) }
    factory { GetDeleteBankAccountUseCase(get()) }
    factory { GetPayoutBanksUseCase(get()) }
    factory { GetPayoutTransferUseCase(get()) }
    factory { GetMoveToUserOTPUseCase(get()) }
    factory { GetVerifyMoveToUserOTPUseCase(get()) }
    factory { GetMoveToUserTransferUseCase(get()) }
    factory { GetExchangeSettingsUseCase(get()) }
    factory { GetMoveToWalletUseCase(get()) }
    // area 9: users, packages, margins, KhataBook
    factory { GetMyUsersUseCase(get()) }
    factory { GetAddFundUseCase(get()) }
    factory { GetAddUserUseCase(get()) }
    factory { GetMyPackagesUseCase(get()) }
    factory { GetAddPackageUseCase(get()) }
    factory { GetEditPackageUseCase(get()) }
    factory { GetChangeUserPackageUseCase(get()) }
    factory { GetPackageMarginsUseCase(get()) }
    factory { GetUpdatePackageMarginsUseCase(get()) }
    factory { GetMyMarginsUseCase(get()) }
    // Nine KhataBook factories follow. Each new instance repeats its get() lookup, which is cheap
    // when the dependency is itself a single.
    factory { GetKhataBookUsersUseCase(get()) }
    factory { GetGiveCreditUseCase(get()) }
    factory { GetRepaymentUseCase(get()) }
    factory { GetChangeCreditLimitUseCase(get()) }
    factory { GetCreditHistoryUseCase(get()) }
    factory { GetCreditLedgerUseCase(get()) }
    factory { GetAutoCreditsUseCase(get()) }
    factory { GetAddAutoCreditUseCase(get()) }
    factory { GetDeleteAutoCreditUseCase(get()) }
    // sign-in and passwords
    factory { GetLoginUseCase(get()) }
    factory { GetVerifyOTPUseCase(get()) }
    // GetQuickLoginUseCase and GetQuickSignUpUseCase come from the b2cModule package but are
    // registered in this same module, so they resolve the same way as the rest.
    factory { GetQuickLoginUseCase(get()) }
    factory { GetQuickSignUpUseCase(get()) }
    factory { GetSendOTPUseCase(get()) }
    factory { GetResendOTPUseCase(get()) }
    factory { GetForgotPasswordUseCase(get()) }
    factory { GetChangePasswordUseCase(get()) }
    factory { GetChangeTPinUseCase(get()) }
    factory { GetForgotTPinUseCase(get()) }
    factory { GetSignUpUseCase(get()) }
    factory { GetProfileDetailsUseCase(get()) }
    factory { GetStatesUseCase(get()) }
    factory { GetUpdateProfileDetailsUseCase(get()) }
    factory { GetPanVerifyUseCase(get()) }
    factory { GetAadhaarOTPUseCase(get()) }
    factory { GetAadhaarVerifyUseCase(get()) }
    // The operator use cases come from operators.usecase and its subpackages. The package changes
    // only the import, not how Koin resolves them.
    factory { GetOperatorsUseCase(get()) }
    factory { GetOperatorByNumberUseCase(get()) }
    factory { GetROffersUseCase(get()) }
    factory { GetViewPlansUseCase(get()) }
    factory { GetCheckDetailsUseCase(get()) }
    factory { GetDTHHeavyRefreshUseCase(get()) }
    factory { GetDTHViewPlansUseCase(get()) }
    factory { GetFetchBillUseCase(get()) }
    factory { GetMakeRechargeUseCase(get()) }
    // GetRechargeDetailsUseCase sits in recharge.usecase, separate from GetMakeRechargeUseCase in
    // operators.usecase.recharge. Both are distinct types with their own factory.
    factory { GetRechargeDetailsUseCase(get()) }
    factory { GetRecentTransactionsUseCase(get()) }
    factory { GetCountriesUseCase(get()) }
    factory { GetMakeComplainUseCase(get()) }
    factory { GetComplainHistoryUseCase(get()) }
    // Area 8: banking services
    factory { GetPancardActivationUseCase(get()) }
    // Nine AEPS-related factories, ending with GetAadhaarPayUseCase, each return a separate
    // instance per injection even when one screen injects several of them.
    factory { GetAEPSActivationUseCase(get()) }
    factory { GetAEPSBalanceEnquiryUseCase(get()) }
    factory { GetAEPSBankListUseCase(get()) }
    factory { GetAEPSMerchantRegistrationUseCase(get()) }
    factory { GetAEPSMerchantVerificationUseCase(get()) }
    factory { GetAEPSMiniStatementUseCase(get()) }
    factory { GetAEPSTransactionReceiptUseCase(get()) }
    factory { GetAEPSWithdrawalUseCase(get()) }
    factory { GetAadhaarPayUseCase(get()) }
    // Cash deposit and MATM factories follow the same one-argument pattern; their argument types
    // come from each use case's constructor.
    factory { GetCashDepositActivationUseCase(get()) }
    factory { GetCashDepositBankListUseCase(get()) }
    factory { GetCashDepositMakeTransactionUseCase(get()) }
    factory { GetCashDepositTransactionReceiptUseCase(get()) }
    factory { GetMATMActivationUseCase(get()) }
    factory { GetMATMBalanceUseCase(get()) }
    factory { GetMATMResponseUseCase(get()) }
    factory { GetMATMTransactionReceiptUseCase(get()) }
    factory { GetMATMWithdrawMoneyUseCase(get()) }
    // Thirteen DMT factories. A screen that uses several of them gets independent instances, each
    // with its dependency resolved separately.
    factory { GetAddBeneficiaryUseCase(get()) }
    factory { GetBeneficiaryListUseCase(get()) }
    factory { GetDMTActivationUseCase(get()) }
    factory { GetDMTBanksUseCase(get()) }
    factory { GetDMTCheckMarginUseCase(get()) }
    factory { GetDMTTransactionReceiptUseCase(get()) }
    factory { GetDMTTransferOTPUseCase(get()) }
    factory { GetDMTTransferUseCase(get()) }
    factory { GetDeleteBeneficiaryUseCase(get()) }
    factory { GetRegisterRemitterWithKYCUseCase(get()) }
    factory { GetRegisterRemitterWithOTPUseCase(get()) }
    factory { GetRemitterDetailsUseCase(get()) }
    factory { GetVerifyBeneficiaryUseCase(get()) }
    // DTH sale use cases come from their own dthsale.usecase package and are unrelated to the DTH
    // plan and heavy-refresh use cases registered earlier.
    factory { GetDTHSaleNewConnectionUseCase(get()) }
    factory { GetDTHSaleOperatorsUseCase(get()) }
    factory { GetDTHSaleReportUseCase(get()) }
    // Fourteen report factories close the module. GetAccountLedgerUseCase is the one the
    // account-ledger view model takes through its constructor.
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
    factory { GetReversePaymentUseCase(get()) }
    factory { GetTodaySummaryUseCase(get()) }
    factory { GetWalletExchangeReportUseCase(get()) }
}
