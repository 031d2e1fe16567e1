/*
 * Writes the variables of an AllCategoryBooksQuery into a JSON object the caller has already
 * opened. It always writes categoryId, and writes limit only when limit is an Optional.Present.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.quasadex.shared.AllCategoryBooksQuery

/**
 * Input Adapter for [AllCategoryBooksQuery]
 *
 */
object CategoryFilterInputAdapter {
  fun writeInput(
    writer: JsonWriter,
    value: AllCategoryBooksQuery,
    customScalarAdapters: CustomScalarAdapters,
    shouldWriteInputObjectBraces: Boolean
  ) {
    writer.name("categoryId")
    StringAdapter.toJson(writer, customScalarAdapters, value.categoryId)
    // "limit" is only written when the caller supplied a value
    if (value.limit is Optional.Present<*>){
      writer.name("limit")
      // present() unwraps the Optional. Present(20) writes "limit": 20 and Present(null) writes
      // "limit": null, whereas Absent writes no key at all.
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.limit as Optional.Present<kotlin.Int?>)
    }
  }
}
