package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Reads a polymorphic library item whose concrete fields depend on __typename.
 */
object LibraryItemAdapter : Adapter<BookCompleteData> {
  private val FIELD_NAMES = listOf(
      "__typename"
  )

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): BookCompleteData {
    var typename: String? = null
    // Only __typename is read here; any other key ends the loop and leaves the reader in place for
    // the type-specific adapters.
    loop2@while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> typename = Adapters.a.fromJson(reader, customScalarAdapters)
        else -> break@loop2
      }
    }
    // The type checks below depend on __typename, so a response without it fails here.
    check(typename != null) { "__typename was not found" }

    // Both checks can match the same typename, so both branches may run and each calls reader.n()
    // before reading.
    val onCreatorLibraryBook =
        if (U2.l_2.c(U2.l_2.e("CreatorLibraryBook"), customScalarAdapters.c, typename, customScalarAdapters.d, null)) {
          reader.n()
          BookAdapter.fromJson(reader, customScalarAdapters)
        } else {
          null
        }
    val onStudioLibraryBook =
        if (U2.l_2.c(U2.l_2.e("StudioLibraryBook"), customScalarAdapters.c, typename, customScalarAdapters.d, null)) {
          reader.n()
          BookDetailsAdapter.fromJson(reader, customScalarAdapters)
        } else {
          null
        }
    return BookCompleteData(
        typename = typename,
        onCreatorLibraryBook = onCreatorLibraryBook,
        onStudioLibraryBook = onStudioLibraryBook
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookCompleteData,
  ) {
    // The type-specific fields follow __typename in the same object, mirroring the order fromJson
    // expects.
    writer.P0("__typename")
    Adapters.a.toJson(writer, customScalarAdapters, value.typename)
    value.onCreatorLibraryBook?.let { BookAdapter.toJson(writer, customScalarAdapters, it) }
    value.onStudioLibraryBook?.let { BookDetailsAdapter.toJson(writer, customScalarAdapters, it) }
  }
}
