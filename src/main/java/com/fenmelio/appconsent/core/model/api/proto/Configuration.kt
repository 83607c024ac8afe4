/*
 * Holds the notice theme; when absent from a reply, it decodes to a RemoteTheme with every field
 * null.
 */
package com.fenmelio.appconsent.core.model.api.proto

import com.fenmelio.appconsent.core.model.RemoteTheme
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

@Serializable
data class Configuration(@ProtoNumber(1) val theme: RemoteTheme = RemoteTheme())
