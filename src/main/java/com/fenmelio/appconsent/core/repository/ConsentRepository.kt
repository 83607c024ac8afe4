/*
 * Wraps the consent server's hello and save endpoints as blocking protobuf posts, appending each
 * path to baseUrl, which therefore must end in "/".
 */
package com.fenmelio.appconsent.core.repository

import com.fenmelio.appconsent.core.model.api.proto.HelloReply
import com.fenmelio.appconsent.core.model.api.proto.HelloRequest
import com.fenmelio.appconsent.core.model.api.proto.SaveReply
import com.fenmelio.appconsent.core.model.api.proto.SaveRequest
import com.fenmelio.appconsent.core.util.post

/**
 * The consent server: hello answers the notice, save keeps the user's choices.
 */
class ConsentRepository(private val baseUrl: String) {
    /**
     * Blocks until the reply arrives, so it must run off the main thread.
     */
    fun hello(request: HelloRequest): HelloReply =
        post(baseUrl + "hello", request, HelloRequest.serializer(), HelloReply.serializer())

    fun save(request: SaveRequest): SaveReply =
        post(baseUrl + "save", request, SaveRequest.serializer(), SaveReply.serializer())
}
