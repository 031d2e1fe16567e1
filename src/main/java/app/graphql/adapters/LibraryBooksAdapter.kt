/*
 * Parses and writes the Data root of BookCoverDetailsQuery, which holds one required list,
 * libraryBooks. Each element goes through TypedResultAdapter with obj(true); that buffering lets
 * TypedResultAdapter rewind within each book object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookCoverDetailsQuery.Data
import com.quasadex.shared.BookCoverDetailsQuery.LibraryBook

object LibraryBooksAdapter: Adapter<Data> {
  /**
   * selectName returns index 0 of this list for libraryBooks.
   */
  private val responseNames: List<String> = listOf("libraryBooks")

  //region === Parse ===
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var libraryBooks: List<LibraryBook>? = null

    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        0 -> libraryBooks = TypedResultAdapter.obj(true).list().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // missingField throws when the key is absent, so Data never gets a null list, while an empty
    // array is accepted as an empty list.
    if (libraryBooks == null) {
      missingField(reader, "libraryBooks")
    }
    return Data(
        libraryBooks = libraryBooks
    )
  }
  //endregion

  //region === Format ===
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data
  ) {
    writer.name("libraryBooks")
    TypedResultAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.libraryBooks)
  }
  //endregion
}
