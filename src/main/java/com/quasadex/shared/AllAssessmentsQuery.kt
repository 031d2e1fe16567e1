/*
 * Defines a GraphQL query that takes no variables and fetches the current user's assessments, for
 * use with the Apollo Kotlin runtime. The companion supplies the query text. That text asks for
 * assessments only when the user is a StudentType, and it reads each assessment through
 * AssmtFluencyFragment. The runtime parses responses with the adapter returned by adapter(), which
 * builds the tree Data, then User2, then OnStudentType, then a list of Assessment. With no
 * variables to tell requests apart, equals and hashCode treat every instance as the same
 * operation.
 */
package com.quasadex.shared

import app.graphql.adapters.UserFieldAdapter
import app.graphql.adapter.AssmtFluencyFragment
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "MemberVisibilityCanBePrivate",
    "CanBeVal", "RedundantCompanionReference", "UnusedImport", "RedundantLambdaArrow", "LocalVariableName",
    "FunctionName","MemberVisibilityCanBePrivate"
)
class AllAssessmentsQuery : Query<AllAssessmentsQuery.Data> {
    // Response adapter for Data, wrapped as an unbuffered object adapter
    @Suppress("UNCHECKED_CAST")
    override fun adapter(): Adapter<Data> = UserFieldAdapter.obj()

    // Operation document
    override fun document(): String = AllAssessmentsDocument.document()

    /**
     * Matches the operation name declared inside the document text ("AllAssmts"), which differs
     * from the class name.
     */
    override fun name(): String = "AllAssmts"

    /**
     * Describes only the root Query object with an empty selection list; the fields actually
     * requested live in the document string.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    /**
     * Fixed identifier returned as a literal. Nothing here derives it from document(), so editing
     * the query text leaves this value unchanged.
     */
    override fun id(): String =
            "9e46dc317974626b00d35e4e92fa8f909dfcefaf4f2efb716a449287ffa8bd80"

    /**
     * Compares runtime classes only, because an operation without variables has nothing else to
     * compare. Two separately created instances are therefore equal, while an instance of a
     * subclass is not.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        return other::class == AllAssessmentsQuery::class
    }

    /**
     * Hashes the class object, which matches equals: every instance returns the same value.
     */
    override fun hashCode(): Int = AllAssessmentsQuery::class.hashCode()

    // This query has no variables to serialize
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
    }

    /**
     * The companion exposes the text through document() without needing an instance. The text
     * bundles the operation with every fragment it spreads: AssmtFluencyFragment pulls in
     * FormattedTextFragment for both the warm-up and the main content.
     */
    companion object AllAssessmentsDocument {
        fun document() = "query AllAssmts { user { __typename ... on StudentType { assessments { __typename ...AssmtFluencyFragment } } } }  fragment FormattedTextFragment on FormattedText { textItems { text styles { italic bold underline } } }  fragment AssmtFluencyFragment on FluencyReadingAssessment { id warmUpContent { __typename ...FormattedTextFragment } content { __typename ...FormattedTextFragment } rewardPips maxRecordingDuration }"
    }

    /**
     * Root of a parsed response; user is non-null because the document always selects the user
     * field.
     */
    class Data(
        val user: User2
    ) : Query.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            val that = other
            if (user != that.user) return false

            return true
        }

        override fun hashCode(): Int {
            var result = user.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(user=$user)"
        }
    }

    /**
     * __typename records the concrete user type. onStudentType is nullable because the assessments
     * selection sits inside an inline fragment on StudentType, so other user types carry no
     * assessments.
     */
    class User2(
        val __typename: String,
        val onStudentType: OnStudentType?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is User2) return false
            val that = other
            if (__typename != that.__typename) return false
            if (onStudentType != that.onStudentType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            // Uses the usual 31-multiplier combination, with 0 standing in for a null fragment.
            // For example, __typename "A" (hash 65) with a null onStudentType gives 65 * 31 + 0 =
            // 2015.
            result = 31 * result + (onStudentType?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "User(__typename=${__typename}, onStudentType=$onStudentType)"
        }
    }

    /**
     * Wraps the list so that equality and hashing follow the list's element-by-element comparison;
     * an empty list is still a distinct, non-null value.
     */
    class OnStudentType(
        val assessments: List<Assessment>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnStudentType) return false
            val that = other
            if (assessments != that.assessments) return false
            return true
        }

        override fun hashCode(): Int {
            var result = assessments.hashCode()
            return result
        }

        override fun toString(): String {
            return "OnStudentType(assessments=$assessments)"
        }
    }

    /**
     * The fragment field is nullable because the document applies AssmtFluencyFragment only to
     * FluencyReadingAssessment. __typename is kept so that other assessment types can still be
     * told apart.
     */
    class Assessment(
        val __typename: String,
        val assmtFluencyFragment: AssmtFluencyFragment?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Assessment) return false
            val that = other
            if (__typename != that.__typename) return false
            if (assmtFluencyFragment != that.assmtFluencyFragment) return false

            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            // Same 31-based fold as User2, so two assessments of the same type without fragment
            // data hash alike.
            result = 31 * result + (assmtFluencyFragment?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Assessment(__typename=${__typename}, assmtFluencyFragment=$assmtFluencyFragment)"
        }
    }
}
