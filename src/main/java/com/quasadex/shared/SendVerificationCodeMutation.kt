/*
 * Describes a GraphQL mutation that submits forgotten-password data and gets back a nullable
 * Boolean result. InputFieldWriter writes the input object as the single non-null $input variable,
 * and the response is parsed through the adapter into Data.
 */
package com.quasadex.shared

import app.graphql.adapters.ForgotPasswordAdapter
import app.graphql.adapters.InputFieldWriter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.account.request.ForgotPasswordData
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

data class SendVerificationCodeMutation(
    val input: ForgotPasswordData
) : Mutation<SendVerificationCodeMutation.Data> {

    override fun adapter() = ForgotPasswordAdapter.obj()

    override fun document() = query

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) =
        InputFieldWriter.writeInput(writer, this, customScalarAdapters, withDefaults)

    /**
     * Fixed identifier tied to the exact document text, so it must stay in step with query.
     */
    override fun id() = "8b25c76ca3ced5f8ecfcd154bcea51c3e9870f754b68e2ccba6c6814d600300f"

    override fun name() = "SendVerificationCode"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    companion object {
        // The ! marks $input as required, which matches input being a non-null property;
        // forgotPassword is a scalar, so it takes no sub-selection.
        val query: String =
            "mutation SendVerificationCode(\$input: ForgotPasswordData!) { forgotPassword(forgotPasswordData: \$input) }"
    }

    /**
     * forgotPassword is nullable, so callers have to handle null as well as true and false.
     */
    data class Data(
        val forgotPassword: Boolean?
    ) : Mutation.Data
}
