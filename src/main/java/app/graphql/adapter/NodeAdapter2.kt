/*
 * Reads a library node by taking its __typename, then rewinding to parse the same object as a
 * GenericLibraryItem, and returns both in CategoryWithBooksData.Node. toJson reverses this,
 * writing __typename and then the fragment's fields into one flat object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object NodeAdapter2 : Adapter<CategoryWithBooksData.Node> {

    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoryWithBooksData.Node {

        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {

                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Go back to the start of the object so the fragment adapter reads it as well
        reader.rewind()

        // The second pass works only because rewind moved the reader back to the object's first
        // field, which needs a reader that kept this object in memory.
        val genericLibraryItem = GenericLibraryItemAdapter.fromJson(reader, customScalarAdapters)

        // This check runs after the fragment parse, so a missing __typename is reported only once
        // GenericLibraryItemAdapter has read the object.
        if (typename == null) missingField(reader, "__typename")

        return CategoryWithBooksData.Node(
            __typename = typename,
            genericLibraryItem = genericLibraryItem,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CategoryWithBooksData.Node,
    ) {

        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // No name is written before the fragment, so its fields sit beside __typename in the same
        // object.
        GenericLibraryItemAdapter.toJson(writer, customScalarAdapters, value.genericLibraryItem)
    }
}
