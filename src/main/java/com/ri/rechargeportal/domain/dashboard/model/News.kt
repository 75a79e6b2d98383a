/*
 * Reply of the news call; the news text may be null.
 */
package com.ri.rechargeportal.domain.dashboard.model

data class News(
    val status: String,
    val message: String,
    val news: String?
)
