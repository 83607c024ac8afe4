package com.fenmelio.appconsent.core.model

import kotlinx.serialization.Serializable

/**
 * Special purposes and features are mandatory: the user is informed of them but has no choice.
 */
@Serializable
enum class ConsentableType { PURPOSE, SPECIAL_PURPOSE, FEATURE, SPECIAL_FEATURE }
