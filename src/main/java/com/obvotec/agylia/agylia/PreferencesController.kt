/*
 * Each key holds a JSON array of entries in a private preferences file; every read parses the
 * whole array, and every write replaces it.
 */
package com.obvotec.agylia.agylia

import android.content.Context
import com.google.gson.Gson

/**
 * The user's likes and bookmarks, kept on the device: under each key ("likes", "bookmarks") one
 * entry per item, with the time of its last change and whether that change removed it.
 */
class PreferencesController(context: Context) {
    private val preferences = context.getSharedPreferences("PreferencesController", Context.MODE_PRIVATE)

    class PreferencesValue(val item: String, val date: String, val isDeleted: Boolean)

    /** The entries stored under key; none while nothing is. */
    fun getFromLocalPrefs(key: String): List<PreferencesValue> {
        val json = preferences.getString(key, null) ?: return emptyList()
        return Gson().fromJson(json, Array<PreferencesValue>::class.java).toList()
    }

    /** Stores value under key, in place of the entry its item had. */
    fun addSinglePref(key: String, value: PreferencesValue) {
        // The item's old entry is dropped and the new one appended: likes [a, b] plus a new a
        // gives [b, a].
        val values = getFromLocalPrefs(key).filter { it.item != value.item } + value
        // apply writes to disk later but updates memory at once, so the next getFromLocalPrefs
        // already sees the change.
        preferences.edit().putString(key, Gson().toJson(values)).apply()
    }
}
