/*
 * Decodes the polymorphic book of the related-books query. It first reads __typename, then, only
 * when the type is StudioLibraryBook, rewinds and reads the same object again with
 * RelatedBooksAdapter. The result keeps the typename and a nullable onStudioLibraryBook. Writing
 * reverses this, emitting __typename and then the fragment's fields only when that fragment is
 * present.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.GetRelatedBooksQuery

@Suppress("NAME_SHADOWING")
object LibraryBookAdapter : Adapter<GetRelatedBooksQuery.Book> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRelatedBooksQuery.Book {
    var typename: String? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    val __typename = typename

    // A missing typename is fatal here, since without it no fragment can be chosen.
    if(__typename == null) {
      throw IllegalStateException("__typename was not found")
    } else  {
      var onStudioLibraryBook: GetRelatedBooksQuery.OnStudioLibraryBook? = null
      // Example: a __typename of StudioLibraryBook evaluates to true and fills the fragment, while
      // any other typename leaves onStudioLibraryBook null.
      if (possibleTypes("StudioLibraryBook").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        onStudioLibraryBook = RelatedBooksAdapter.fromJson(reader, customScalarAdapters)
      }

      return GetRelatedBooksQuery.Book(__typename, onStudioLibraryBook)
    }
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetRelatedBooksQuery.Book) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    if (value.onStudioLibraryBook != null) {
      RelatedBooksAdapter.writeTo(writer, customScalarAdapters, value.onStudioLibraryBook)
    }
  }
}
