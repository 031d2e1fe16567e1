/*
 * Maps GuidedStoryCurriculumTheme values to and from raw JSON strings. fromJson reads one string
 * token and hands it to fromRawValue, and toJson writes rawValue, so both directions depend on the
 * same raw string.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.GuidedStoryCurriculumTheme

object GuidedStoryCurriculumThemeAdapter : Adapter<GuidedStoryCurriculumTheme> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GuidedStoryCurriculumTheme {
    val rawValue = reader.nextString()!!
    return GuidedStoryCurriculumTheme.fromRawValue(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GuidedStoryCurriculumTheme) {
    writer.value(value.rawValue)
  }
}
