/*
 * Protobuf message pairing an app key and uuid with a consent payload, plus agent and source tags
 * numbered 90 and 91.
 */
package com.fenmelio.appconsent.core.model.api.proto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * On decode a missing source becomes empty, while the other fields must be present.
 */
@Serializable
data class SaveRequest(
    @ProtoNumber(1) @SerialName("app_key") val appKey: String,
    @ProtoNumber(2) val uuid: String,
    @ProtoNumber(3) val consent: ApiConsent,
    @ProtoNumber(90) val agent: String,
    @ProtoNumber(91) val source: String = "",
)
