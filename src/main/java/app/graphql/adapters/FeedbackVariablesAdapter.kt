/*
 * Writes the "input" variable of UpsertBookFeedbackMutation only when it is Optional.Present, so
 * an absent input leaves the key out entirely.
 */
package app.graphql.adapters

import app.adapters.UserEventInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.quasadex.shared.UpsertBookFeedbackMutation

object FeedbackVariablesAdapter {

    fun writeInput(
        writer: JsonWriter,
        value: UpsertBookFeedbackMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        val input = value.input

        if (input is Optional.Present) {
            writer.name("input")
            // present() unwraps the Optional, nullable() lets a null through as JSON null, list()
            // writes an array, and obj() frames each element. For example, Present(null) gives
            // "input": null, and Present of two events gives an array of two objects.
            UserEventInputAdapter
                .obj()
                .list()
                .nullable()
                .present()
                .toJson(writer, customScalarAdapters, input)
        }
    }
}
