/*
 * Keeps session state in the app's private BookshelfPreferences file: the user token under
 * user_token and an SSO marker written to two keys. Each call reopens the preferences through the
 * application instance, so the object holds no state of its own. getUserToken also parses any
 * stored user JSON when no token exists, so that a broken entry is reported to Crashlytics.
 */
package app.session

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.quasadex.bookshelf.App
import com.quasadex.bookshelf.models.BaseModel

object SessionPrefs {
    @JvmStatic
    fun getUserToken(): String? {
        val token = getPreferences().getString("user_token", null)
        // When no token is stored, the stored user is parsed only for error reporting, and the
        // null token is still returned.
        if (token == null) {
            loadStoredUser()
        }
        return token
    }

    @JvmStatic
    fun setUserToken(token: String?) {
        val editor = getPreferences().edit()
        // Passing null deletes the key, so a later getUserToken returns null.
        if (token != null) {
            editor.putString("user_token", token)
        } else {
            editor.remove("user_token")
        }
        // apply writes to disk asynchronously, while the in-memory preferences update at once.
        editor.apply()
    }

    @JvmStatic
    fun setSsoFlags(isSso: Boolean) {
        getPreferences().edit().apply {
            // Both keys always receive the same value.
            putBoolean("is_sso", isSso)
            putBoolean("is_school_mitra", isSso)
            apply()
        }
    }

    @JvmStatic
    fun isSsoUser(): Boolean {
        // Returns true if either key is set, so a value stored under only one key still counts.
        return getPreferences().getBoolean("is_sso", false) ||
            getPreferences().getBoolean("is_school_mitra", false)
    }

    private fun loadStoredUser(): BaseModel? {
        // A missing user entry returns null without invoking Gson.
        val userString = getPreferences().getString("user", null) ?: return null
        val gson = Gson()
        return try {
            // The parsed user is discarded; only a parse failure is reported
            gson.fromJson(userString, BaseModel::class.java)
            null
        } catch (t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
            null
        }
    }

    private fun getPreferences(): SharedPreferences =
        App.getInstance().applicationContext.getSharedPreferences("BookshelfPreferences", Context.MODE_PRIVATE)
}
