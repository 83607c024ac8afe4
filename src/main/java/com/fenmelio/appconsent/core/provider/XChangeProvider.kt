/*
 * Queues locations in memory and keeps external ids in the preferences, then ships both with the
 * user id and app key through XchangeRepository. Setting externalIds raises a sync flag, and
 * isSyncNeeded is true while that flag is up or locations wait. syncData clears the flag and the
 * shipped locations only after the server answers without error.
 */
package com.fenmelio.appconsent.core.provider

import android.content.SharedPreferences
import com.fenmelio.appconsent.core.model.api.Location
import com.fenmelio.appconsent.core.model.api.proto.ShipRequest
import com.fenmelio.appconsent.core.model.api.proto.Timestamp
import com.fenmelio.appconsent.core.repository.XchangeRepository
import com.fenmelio.appconsent.core.util.json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import java.io.IOException

/**
 * The external ids (kept in the preferences) and the shared locations, shipped to the consent
 * server by syncData.
 */
class XChangeProvider(
    private val prefs: SharedPreferences,
    private val appKey: String,
    private val repository: XchangeRepository,
    private val userProvider: UserProvider,
) {
    /**
     * Guarded by its own monitor, since addLocation and syncData may run on different threads.
     */
    private val locations = mutableListOf<Location>()

    var externalIds: Map<String, String?>
        get() = prefs.getString(KEY_IDS, null)?.let { json.decodeFromString(SERIALIZER, it) } ?: emptyMap()
        set(value) {
            prefs.edit().putString(KEY_IDS, json.encodeToString(SERIALIZER, value)).putBoolean(KEY_SYNC, true).apply()
        }

    fun isSyncNeeded(): Boolean = prefs.getBoolean(KEY_SYNC, false) || locations.isNotEmpty()

    fun addLocation(location: Location) {
        synchronized(locations) { locations += location }
    }

    fun syncData(): Flow<Boolean> = flow {
        // A snapshot, so the network call runs without holding the lock.
        val shipped = synchronized(locations) { locations.toList() }
        val now = System.currentTimeMillis()
        // Ids whose value is null stay in the preferences but are left out of the request.
        val data = externalIds.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
        // The time is split into seconds and nanoseconds, e.g. 12345 ms gives 12 s and 345000000
        // ns.
        val reply = repository.ship(ShipRequest(userProvider.userId, appKey, data, shipped, Timestamp(now / 1000, (now % 1000).toInt() * 1000000)))
        // A server error throws before anything is cleared, so the locations and the flag stay for
        // the next try.
        reply.error?.let { throw IOException(it.message) }
        synchronized(locations) { locations.removeAll(shipped) }
        prefs.edit().putBoolean(KEY_SYNC, false).apply()
        emit(true)
    }.flowOn(Dispatchers.IO)

    private companion object {
        const val KEY_IDS = "external_ids"
        const val KEY_SYNC = "sync_needed"
        val SERIALIZER = MapSerializer(String.serializer(), String.serializer().nullable)
    }
}
