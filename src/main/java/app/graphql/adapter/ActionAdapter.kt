/*
 * Reads and writes the onAction object of a banner button as JSON, pairing its __typename with
 * fragment data that ActionButtonAdapter parses from the same object. fromJson first scans for
 * __typename, then rewinds and hands the whole object to ActionButtonAdapter, so the reader must
 * support rewind; the buffered obj(true) wrapper that BannerAdapter uses provides this. writeValue
 * emits both parts into one object that the caller has already opened.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ActionAdapter : Adapter<QueryBannerButton.OnAction> {
    private val RESPONSE_NAMES = listOf("__typename")
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerButton.OnAction,
    ) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): QueryBannerButton.OnAction {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment reads the same object again from the start
        reader.rewind()
        val onAction = ActionButtonAdapter.fromJson(reader, customScalarAdapters)
        // missingField throws, so a null typename never reaches the constructor; this check runs
        // only after the fragment is parsed, so a fragment error is reported first.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return QueryBannerButton.OnAction(typename, onAction)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: QueryBannerButton.OnAction,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ActionButtonAdapter.toJson(writer, customScalarAdapters, value = value.queryBannerAction)
    }
}
