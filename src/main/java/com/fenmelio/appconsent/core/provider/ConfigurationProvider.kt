/*
 * Serves the notice reply from ConfigurationDao, or from the repository when forced or when
 * nothing is kept, and saves what it fetches. The configuration flows derive from that reply,
 * while a separate flow reads a bundled JSON asset instead. Fetching and decoding run on the IO
 * dispatcher through flowOn.
 */
package com.fenmelio.appconsent.core.provider

import com.fenmelio.appconsent.core.dao.ConfigurationDao
import com.fenmelio.appconsent.core.model.api.proto.Configuration
import com.fenmelio.appconsent.core.model.api.proto.HelloReply
import com.fenmelio.appconsent.core.model.api.proto.HelloRequest
import com.fenmelio.appconsent.core.repository.ConsentRepository
import com.fenmelio.appconsent.core.util.ContextCore
import com.fenmelio.appconsent.core.util.json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import java.util.Locale

/**
 * The notice and theme: the one kept on the device, or the consent server's when forced or when
 * none is kept.
 */
class ConfigurationProvider(
    private val context: ContextCore,
    private val appKey: String,
    private val dao: ConfigurationDao,
    private val repository: ConsentRepository,
    private val userProvider: UserProvider,
) {
    val helloReply: HelloReply?
        get() = dao.helloReply

    fun getHello(force: Boolean): Flow<HelloReply> = flow {
        val kept = dao.helloReply
        // With force false and a kept reply, no request is made.
        emit(if (!force && kept != null) kept else fetch())
    }.flowOn(Dispatchers.IO)

    private fun fetch(): HelloReply {
        val request = HelloRequest(appKey, userProvider.userId, Locale.getDefault().language, context.agent)
        // The reply is saved before it is returned; a failing hello throws out of the flow and
        // leaves the old reply in place.
        return repository.hello(request).also { dao.save(it) }
    }

    fun getConfiguration(): Flow<Configuration> = getConfigurationFromServer(false)

    fun getConfigurationFromServer(force: Boolean): Flow<Configuration> =
        getHello(force).map { it.configuration ?: Configuration() }

    fun getConfigurationFromAssets(): Flow<Configuration> = flow {
        // The asset is read as JSON, and a malformed asset throws the decoder's exception to the
        // collector.
        emit(json.decodeFromString(Configuration.serializer(), context.asset(ASSET)))
    }.flowOn(Dispatchers.IO)

    private companion object {
        const val ASSET = "appconsent_configuration.json"
    }
}
