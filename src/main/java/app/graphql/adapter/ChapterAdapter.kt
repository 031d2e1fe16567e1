/*
 * Converts an AssmtFluencyFragment between JSON and its Kotlin object. fromJson matches each key
 * by name into a nullable local, so key order in the input does not matter. It then builds the
 * object and calls missingField for any of the five required fields never seen. The two list
 * fields hand each element to TypenameAndOtherFragmentAdapter or TypenameAndFragmentAdapter.
 * toJson writes names and values only, with no beginObject or endObject, so the caller must
 * already have the enclosing object open.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Reads an AssmtFluencyFragment where all five fields are required.
 */
object ChapterAdapter : Adapter<AssmtFluencyFragment> {
  /**
   * selectName returns a key's position in this list, so the when branches below depend on this
   * order: "content" gives 2 and "maxRecordingDuration" gives 4.
   */
  private val RESPONSE_NAMES = listOf("id", "warmUpContent", "content", "rewardPips",
      "maxRecordingDuration")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AssmtFluencyFragment {
    var id: String? = null
    var warmUpContent: List<AssmtFluencyFragment.WarmUpContent>? = null
    var content: List<AssmtFluencyFragment.Content>? = null
    var rewardPips: Int? = null
    var maxRecordingDuration: Int? = null
    // Reading continues until selectName gives a result outside 0 to 4.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        // obj(true) reads each element as a buffered object, so the element adapter can read it
        // more than once; list() turns a JSON array into a List.
        1 -> warmUpContent =
            TypenameAndOtherFragmentAdapter.obj(true).list().fromJson(reader,
            customScalarAdapters)
        2 -> content = TypenameAndFragmentAdapter.obj(true).list().
            fromJson(reader, customScalarAdapters)
        3 -> rewardPips = IntAdapter.fromJson(reader, customScalarAdapters)
        4 -> {
          maxRecordingDuration = IntAdapter.fromJson(reader, customScalarAdapters)
        }
        else -> break@loop
      }
    }
    // missingField throws, so a response lacking rewardPips fails here instead of defaulting to 0.
    return AssmtFluencyFragment(
      id = id ?: missingField(reader, "id"),
      warmUpContent = warmUpContent ?: missingField(reader, "warmUpContent"),
      content = content ?: missingField(reader, "content"),
      rewardPips = rewardPips ?: missingField(reader, "rewardPips"),
      maxRecordingDuration = maxRecordingDuration ?: missingField(reader,
          "maxRecordingDuration")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AssmtFluencyFragment
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("warmUpContent")
    TypenameAndOtherFragmentAdapter.obj(true).list().toJson(writer,
        customScalarAdapters, value.warmUpContent)
    writer.name("content")
    TypenameAndFragmentAdapter.obj(true).list().toJson(writer,
        customScalarAdapters, value.content)
    writer.name("rewardPips")
    IntAdapter.toJson(writer, customScalarAdapters, value.rewardPips)
    writer.name("maxRecordingDuration")
    IntAdapter.toJson(writer, customScalarAdapters, value.maxRecordingDuration)
  }
}
