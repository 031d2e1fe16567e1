/*
 * Wraps one multiplatform Settings instance, created lazily on first access, behind typed
 * properties for flags, counters, timestamps, tokens and ids, plus plain get, put and remove calls
 * that DevSettings uses with its own keys. Nullable string properties remove their key when set to
 * null, so a later read finds no stored value. Lists are stored as JSON strings.
 */
package com.quasadex.shared.configuration

import com.quasadex.shared.utils.Console
import com.russhwolf.settings.Settings
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object SettingsStore {

  /**
   * Deferring creation means the platform store is not opened until some property is first read or
   * written.
   */
  private val lazySettings: Lazy<Settings> = lazy { createSettings() }

  private val settings: Settings
    get() = lazySettings.value

  private fun createSettings(): Settings {
    return Settings()
  }

  // Missing or unreadable values give an empty list
  private fun loadList(prefs: Settings, key: String): List<String> {
    val encoded = prefs.getStringOrNull(key) ?: return emptyList()
    return try {
      // For example, a stored value of ["a","b"] decodes to two ids, while text that is not a JSON
      // array of strings falls into the catch.
      Json.decodeFromString<List<String>>(encoded)
    } catch (e: Exception) {
      emptyList()
    }
  }

  private fun saveList(prefs: Settings, key: String, list: List<String>) {
    prefs.putString(key, Json.encodeToString(list))
  }

  // A non-empty list is stored only once; an empty list clears the stored ids
  var legacyDownloadedBookIds: List<String>
    get() = loadList(settings, "legacy_downloaded_book_ids")
    set(bookIds) {
      if (!bookIds.isEmpty()) {
        // The handled flag is set with the first save and never cleared here, even by an empty
        // list: after saving ["a"], a later ["b"] is ignored, and after clearing with an empty
        // list a later ["c"] is ignored too, leaving the getter empty.
        if (!settings.getBoolean("handled_legacy_book_ids", false)) {
          saveList(settings, "legacy_downloaded_book_ids", bookIds)
          settings.putBoolean("handled_legacy_book_ids", true)
        }
      } else {
        settings.remove("legacy_downloaded_book_ids")
      }
    }

  var tapModeCardDisplayCount: Int
    get() = settings.getInt("tap_mode_card_display_count", 0)
    set(count) {
      settings.putInt("tap_mode_card_display_count", count)
    }

  var tapModeHintDisplayCount: Int
    get() = settings.getInt("tap_mode_hint_display_count", 0)
    set(count) {
      settings.putInt("tap_mode_hint_display_count", count)
    }

  fun remove(key: String) {
    settings.remove(key)
  }

  var activeReaderId: String?
    get() = settings.getString("active_reader_id", "")
    set(value) {
      if (value != null) {
        settings.putString("active_reader_id", value)
      } else {
        settings.remove("active_reader_id")
      }
    }

  var anonymousUserId: String?
    get() = settings.getStringOrNull("anonymous_user_id")
    set(value) {
      if (value != null) {
        settings.putString("anonymous_user_id", value)
      } else {
        settings.remove("anonymous_user_id")
      }
    }

  val isLegacyBookIdsHandled: Boolean
    get() = settings.getBoolean("handled_legacy_book_ids", false)

  fun getString(key: String, defaultValue: String): String {
    return settings.getString(key, defaultValue)
  }

  fun getBoolean(key: String, defaultValue: Boolean): Boolean {
    return settings.getBoolean(key, defaultValue)
  }

  /**
   * Defaults to 0 when never set; every write is logged through the local book eraser console
   * before it is stored.
   */
  var lastOfflineTimestamp: Long
    get() = settings.getLong("last_offline_timestamp", 0)
    set(value) {
      Console.localBooksEraser.log("Set timestamp: $value")
      settings.putLong("last_offline_timestamp", value)
    }

  var softForceUpdateDialogTimestamp: Long
    get() = settings.getLong("soft_force_update_dialog_timestamp", 0)
    set(value) {
      settings.putLong("soft_force_update_dialog_timestamp", value)
    }

  var userToken: String?
    get() = settings.getStringOrNull("user_token")
    set(value) {
      if (value != null) {
        settings.putString("user_token", value)
      } else {
        settings.remove("user_token")
      }
    }

  /**
   * SharedModuleService clears this flag when a session refresh succeeds but finds no user.
   */
  var isSso: Boolean
    get() = settings.getBoolean("is_sso", false)
    set(value) {
      settings.putBoolean("is_sso", value)
    }

  fun putString(key: String, value: String) {
    settings.putString(key, value)
  }

  fun putBoolean(key: String, value: Boolean) {
    settings.putBoolean(key, value)
  }
}
