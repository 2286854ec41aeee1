/*
 * Stores reading settings in the app-private shared preferences file named "preferences". The
 * contrast and textSize properties go through the typed helpers under keys of their own names, and
 * a missing key reads as false or the given default, such as 1 for textSize.
 */
package pl.renbelio.muzeumpieninskiemuzeaotwarte.Preferences

import android.content.Context

class Preferences(context: Context) {
    private val sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    var contrast: Boolean
        get() = getBoolean("contrast")
        set(value) = putBoolean("contrast", value)

    // 0 small, 1 normal, 2 large.
    var textSize: Int
        get() = getInt("textSize", 1)
        set(value) = putInt("textSize", value)

    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).apply()

    fun getBoolean(key: String): Boolean = sharedPreferences.getBoolean(key, false)

    fun putInt(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).apply()

    fun getInt(key: String, default: Int): Int = sharedPreferences.getInt(key, default)

    fun remove(key: String) = sharedPreferences.edit().remove(key).apply()
}
