/*
 * Converts the favourite-books BookEdgeThree object, which wraps a single required node, between
 * JSON and Kotlin. fromJson decodes "node" through LibraryItemSummaryAdapter and throws if the key
 * is missing. writeValue writes the node back through the same buffered object adapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery

object NodeHolderAdapter : Adapter<FavoriteBooksQuery.BookEdgeThree> {
      private val RESPONSE_NAMES = listOf<String>(
        "node",
    )

      override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksQuery.BookEdgeThree
    ) { writeValue(writer, customScalarAdapters, value) }

      override fun fromJson(
          reader: JsonReader,
          customScalarAdapters: CustomScalarAdapters
      ): FavoriteBooksQuery.BookEdgeThree {
          var node: FavoriteBooksQuery.BookNodeThree? = null
          while (true) {
              when (reader.selectName(RESPONSE_NAMES)) {
                  // obj(true) buffers the node object so LibraryItemSummaryAdapter can rewind over
                  // it while reading.
                  0 -> node = LibraryItemSummaryAdapter.obj(true).fromJson(reader, customScalarAdapters)
                  else -> break
              }
          }

         // An absent "node" key leaves node null here, and missingField throws an error naming it.
         checkNotNull(node) {
            missingField(
                reader,
                "node"
            )
        }
          return FavoriteBooksQuery.BookEdgeThree(node)
      }

      fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksQuery.BookEdgeThree
    ) {
        // The same obj(true) chain is used for writing, so reading and writing stay symmetric.
        writer.name("node")
        LibraryItemSummaryAdapter.obj(true).toJson(writer, customScalarAdapters,
            value.node)
         }
 }
