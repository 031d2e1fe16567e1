/*
 * Builds HomeDataQuery.User by reading __typename first. If the type is TeacherSummaryType, it
 * rewinds the reader and reads the same object again through MyAiBooksAdapter2. Any other type
 * gives a User with just its typename and a null onTeacherSummaryType. On writing, the fragment's
 * fields follow __typename only when that part is present.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.HomeDataQuery

object TeacherSummaryTypeAdapter : Adapter<HomeDataQuery.User> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HomeDataQuery.User {
    var typename:String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Without a typename no type check is possible, so parsing throws IllegalStateException.
    if (typename == null) {
      throw IllegalStateException("__typename was not found")
    }
    var _onTeacherSummaryType: HomeDataQuery.OnTeacherSummaryType? = null
    // For example, typename "TeacherSummaryType" passes and fills the fragment, while any other
    // value skips the rewind.
    if (possibleTypes("TeacherSummaryType").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      // The fragment adapter reads the same object again from its start
      reader.rewind()
      _onTeacherSummaryType = MyAiBooksAdapter2.fromJson(reader, customScalarAdapters)
    }

    return HomeDataQuery.User(
      typename,
      _onTeacherSummaryType
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HomeDataQuery.User) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    value.onTeacherSummaryType?.let { MyAiBooksAdapter2.toJson(writer, customScalarAdapters, it) }
  }

  private val RESPONSE_NAMES = listOf("__typename")
}
