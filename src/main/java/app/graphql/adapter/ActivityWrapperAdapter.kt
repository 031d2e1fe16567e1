/*
 * Converts a category object between JSON and QueryBannerCategoryBannerWithEmbeddedBooks.Category.
 * Reading takes __typename first, then rewinds so LibraryAdapter can parse the embedded fragment
 * from the same object; writing puts __typename and the fragment's fields into one object the same
 * way.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ActivityWrapperAdapter : Adapter<QueryBannerCategoryBannerWithEmbeddedBooks.Category> {
  private val RESPONSE_NAMES = listOf(
    "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      QueryBannerCategoryBannerWithEmbeddedBooks.Category {
    var typename: String? = null
    var category: CategoryWithBooksData? = null

    while (true) {
      // selectName gives the index of a name in RESPONSE_NAMES; any other result ends the loop,
      // and the rest of the object is left to the fragment adapter after the rewind.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // The fragment is read from the same object, so start over from its beginning
    reader.rewind()
    category = LibraryAdapter.fromJson(reader, customScalarAdapters)

    // missingField never returns, so typename is known to be non-null in the constructor call
    // below.
    if (typename == null) missingField(reader, "__typename")
    return QueryBannerCategoryBannerWithEmbeddedBooks.Category(typename, category)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: QueryBannerCategoryBannerWithEmbeddedBooks.Category
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    LibraryAdapter.toJson(writer, customScalarAdapters, value.categoryWithBooksData)
  }
}
