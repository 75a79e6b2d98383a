package com.ri.rechargeportal.domain.report.usecase

import com.ri.rechargeportal.domain.users.model.MyUserItem
import com.ri.rechargeportal.domain.report.model.ReportPage
import com.ri.rechargeportal.domain.report.repository.ReportRepository

class GetReportUsersUseCase(private val reportRepository: ReportRepository) {
    suspend fun getUsers(): ReportPage<MyUserItem> = reportRepository.getUsers()
}
