package com.ri.rechargeportal.domain.margin.model

data class Margins(
    val status: String,
    val message: String,
    val margins: List<Margin> = emptyList()
) {
    /** The margins grouped by service, in the order the services first appear. */
    val categories: List<MarginsCategory>
        get() = margins.groupBy { it.service }.map { (service, list) -> MarginsCategory(service, list) }
}
