/*
 * Hello request body. ConfigurationProvider fills uuid from UserProvider, language from the
 * default locale and agent from the context, and agent is sent as field 90.
 */
package com.fenmelio.appconsent.core.model.api.proto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class HelloRequest(
    @ProtoNumber(1) @SerialName("app_key") val appKey: String,
    @ProtoNumber(2) val uuid: String,
    @ProtoNumber(3) val language: String = "",
    @ProtoNumber(90) val agent: String = "",
)
