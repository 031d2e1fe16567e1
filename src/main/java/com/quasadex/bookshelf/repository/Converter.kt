/*
 * Room type converters that turn lists, arrays, enums and string maps into single text columns and
 * back again. Enum readers return UNKNOWN for null or unrecognized names. Each enum writer writes
 * a null value as "UNKNOWN", so it reads back as the UNKNOWN constant. Maps are stored as Gson
 * JSON.
 */
package com.quasadex.bookshelf.repository

import android.text.TextUtils
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quasadex.shared.models.BookFeature
import com.quasadex.shared.models.GenreType
import com.quasadex.shared.models.GroupType

// Lists are stored as '|'-separated text that also starts and ends with '|'.
class Converter {

  @TypeConverter
  fun stringToList(string: String): List<String> {
    // Drops the leading and trailing '|' written by listToString before splitting.
    return string.drop(1).dropLast(1).split("|")
  }

  @TypeConverter
  fun listToString(someObjects: List<String>?): String {
    // Example: ["a", "b"] is written as "|a|b|", which stringToList reads back as ["a", "b"].
    return "|${TextUtils.join("|", someObjects!!)}|"
  }

  @TypeConverter
  fun stringToArray(string: String): Array<String> {
    // Uses the same delimited format as stringToList and returns the pieces as an array.
    return string.drop(1).dropLast(1).split("|").toTypedArray()
  }

  @TypeConverter
  fun arrayToString(someObjects: Array<String>?): String {
    return "|${TextUtils.join("|", someObjects!!)}|"
  }

  @TypeConverter
  fun groupFromString(data: String?): GroupType {
    return try {
      // A null column gives UNKNOWN here. A name that is not a constant makes valueOf throw
      // IllegalArgumentException, which the catch below also turns into UNKNOWN.
      data?.let { GroupType.valueOf(it) } ?: GroupType.UNKNOWN
    } catch (e: java.lang.IllegalArgumentException) {
      GroupType.UNKNOWN
    }
  }

  @TypeConverter
  fun groupToString(someObjects: GroupType?): String {
    return someObjects?.name ?: "UNKNOWN"
  }

  @TypeConverter
  fun genreFromString(data: String?): GenreType {
    return try {
      data?.let { GenreType.valueOf(it) } ?: GenreType.UNKNOWN
    } catch (e: java.lang.IllegalArgumentException) {
      GenreType.UNKNOWN
    }
  }

  @TypeConverter
  fun genreToString(someObjects: GenreType?): String {
    return someObjects?.name ?: "UNKNOWN"
  }

  @TypeConverter
  fun stringToFeatures(string: String): List<BookFeature> {
    // Unlike stringToList, the outer '|' are not dropped first. Instead, the empty pieces they
    // leave at each end are filtered out. For example, "|A|X|" gives [A, UNKNOWN] when X is not a
    // BookFeature constant, and "" gives an empty list.
    return string.split("|").filter { it.isNotEmpty() }.map {
      try {
        BookFeature.valueOf(it)
      } catch (e: IllegalArgumentException) {
        BookFeature.UNKNOWN
      }
    }
  }

  @TypeConverter
  fun featuresToString(features: List<BookFeature?>?): String {
    // A null list becomes "", which stringToFeatures reads as an empty list.
    return features?.map { it?.name ?: "UNKNOWN" }?.let { "|${TextUtils.join("|", it)}|" } ?: ""
  }

  @TypeConverter
  fun mapToString(features: Map<String, String>?): String {
    return if (features == null) "" else Gson().toJson(features)
  }

  @TypeConverter
  fun stringToMap(value: String): Map<String, String> {
    // The anonymous TypeToken subclass keeps the Map<String, String> generic type, so Gson can
    // parse a JSON object into string keys and values.
    return Gson().fromJson(
      value, object : TypeToken<Map<String, String>>() {}.type
    )
  }
}
