/*
 * A server error code and message, 0 and empty by default; saveConsents raises a non-null
 * SaveReply error as an IOException.
 */
package com.fenmelio.appconsent.core.model.api.proto

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class ErrorResponse(@ProtoNumber(1) val code: Int = 0, @ProtoNumber(2) val message: String = "")

/** The answer to a save; error stays null on success. */
@Serializable
data class SaveReply(@ProtoNumber(1) val error: ErrorResponse? = null)
