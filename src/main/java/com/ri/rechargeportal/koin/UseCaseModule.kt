package com.ri.rechargeportal.koin

import com.ri.rechargeportal.domain.profile.usecase.CacheProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetBankUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedBanksUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedProfileDetailsUseCase
import com.ri.rechargeportal.domain.profile.usecase.GetCachedStatesUseCase
import org.koin.core.module.Module
import org.koin.dsl.module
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
import com.ri.rechargeportal.domain.dthsale.usecase.GetDTHSaleUsersUseCase

val useCaseModule: Module = module {
    factory { GetBankUseCase(get()) }
    factory { GetCachedBanksUseCase(get()) }
    factory { GetCachedStatesUseCase(get()) }
    factory { GetCachedProfileDetailsUseCase(get()) }
    factory { CacheProfileDetailsUseCase(get()) }
    // Area 8: banking services
    factory { GetPancardActivationUseCase(get()) }
    factory { GetAEPSActivationUseCase(get()) }
    factory { GetAEPSBalanceEnquiryUseCase(get()) }
    factory { GetAEPSBankListUseCase(get()) }
    factory { GetAEPSMerchantRegistrationUseCase(get()) }
    factory { GetAEPSMerchantVerificationUseCase(get()) }
    factory { GetAEPSMiniStatementUseCase(get()) }
    factory { GetAEPSTransactionReceiptUseCase(get()) }
    factory { GetAEPSWithdrawalUseCase(get()) }
    factory { GetAadhaarPayUseCase(get()) }
    factory { GetCashDepositActivationUseCase(get()) }
    factory { GetCashDepositBankListUseCase(get()) }
    factory { GetCashDepositMakeTransactionUseCase(get()) }
    factory { GetCashDepositTransactionReceiptUseCase(get()) }
    factory { GetMATMActivationUseCase(get()) }
    factory { GetMATMBalanceUseCase(get()) }
    factory { GetMATMResponseUseCase(get()) }
    factory { GetMATMTransactionReceiptUseCase(get()) }
    factory { GetMATMWithdrawMoneyUseCase(get()) }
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
    factory { GetDTHSaleNewConnectionUseCase(get()) }
    factory { GetDTHSaleOperatorsUseCase(get()) }
    factory { GetDTHSaleReportUseCase(get()) }
    factory { GetDTHSaleUsersUseCase(get()) }
}
