// Stand-in for multiplatform-settings' Android artifacts (not served here): Settings over SharedPreferences, and the no-arg Settings().
package com.russhwolf.settings

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** The no-arg factory: the application's default SharedPreferences. */
fun Settings(): Settings {
    val application = Class.forName("android.app.ActivityThread")
        .getMethod("currentApplication").invoke(null) as Application
    @Suppress("DEPRECATION")
    return SharedPreferencesSettings(PreferenceManager.getDefaultSharedPreferences(application))
}

/**
 * Every write here uses apply(); the library's constructor also takes a commit flag that switches
 * writes to commit().
 */
class SharedPreferencesSettings(private val delegate: SharedPreferences) : Settings {
    override val keys: Set<String> get() = delegate.all.keys
    override val size: Int get() = delegate.all.size

    /**
     * This calls Editor.clear(); multiplatform-settings removes each key one by one instead, so
     * change listeners hear of every key on Android versions where clear() notifies none.
     */
    override fun clear() = delegate.edit().clear().apply()
    override fun remove(key: String) = delegate.edit().remove(key).apply()
    override fun hasKey(key: String): Boolean = delegate.contains(key)

    override fun putInt(key: String, value: Int) = delegate.edit().putInt(key, value).apply()
    override fun getInt(key: String, defaultValue: Int): Int = delegate.getInt(key, defaultValue)
    override fun getIntOrNull(key: String): Int? = if (hasKey(key)) delegate.getInt(key, 0) else null

    override fun putLong(key: String, value: Long) = delegate.edit().putLong(key, value).apply()
    override fun getLong(key: String, defaultValue: Long): Long = delegate.getLong(key, defaultValue)
    override fun getLongOrNull(key: String): Long? = if (hasKey(key)) delegate.getLong(key, 0L) else null

    override fun putString(key: String, value: String) = delegate.edit().putString(key, value).apply()
    override fun getString(key: String, defaultValue: String): String = delegate.getString(key, defaultValue) ?: defaultValue
    override fun getStringOrNull(key: String): String? = if (hasKey(key)) delegate.getString(key, null) else null

    override fun putFloat(key: String, value: Float) = delegate.edit().putFloat(key, value).apply()
    override fun getFloat(key: String, defaultValue: Float): Float = delegate.getFloat(key, defaultValue)
    override fun getFloatOrNull(key: String): Float? = if (hasKey(key)) delegate.getFloat(key, 0f) else null

    override fun putDouble(key: String, value: Double) =
        delegate.edit().putLong(key, value.toRawBits()).apply()
    override fun getDouble(key: String, defaultValue: Double): Double =
        Double.fromBits(delegate.getLong(key, defaultValue.toRawBits()))
    override fun getDoubleOrNull(key: String): Double? = if (hasKey(key)) getDouble(key, 0.0) else null

    override fun putBoolean(key: String, value: Boolean) = delegate.edit().putBoolean(key, value).apply()
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = delegate.getBoolean(key, defaultValue)
    override fun getBooleanOrNull(key: String): Boolean? = if (hasKey(key)) delegate.getBoolean(key, false) else null
}
