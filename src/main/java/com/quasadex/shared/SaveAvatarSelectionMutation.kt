/*
 * Describes a GraphQL mutation for the Apollo runtime that saves an avatar choice from an
 * AvatarAssetIdsInput. The variables are written by AvatarSelectionInputAdapter, and the reply is
 * parsed by AvatarSelectionAdapter into Data, which holds a single non-null Boolean. The document
 * declares the variable as SaveAvatarSelectionInput!, a name that differs from the Kotlin input
 * class. The query object, its id and its document text are what the runtime combines into one
 * request.
 */
package com.quasadex.shared

import app.account.request.AvatarAssetIdsInput
import app.graphql.adapters.AvatarSelectionAdapter
import app.graphql.adapters.AvatarSelectionInputAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class SaveAvatarSelectionMutation(
    val input: AvatarAssetIdsInput
) : Mutation<SaveAvatarSelectionMutation.Data> {
    override fun document(): String = DOCUMENT_DEFINITION

    override fun name(): String = "SaveAvatarSelection"

    /**
     * The Mutation root field records no selections, so only the adapter knows the reply shape.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    override fun id(): String = OPERATION_ID

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // The mutation object itself is passed as the value, and withDefaultValues is forwarded
        // unchanged.
        AvatarSelectionInputAdapter.writeInput(
            writer = writer,
            value = this,
            customScalarAdapters = customScalarAdapters,
            withDefaultValues = withDefaultValues,
        )
    }

    companion object {
        private const val OPERATION_ID =
            "aae8c88edef2c789ee136f0225ebf32577c6a915727633901ca9e9e7704aa006"
        /**
         * The mutation returns a scalar, so there is no selection set; the escaped \$ keeps $input
         * literal.
         */
        val DOCUMENT_DEFINITION: String
            get() = "mutation SaveAvatarSelection(\$input: SaveAvatarSelectionInput!) { saveAvatarSelection(input: \$input) }"
    }

    override fun adapter(): Adapter<Data> = AvatarSelectionAdapter.obj()

    /**
     * saveAvatarSelection is non-nullable, unlike resetPassword in the reset mutation, so a Data
     * here always carries a definite true or false.
     */
    class Data(
        val saveAvatarSelection: Boolean
    ) : Mutation.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            // Compares the single field directly, which stays consistent with hashCode below.
            return saveAvatarSelection == other.saveAvatarSelection
        }

        override fun hashCode(): Int {
            return saveAvatarSelection.hashCode()
        }

        override fun toString(): String {
            return "Data(saveAvatarSelection=$saveAvatarSelection)"
        }
    }

    /**
     * Equal exactly when the inputs are equal, matching hashCode, which also uses input alone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaveAvatarSelectionMutation) return false

        if (input != other.input) return false

        return true
    }

    override fun hashCode(): Int {
        return input.hashCode()
    }

    override fun toString(): String {
        return "SaveAvatarSelectionMutation(input=$input)"
    }
}
