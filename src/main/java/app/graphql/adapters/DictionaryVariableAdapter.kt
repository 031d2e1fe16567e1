/*
 * Writes the variables of DictionaryDataQuery, of which only the optional input is emitted.
 */
package app.graphql.adapters

import app.adapters.DictionaryInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.quasadex.shared.DictionaryDataQuery

object DictionaryVariableAdapter {
    fun write(writer: JsonWriter, value: DictionaryDataQuery, customScalarAdapters: CustomScalarAdapters, activeResponse: Boolean) {
        // The input is only written when it was set
        if(value.input is Optional.Present) {
            writer.name("input")
            // present() unwraps the Optional, and nullable() lets a null inside it be written as
            // JSON null. A set-but-null input therefore differs from an absent one, which leaves
            // out the key.
            DictionaryInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.input)

        }
    }
}
