/*
 * Reads the book of the quiz details query and writes it back the same way. It chooses the
 * StudioLibraryBook fragment by typename and fills it through QuizFieldAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.QuizDetailsQuery

@Suppress("NAME_SHADOWING")
object LibraryBookTypeAdapter : Adapter<QuizDetailsQuery.Book> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizDetailsQuery.Book {
    var typename: String? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    val __typename = typename

    if(__typename == null) {
      throw IllegalStateException("__typename was not found")
    } else  {
      var onStudioLibraryBook: QuizDetailsQuery.OnStudioLibraryBook? = null
      // The check passes only when __typename is StudioLibraryBook. customScalarAdapters supplies
      // the variables and deferred fragment ids that the check takes.
      if (possibleTypes("StudioLibraryBook").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // Rewinding needs the buffered reader that BookEdgeAdapter creates with obj(true). It lets
        // QuizFieldAdapter read every field, including those already skipped while looking for
        // __typename.
        reader.rewind()
        onStudioLibraryBook = QuizFieldAdapter.fromJson(reader, customScalarAdapters)
      }

      return QuizDetailsQuery.Book(__typename, onStudioLibraryBook)
    }
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizDetailsQuery.Book) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // For any other type, the output holds only __typename.
    if (value.onStudioLibraryBook != null) {
      QuizFieldAdapter.writeTo(writer, customScalarAdapters, value.onStudioLibraryBook)
    }
  }
}
