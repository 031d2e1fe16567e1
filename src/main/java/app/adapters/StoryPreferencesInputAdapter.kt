/*
 * Writes the input that starts a guided-story playthrough into an object the caller has already
 * opened. language is required and always written. guidedStoryId, curriculumTheme, genre and
 * imageStyle are Optional and written only when Present, so a caller can leave any of them out or
 * send an explicit null. The two enum fields use their own adapters behind nullable(), so a
 * Present(null) is written as null and never reaches the enum adapter. Parsing throws.
 */
package app.adapters

import app.account.request.CreateGuidedStoryPlaythroughInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.present

object StoryPreferencesInputAdapter : Adapter<CreateGuidedStoryPlaythroughInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateGuidedStoryPlaythroughInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CreateGuidedStoryPlaythroughInput) {
    writer.name("language")
    StringAdapter.toJson(writer, customScalarAdapters, value.language)

    if (value.guidedStoryId is Optional.Present) {
      writer.name("guidedStoryId")
      NullableStringAdapter.present()
          .toJson(writer, customScalarAdapters, value.guidedStoryId)
    }

    if (value.curriculumTheme is Optional.Present) {
      writer.name("curriculumTheme")
      GuidedStoryCurriculumThemeAdapter.nullable().present()
          .toJson(writer, customScalarAdapters, value.curriculumTheme)
    }

    if (value.genre is Optional.Present) {
      writer.name("genre")
      GuidedStoryGenreAdapter.nullable().present()
          .toJson(writer, customScalarAdapters, value.genre)
    }

    if (value.imageStyle is Optional.Present) {
      writer.name("imageStyle")
      NullableStringAdapter.present()
          .toJson(writer, customScalarAdapters, value.imageStyle)
    }
  }
}
