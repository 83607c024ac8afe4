/*
 * Keeps the consent State in memory, read once from preferences JSON at construction, and writes
 * to both on save.
 */
package com.fenmelio.appconsent.core.dao

import android.content.SharedPreferences
import com.fenmelio.appconsent.core.model.reducer.State
import com.fenmelio.appconsent.core.util.json

/**
 * The consent state, in memory and in the preferences.
 */
class StateDao(private val prefs: SharedPreferences) {
    /**
     * Absent or undecodable saved text falls back to an empty State.
     */
    var state: State = prefs.getString(KEY, null)
        ?.let { runCatching { json.decodeFromString(State.serializer(), it) }.getOrNull() } ?: State()
        private set

    /** True when the state was written to the device. */
    fun save(state: State): Boolean {
        this.state = state
        // commit writes synchronously; the in-memory state is the new one even when the write
        // reports false.
        return prefs.edit().putString(KEY, json.encodeToString(State.serializer(), state)).commit()
    }

    private companion object {
        const val KEY = "state"
    }
}
