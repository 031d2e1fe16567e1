/*
 * Writes the variables of SendCyoaStorylineChoiceMutation: its single `input` object, which is
 * always emitted and is encoded by PlaythroughProgressInputAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.adapters.PlaythroughProgressInputAdapter
import com.quasadex.shared.SendCyoaStorylineChoiceMutation

/** Wires PlaythroughProgressInputAdapter for SendCyoaStorylineChoiceMutation's `input` variable. */
object ContinueStoryVariablesAdapter {
    fun writeVariables(writer: JsonWriter, value: SendCyoaStorylineChoiceMutation, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        writer.name("input")
        // obj() wraps the input adapter so that its fields are written inside a JSON object opened
        // and closed around them.
        PlaythroughProgressInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }
}
