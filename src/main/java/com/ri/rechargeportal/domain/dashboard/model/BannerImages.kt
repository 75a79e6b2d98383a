/*
 * Reply of the banner call; the image list may be null.
 */
package com.ri.rechargeportal.domain.dashboard.model

data class BannerImages(
    val status: String,
    val message: String,
    val images: List<String>?
)
