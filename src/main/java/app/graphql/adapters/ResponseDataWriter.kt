/*
 * Serializes the upload-url mutation's variables as one data entry; ActivityAttemptInputAdapter,
 * wrapped in obj(), writes instance.data as a braced JSON object.
 */
package app.graphql.adapters

import app.adapters.ActivityAttemptInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.CreateUploadUrlMutation

object ResponseDataWriter {
    fun write(writer: JsonWriter, instance: CreateUploadUrlMutation, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        writer.name("data")
        ActivityAttemptInputAdapter.obj().toJson(writer, customScalarAdapters, instance.data)
    }
}
