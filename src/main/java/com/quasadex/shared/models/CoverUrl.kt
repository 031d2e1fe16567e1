/*
 * Pairs a cover image url with a map of sized url variants, usable via kotlinx serialization and
 * Android parcels.
 */
package com.quasadex.shared.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class CoverUrl(val url: String, val urlSizes: Map<String, String>) : Parcelable {
  companion object {
    fun createEmpty(): CoverUrl {
      return CoverUrl(url = "", urlSizes = mutableMapOf<String, String>())
    }
  }
}
