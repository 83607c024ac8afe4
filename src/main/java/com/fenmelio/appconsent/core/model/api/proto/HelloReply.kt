/*
 * The decoded notice reply. ProtoNumber fixes the protobuf field numbers, and SerialName fixes the
 * snake_case JSON keys used when ConfigurationDao stores it. Every field has a default, so an
 * empty reply decodes to no consentables, gdpr true and a zero expiration.
 */
package com.fenmelio.appconsent.core.model.api.proto

import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.Stack
import com.fenmelio.appconsent.core.model.Vendor
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * The notice: consentables, stacks and vendors with their texts, the vendor list version, the
 * notice hash and the theme. noticeExpiration is how long a saved choice holds (ms).
 */
@Serializable
data class HelloReply(
    @ProtoNumber(1) val consentables: List<Consentable> = listOf(),
    @ProtoNumber(2) val stacks: List<Stack> = listOf(),
    @ProtoNumber(3) val vendors: List<Vendor> = listOf(),
    @ProtoNumber(4) @SerialName("vendor_list") val vendorList: VendorList? = null,
    @ProtoNumber(5) @SerialName("cmp_hash") val cmpHash: String = "",
    @ProtoNumber(6) val gdpr: Boolean = true,
    @ProtoNumber(7) @SerialName("notice_expiration") val noticeExpiration: Long = 0,
    @ProtoNumber(8) val configuration: Configuration? = null,
)

/**
 * saveConsents stores this gvlVersion with the choices, and stores 0 when there is no vendor list.
 */
@Serializable
data class VendorList(@ProtoNumber(1) @SerialName("gvl_version") val gvlVersion: Int = 0)
