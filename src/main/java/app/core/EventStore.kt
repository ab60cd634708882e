package app.core

import android.content.SharedPreferences

/**
 * Event storage; storage keeps the set of stored event keys in its preferences.
 */
class EventStore(@JvmField val storage: Storage) {
    class Storage(private val preferences: SharedPreferences) {
        fun update(keys: Set<String>) {
            preferences.edit().putStringSet("keys", keys).apply()
        }
    }
}
