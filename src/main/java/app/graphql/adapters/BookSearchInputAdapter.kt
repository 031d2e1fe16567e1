/*
 * Writes the variables of a BookSearchQuery as two JSON name/value pairs. Each nested input object
 * goes to its own adapter, wrapped by obj() so that it gets its own braces.
 */
package app.graphql.adapters

import app.adapters.PageCursorInputAdapter
import app.adapters.SearchFilterAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookSearchQuery

/**
 * Input Adapter for [BookSearchQuery]
 *
 */
object BookSearchInputAdapter {
  /**
   * Both keys are written unconditionally, and the enclosing object must already be open when this
   * is called.
   */
  fun writeInput(
    writer: JsonWriter,
    value: BookSearchQuery,
    customScalarAdapters: CustomScalarAdapters,
    shouldWriteInputObjectBraces: Boolean
  ) {
    writer.name("bookSearchInput")
    SearchFilterAdapter.obj().toJson(writer, customScalarAdapters, value.bookSearchInput)
    writer.name("page")
    PageCursorInputAdapter.obj().toJson(writer, customScalarAdapters, value.page)
  }
}
