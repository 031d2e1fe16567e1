/*
 * Describes a GraphQL mutation that asks the server to unlock one asset by its id and reads back a
 * single Boolean. AssetIdWriter writes assetId as the only variable, UnlockAssetMutationAdapter
 * parses the reply into Data, and the companion Operation supplies the text, name and id.
 */
package com.quasadex.shared

import com.apollographql.apollo.api.obj
import app.graphql.adapters.AssetIdWriter
import app.graphql.adapters.UnlockAssetMutationAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter

@Suppress("unused")
data class UnlockAvatarAssetMutation(
    val assetId: String
) : Mutation<UnlockAvatarAssetMutation.Data> {
    /**
     * Holds the lone Boolean field the document selects.
     */
    data class Data(val unlockAsset: Boolean) : Mutation.Data
    override fun adapter(): Adapter<Data> = UnlockAssetMutationAdapter.obj()
    override fun document(): String = Operation.document()
    override fun id(): String = Operation.Id
    override fun name(): String = Operation.Name

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        AssetIdWriter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    companion object Operation {
        const val Name = "UnlockAvatarAsset"
        const val Id = "326e6065fbaa0c0c9f86a8d1ec29b671e22000380bdee2abb14907a115537e37"

        /**
         * Because $Name is interpolated, the operation name in the text always equals name(),
         * while ${'$'} gives a literal dollar sign for the GraphQL variable.
         */
        fun document(): String = "mutation $Name(${'$'}assetId: String!) { unlockAsset(assetId: ${'$'}assetId) }"
    }
}
