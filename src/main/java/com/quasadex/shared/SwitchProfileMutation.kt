/*
 * Describes the GraphQL mutation that switches the active profile to a TargetUser and returns a
 * token, for Apollo to execute. serializeVariables passes the instance to ProfileDataWriter. The
 * document binds $data, of type SwitchProfileInput, to the data argument of switchProfile, and
 * SwitchProfileAdapter reads the reply into Data, which holds the non-null token string.
 */
package com.quasadex.shared

import app.graphql.adapters.ProfileDataWriter
import app.graphql.adapters.SwitchProfileAdapter
import app.account.request.TargetUser
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

/**
 * The data property holds the mutation's input; it is separate from the nested Data class, which
 * holds the response.
 */
data class SwitchProfileMutation(
    val data: TargetUser
) : Mutation<SwitchProfileMutation.Data> {
    
    override fun id(): String = "fa5de3b85329321ab93843c394839477aa42d797008b48bf8efb05453998050c"

    override fun name(): String = "SwitchProfile"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    override fun document(): String = document

    override fun adapter(): Adapter<Data> = SwitchProfileAdapter.obj()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        ProfileDataWriter.write(writer, this, customScalarAdapters, withDefaults)
    }

    data class Data(
        val switchProfile: SwitchProfile
    ) : Mutation.Data

    data class SwitchProfile(
        val token: String
    )
    companion object {
        val document: String
            get() = "mutation SwitchProfile(\$data: SwitchProfileInput!) { switchProfile(data: \$data) { token } }"
    }
}
