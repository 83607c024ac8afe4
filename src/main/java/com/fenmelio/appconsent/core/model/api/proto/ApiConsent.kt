package com.fenmelio.appconsent.core.model.api.proto

import com.fenmelio.appconsent.core.model.ConsentStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * The user's choices, keyed by consentable and vendor id.
 */
@Serializable
data class ApiConsent(
    @ProtoNumber(1) val consentables: Map<Int, ConsentStatus> = mapOf(),
    @ProtoNumber(2) @SerialName("leg_int") val legInts: Map<Int, ConsentStatus> = mapOf(),
    @ProtoNumber(3) val vendors: Map<Int, ConsentStatus> = mapOf(),
    @ProtoNumber(4) @SerialName("gvl_version") val gvlVersion: Int = 0,
    @ProtoNumber(5) @SerialName("cmp_hash") val cmpHash: String = "",
)
