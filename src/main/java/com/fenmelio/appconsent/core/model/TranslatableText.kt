/*
 * One text and its language code, both empty when absent.
 */
package com.fenmelio.appconsent.core.model

import kotlinx.serialization.Serializable

@Serializable
data class TranslatableText(val language: String = "", val text: String = "")
