package com.valvidex.notificationcalendar.utils

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of the preference-backed objects. Each delegate reads and writes its key in the named
 * preferences file of ContextKeeper.context on every access, so nothing is cached here.
 */
open class PrefManager(private val fileName: String) {
    /**
     * This is a getter, not a field. The file is looked up on each use, so ContextKeeper.context
     * is touched only when a preference is read.
     */
    private val preferences: SharedPreferences
        get() = ContextKeeper.context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    inner class IntPref(private val default: Int, private val key: String) : ReadWriteProperty<Any, Int> {
        /**
         * The default is never written back, so it can change later for keys that were never set.
         */
        override fun getValue(thisRef: Any, property: KProperty<*>): Int = preferences.getInt(key, default)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
            // apply writes in the background, but a read straight afterwards already sees the new
            // value.
            preferences.edit().putInt(key, value).apply()
        }
    }

    inner class BooleanPref(private val default: Boolean, private val key: String) : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean = preferences.getBoolean(key, default)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            preferences.edit().putBoolean(key, value).apply()
        }
    }
}
