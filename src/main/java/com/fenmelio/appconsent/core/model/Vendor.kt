/*
 * A vendor and the user's choice for it, PENDING until set; only id is required.
 */
package com.fenmelio.appconsent.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Vendor(
    val id: Int,
    val name: String = "",
    val isLegVendor: Boolean = false,
    val status: ConsentStatus = ConsentStatus.PENDING,
)
