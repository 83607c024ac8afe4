/*
 * Stores the user's id under one preferences key and reads it back, giving an empty string when
 * none was set; apply() writes to disk in the background.
 */
package com.fenmelio.appconsent.core.provider

import android.content.SharedPreferences

/**
 * The user's id (the advertising id, or one made on the device), kept in the preferences.
 */
class UserProvider(private val prefs: SharedPreferences) {
    val userId: String
        get() = prefs.getString(KEY, null) ?: ""

    fun setUserId(id: String) {
        prefs.edit().putString(KEY, id).apply()
    }

    private companion object {
        const val KEY = "user_id"
    }
}
