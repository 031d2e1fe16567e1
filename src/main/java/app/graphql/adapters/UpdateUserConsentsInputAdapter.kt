/*
 * Writes the single input variable of an UpdateUserConsentsMutation.
 * MarketingPreferencesInputAdapter serializes it inside obj(), so the nested object gets its own
 * braces within the object the caller has opened.
 */
package app.graphql.adapters

import app.adapters.MarketingPreferencesInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UpdateUserConsentsMutation

/**
 * Input Adapter for [UpdateUserConsentsMutation]
 *
 */
object UpdateUserConsentsInputAdapter {
  fun writeInput(
    writer: JsonWriter,
    value: UpdateUserConsentsMutation,
    customScalarAdapters: CustomScalarAdapters,
    shouldWriteInputObjectBraces: Boolean
  ) {
    writer.name("input")
    MarketingPreferencesInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
