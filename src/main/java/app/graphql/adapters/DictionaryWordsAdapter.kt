/*
 * Converts the data object of DictionaryDataQuery to and from JSON. That object holds one required
 * list of dictionary words. fromJson scans the object's fields by name and hands the array to
 * DictionaryWordResultAdapter, wrapped as a list of objects. It fails if the list never appeared,
 * while toJson and write emit the same field back.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.DictionaryDataQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object DictionaryWordsAdapter : Adapter<DictionaryDataQuery.Data> {
    private val RESPONSE_NAMES = listOf("dictionaryWords")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryDataQuery.Data {
        var dictionaryWords: List<DictionaryDataQuery.DictionaryWord>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Each element is a non-null object; obj(true) opens it and buffers it for the
                // rewinds.
                0 -> dictionaryWords = DictionaryWordResultAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // missingField does not return normally, so a response without the key is rejected rather
        // than turned into an empty list; an empty JSON array still passes.
        if (dictionaryWords == null) missingField(reader, "dictionaryWords")

        return DictionaryDataQuery.Data(dictionaryWords)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryDataQuery.Data) {
        write(writer, customScalarAdapters, value)
    }

    /**
     * The whole list is written, keeping the same order.
     */
    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryDataQuery.Data) {
        writer.name("dictionaryWords")
        DictionaryWordResultAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.dictionaryWords)
    }
}
