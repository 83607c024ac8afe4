package com.fenmelio.appconsent.core.model

import kotlinx.serialization.Serializable

/**
 * A user's choice for a consentable, stack or vendor. MIXED only describes a stack whose
 * consentables differ.
 */
@Serializable
enum class ConsentStatus { PENDING, ALLOWED, DISALLOWED, MIXED, UNDEFINED }
