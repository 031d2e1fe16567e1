/*
 * Writes the one variable of CreateCyoaStorylineMutation under "input", passing the input object
 * to StoryPreferencesInputAdapter inside obj(). It is written unconditionally, with no Optional
 * check.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.adapters.StoryPreferencesInputAdapter
import com.quasadex.shared.CreateCyoaStorylineMutation

object InputVariablesWriter {
  fun writeInput(
    writer: JsonWriter,
    value: CreateCyoaStorylineMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    StoryPreferencesInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
  }
}
