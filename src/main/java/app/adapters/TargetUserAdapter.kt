/*
 * Writes a target user as a single targetUserId field inside a GraphQL input object that the
 * caller opens; parsing throws.
 */
package app.adapters

import app.account.request.TargetUser
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object TargetUserAdapter : Adapter<TargetUser> {
    /**
     * Write-only: every call throws IllegalStateException.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): TargetUser = throw IllegalStateException("Input type used in output position")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: TargetUser,
    ) {
        // The JSON key is fixed here as targetUserId and does not follow the property name id.
        writer.name("targetUserId")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
}
