/*
 * Writes the variables of the save-avatar-selection mutation as one field named input, whose value
 * is the mutation's input object serialized by AvatarAssetIdsInputAdapter.
 */
package app.graphql.adapters

import app.adapters.AvatarAssetIdsInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.SaveAvatarSelectionMutation

object AvatarSelectionInputAdapter {
    fun writeInput(
        writer: JsonWriter,
        value: SaveAvatarSelectionMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        writer.name("input")
        // obj() wraps the input adapter so the value is emitted inside its own braces after the
        // input name.
        AvatarAssetIdsInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }
}
