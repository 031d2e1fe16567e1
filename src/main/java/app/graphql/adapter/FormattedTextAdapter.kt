/*
 * Reads and writes FormattedTextFragment, whose only field is the textItems array. Each array
 * element is an object decoded by RichTextAdapter: obj() wraps it to handle the object brackets
 * and list() to handle the array. The same wrapped chain is used in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object FormattedTextAdapter : Adapter<FormattedTextFragment> {

    private val textItemsKey = listOf("textItems")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FormattedTextFragment {


        var textItems: List<FormattedTextFragment.TextItem>? = null
        while (true) {
            when (reader.selectName(textItemsKey)) {
                // For {"textItems": []} this yields an empty list, which passes the null check
                // below; only a key that never matched leaves it null.
                0 -> textItems = RichTextAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // missingField throws, so a fragment is never built without textItems.
        if(textItems == null){ missingField(reader, "textItems") }
        return FormattedTextFragment(
                textItems
                )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FormattedTextFragment) {
        writeValue(writer, customScalarAdapters, value)
    }


    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FormattedTextFragment) {
        writer.name("textItems")
        RichTextAdapter.obj().list().toJson(writer, customScalarAdapters, value.textItems)
    }

}
