/*
 * Protobuf reply whose single field, number 1, carries an error when present.
 */
package com.fenmelio.appconsent.core.model.api.proto

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class ShipReply(
    @ProtoNumber(1) val error: ErrorResponse? = null,
)
