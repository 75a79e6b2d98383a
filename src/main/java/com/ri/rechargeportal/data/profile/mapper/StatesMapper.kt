/*
 * Copies the state list into domain items, field by field. A null list stays null and does not
 * become empty.
 */
package com.ri.rechargeportal.data.profile.mapper

import com.ri.rechargeportal.data.profile.model.StatesResponse
import com.ri.rechargeportal.domain.profile.model.State
import com.ri.rechargeportal.domain.profile.model.StateItem

class StatesMapper {
    fun map(response: StatesResponse): State {
        return State(
            status = response.status,
            message = response.message,
            states = response.data?.map { StateItem(id = it.id, name = it.name) }
        )
    }
}
