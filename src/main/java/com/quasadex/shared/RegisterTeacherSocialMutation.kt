/*
 * Defines a GraphQL mutation that registers a teacher through a single-sign-on input object and
 * returns login data. The caller passes one SsoRegisterTeacherInput as dto. DtoVariableAdapter2
 * writes it as the required $dto variable, and the runtime parses the reply with the adapter from
 * adapter(). The result arrives as Data holding SsoRegisterTeacher. That object exposes two
 * fragments: UserCommonFragment, with id, token, provider and role, and TeacherDataFragment, with
 * consent, email and provider. Equality of the operation rests entirely on the dto it carries.
 */
package com.quasadex.shared

import app.graphql.adapters.DtoVariableAdapter2
import app.graphql.adapters.SsoRegisterTeacherFieldAdapter
import app.graphql.adapter.TeacherDataFragment
import app.graphql.adapter.UserCommonFragment
import app.account.request.SsoRegisterTeacher as SsoRegisterTeacherInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Fragment
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "MemberVisibilityCanBePrivate",
    "CanBeVal", "RedundantCompanionReference", "UnusedImport", "RedundantLambdaArrow", "LocalVariableName",
    "FunctionName","MemberVisibilityCanBePrivate"
)
/**
 * dto is the only state: it is the mutation's sole variable and the sole input to equals, hashCode
 * and toString.
 */
class RegisterTeacherSocialMutation(
    val dto: SsoRegisterTeacherInput
) : Mutation<RegisterTeacherSocialMutation.Data> {
    // Response adapter for Data, wrapped as an unbuffered object adapter
    @Suppress("UNCHECKED_CAST")
    override fun adapter(): Adapter<Data> =
            SsoRegisterTeacherFieldAdapter.obj()

    // Operation document
    override fun document(): String = RegisterTeacherSocialDocument.document()

    /**
     * Matches the operation name declared in the document text.
     */
    override fun name(): String = "RegisterTeacherSocial"

    /**
     * The root field names the Mutation type with an empty selection list; the requested fields
     * come from document().
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    /**
     * Literal identifier that nothing here derives from the document text.
     */
    override fun id(): String =
            "ec2b93226fce2e8cb9c4f2011f72ceb901e904a75d2fa6c0f68086688c373cb2"

    /**
     * Delegates to the dto's own equals, so two mutations built from equal inputs compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegisterTeacherSocialMutation) return false
        val that = other
        if (dto != that.dto) return false
        return true
    }

    override fun hashCode(): Int {
        var result = dto.hashCode()
        return result
    }

    /**
     * Includes the dto's string form as is. Whatever that input's toString prints, including any
     * token-like fields, ends up in logs that print this object.
     */
    override fun toString(): String {
        return "RegisterTeacherSocialMutation(dto=$dto)"
    }

    // Serializes the operation variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        // Hands the whole mutation to the adapter, which reads dto from it; withDefaultValues is
        // forwarded unchanged.
        DtoVariableAdapter2.writeDto(writer, this, customScalarAdapters, withDefaultValues)
    }

    /**
     * The document spreads both fragments on the same result object. Their type conditions are
     * BasicLoginResultInterface and TeacherAuthData, and each fragment also selects __typename and
     * provider.
     */
    companion object RegisterTeacherSocialDocument {
        fun document() = "mutation RegisterTeacherSocial(\$dto: SsoRegisterTeacher!) { ssoRegisterTeacher(dto: \$dto) { __typename ...UserCommonFragment ...TeacherDataFragment } }  fragment UserCommonFragment on BasicLoginResultInterface { id token provider role __typename }  fragment TeacherDataFragment on TeacherAuthData { consentToMarketing email provider __typename }"
    }

    /**
     * Root of the parsed response; the mutation's single field is non-null in this type.
     */
    class Data(
        val ssoRegisterTeacher: SsoRegisterTeacher
    ) : Mutation.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            val that = other
            if (ssoRegisterTeacher != that.ssoRegisterTeacher) return false

            return true
        }

        override fun hashCode(): Int {
            var result = ssoRegisterTeacher.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(ssoRegisterTeacher=$ssoRegisterTeacher)"
        }
    }

    /**
     * Each fragment field is nullable because each applies only when the result's concrete type
     * satisfies that fragment's type condition; __typename tells callers which type came back.
     */
    class SsoRegisterTeacher(
        val __typename: String,
        val userCommonFragment: UserCommonFragment?,
        val teacherDataFragment: TeacherDataFragment?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SsoRegisterTeacher) return false
            val that = other
            if (__typename != that.__typename) return false
            if (userCommonFragment != that.userCommonFragment) return false
            if (teacherDataFragment != that.teacherDataFragment) return false

            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            // Folds both nullable fragments in order, with 0 for null. For example, typename hash
            // 1, a null common fragment and a teacher hash of 4 give (1 * 31 + 0) * 31 + 4 = 965.
            result = 31 * result + (userCommonFragment?.hashCode() ?: 0)
            result = 31 * result + (teacherDataFragment?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SsoRegisterTeacher(__typename=${__typename}, userCommonFragment=$userCommonFragment, teacherDataFragment=$teacherDataFragment)"
        }
    }
}
