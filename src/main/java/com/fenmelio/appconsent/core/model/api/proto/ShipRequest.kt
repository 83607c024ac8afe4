/*
 * Protobuf message sending a uuid, app key and string map, with an optional geolocation list and
 * collection timestamp.
 */
package com.fenmelio.appconsent.core.model.api.proto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * An omitted geoloc decodes as empty, and collected_at as a default Timestamp.
 */
@Serializable
data class ShipRequest(
    @ProtoNumber(1) val uuid: String,
    @ProtoNumber(2) @SerialName("app_key") val appKey: String,
    @ProtoNumber(3) val data: Map<String, String>,
    @ProtoNumber(4) val geoloc: List<Geoloc> = listOf(),
    @ProtoNumber(5) @SerialName("collected_at") val collectedAt: Timestamp = Timestamp(),
)
