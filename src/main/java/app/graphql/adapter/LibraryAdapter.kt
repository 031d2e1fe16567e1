package app.graphql.adapter

import app.graphql.adapter.ApolloAdapters.Adapter
import app.graphql.adapter.ApolloAdapters.Adapters
import app.graphql.adapter.ApolloAdapters.CustomScalarAdapters
import app.graphql.adapter.ApolloAdapters.FieldErrors
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for CategoryWithBooks
 */
object LibraryAdapter : Adapter<CategoryWithBooks> {
    /**
     * Branch numbers below index into this list.
     */
    private val RESPONSE_NAMES = listOf("__typename", "libraryItems")

    override fun fromResponse(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CategoryWithBooks {
        var typename: String? = null
        var libraryItems: CategoryWithBooks.LibraryItems? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = Adapters.stringAdapter.fromResponse(reader, customScalarAdapters)
                1 -> libraryItems = Adapters.wrap(
                    EdgesAdapter,
                    false
                ).fromResponse(reader, customScalarAdapters)
                else -> break
            }
        }
        // The category fragment is read from the same object, so start over
        reader.rewind()
        val categoryInfo: CategoryInfo = CategoryInfoAdapter.fromResponse(reader, customScalarAdapters)

        // Missing fields are checked only after the fragment read, because that read needs the
        // whole object.
        if (typename == null) FieldErrors.missingField(reader, "__typename")
        if (libraryItems == null) FieldErrors.missingField(reader, "libraryItems")

        return CategoryWithBooks(
            typename = typename,
            libraryItems = libraryItems,
            categoryInfo = categoryInfo
        )
    }

    override fun toResponse(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CategoryWithBooks
    ) {
        writer.name("__typename")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.typename)
        writer.name("libraryItems")
        Adapters.wrap(
            EdgesAdapter,
            false
        ).toResponse(writer, customScalarAdapters, value.libraryItems)
        // Fragment fields are written flat into the current object, not under a separate key.
        CategoryInfoAdapter.toResponse(writer, customScalarAdapters, value.categoryInfo)
    }
}
