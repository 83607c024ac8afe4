/*
 * Seconds with a nanosecond part, both zero by default; the file also aliases the api Location as
 * Geoloc.
 */
package com.fenmelio.appconsent.core.model.api.proto

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Timestamp(@ProtoNumber(1) val seconds: Long = 0, @ProtoNumber(2) val nanos: Int = 0)

/** A shared location, as the api model holds it. */
typealias Geoloc = com.fenmelio.appconsent.core.model.api.Location
