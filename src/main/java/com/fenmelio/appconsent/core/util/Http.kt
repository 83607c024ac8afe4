/*
 * Sends one blocking HTTP POST with a protobuf body and decodes the protobuf reply with the given
 * serializers.
 */
package com.fenmelio.appconsent.core.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.protobuf.ProtoBuf
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts a protobuf message and reads the protobuf answer; an HTTP error status throws.
 */
internal fun <Q, A> post(url: String, request: Q, requestSerializer: KSerializer<Q>, replySerializer: KSerializer<A>): A {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.requestMethod = "POST"
        connection.doOutput = true
        // 15 s each for connecting and for reading.
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        connection.setRequestProperty("Content-Type", "application/x-protobuf")
        connection.outputStream.use { it.write(ProtoBuf.encodeToByteArray(requestSerializer, request)) }
        // Only 200 passes; any other status, 204 included, throws before the body is read.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException("$url answered ${connection.responseCode}")
        }
        return ProtoBuf.decodeFromByteArray(replySerializer, connection.inputStream.use { it.readBytes() })
    } finally {
        // Runs both on success and on a throw, so the connection is always released.
        connection.disconnect()
    }
}
