package com.ri.rechargeportal.presentation.users.dialog.state

import com.ri.rechargeportal.domain.profile.model.StateItem
import com.ri.rechargeportal.presentation.users.dialog.LabelListDialog

/** Picks the new user's state from the states already loaded. */
class UserStateDialog(states: List<StateItem> = emptyList(), onStateClick: (StateItem) -> Unit = {}) :
    LabelListDialog<StateItem>({ it.name.orEmpty() }, onStateClick, states)
