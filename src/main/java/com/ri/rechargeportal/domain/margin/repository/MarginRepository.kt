/*
 * Declares the single call that fetches the Margins list.
 */
package com.ri.rechargeportal.domain.margin.repository

import com.ri.rechargeportal.domain.margin.model.Margins

interface MarginRepository {
    suspend fun getMyMargins(): Margins
}
