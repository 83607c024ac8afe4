package com.fenmelio.appconsent.core.model

import kotlinx.serialization.Serializable

/**
 * A group of consentables answered together.
 */
@Serializable
data class Stack(
    val id: Int,
    val name: Map<String, String> = emptyMap(),
    val description: Map<String, String> = emptyMap(),
    val consentables: List<Consentable> = emptyList(),
)
