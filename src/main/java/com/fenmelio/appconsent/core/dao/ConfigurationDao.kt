/*
 * Keeps the last notice reply in memory, read once from preferences JSON, and saves to both
 * together.
 */
package com.fenmelio.appconsent.core.dao

import android.content.SharedPreferences
import com.fenmelio.appconsent.core.model.api.proto.HelloReply
import com.fenmelio.appconsent.core.util.json

/**
 * The last notice the consent server answered, in memory and in the preferences.
 */
class ConfigurationDao(private val prefs: SharedPreferences) {
    /**
     * Saved text that no longer decodes gives null, so the next unforced getHello fetches again.
     */
    var helloReply: HelloReply? = prefs.getString(KEY, null)
        ?.let { runCatching { json.decodeFromString(HelloReply.serializer(), it) }.getOrNull() }
        private set

    fun save(reply: HelloReply) {
        helloReply = reply
        // apply writes in the background, while the in-memory copy is current at once.
        prefs.edit().putString(KEY, json.encodeToString(HelloReply.serializer(), reply)).apply()
    }

    private companion object {
        const val KEY = "hello"
    }
}
