/*
 * Posts a ShipRequest to baseUrl plus "ship" and decodes the ShipReply, blocking the caller;
 * XChangeProvider.syncData calls it on the IO dispatcher.
 */
package com.fenmelio.appconsent.core.repository

import com.fenmelio.appconsent.core.model.api.proto.ShipReply
import com.fenmelio.appconsent.core.model.api.proto.ShipRequest
import com.fenmelio.appconsent.core.util.post

/**
 * Ships the external ids and locations to the consent server.
 */
class XchangeRepository(private val baseUrl: String) {
    fun ship(request: ShipRequest): ShipReply =
        post(baseUrl + "ship", request, ShipRequest.serializer(), ShipReply.serializer())
}
