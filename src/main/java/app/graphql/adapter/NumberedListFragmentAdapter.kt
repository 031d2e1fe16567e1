/*
 * Reads and writes DictionaryListFragment from the fields of one JSON object. fromJson loops over
 * field names until the object ends and then requires listItems; toJson writes header followed by
 * listItems.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object NumberedListFragmentAdapter : Adapter<DictionaryListFragment> {
    private val RESPONSE_NAMES = listOf(
        "header",
        "listItems"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryListFragment {
        var header: String? = null
        var listItems: List<DictionaryListFragment.ListItem>? = null
        while (true) {
            // selectName skips unknown names and returns -1 at the end of the object; the break
            // then leaves the loop so that the result is built below.
            val index = reader.selectName(RESPONSE_NAMES)
            when (index) {
                0 -> header = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // listItems is a required list of objects with no nullable wrapper; if the field
                // never appears, missingField throws after the loop.
                1 -> listItems = ListItemAdapter.obj()
                    .list()
                    .fromJson(reader, customScalarAdapters)

                else -> break
            }
        }
        return DictionaryListFragment(
            header = header,
            listItems = listItems ?: missingField(reader, "listItems")
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DictionaryListFragment,
    ) {
        writer.name("header")

        NullableStringAdapter.toJson(writer, customScalarAdapters, value.header)

        writer.name("listItems")

        ListItemAdapter.obj()
            .list()
            .toJson(writer, customScalarAdapters, value.listItems)
    }

}
