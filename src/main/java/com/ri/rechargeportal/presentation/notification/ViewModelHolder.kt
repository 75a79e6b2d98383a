package com.ri.rechargeportal.presentation.notification

import com.ri.rechargeportal.presentation.dashboard.DashBoardAllServicesViewModel

/**
 * The dashboard's services view model while the dashboard lives, for the push receiver to raise
 * its notification event. Null when no dashboard is open.
 */
object ViewModelHolder {
    @Volatile
    var dashboardViewModel: DashBoardAllServicesViewModel? = null
}
