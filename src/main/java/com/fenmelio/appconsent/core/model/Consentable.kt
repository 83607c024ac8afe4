/*
 * A serializable purpose or feature whose statuses default to PENDING. isMandatory holds only for
 * SPECIAL_PURPOSE and FEATURE, so PURPOSE and SPECIAL_FEATURE stay the user's choice;
 * ConsentProvider skips the mandatory ones when setting statuses.
 */
package com.fenmelio.appconsent.core.model

import kotlinx.serialization.Serializable

/**
 * A purpose or feature of the notice. Texts are keyed by language ("en", "fr").
 */
@Serializable
data class Consentable(
    val id: Int,
    val type: ConsentableType = ConsentableType.PURPOSE,
    val name: Map<String, String> = emptyMap(),
    val description: Map<String, String> = emptyMap(),
    val descriptionLegal: Map<String, String> = emptyMap(),
    val status: ConsentStatus = ConsentStatus.PENDING,
    val legIntStatus: ConsentStatus = ConsentStatus.PENDING,
    val vendors: List<Vendor> = emptyList(),
    val geolocation: Boolean = false,
) {
    fun isGeolocation() = geolocation

    /** Mandatory consentables are always allowed. */
    fun isMandatory() = type == ConsentableType.SPECIAL_PURPOSE || type == ConsentableType.FEATURE
}
