/*
 * Describes a GraphQL query for the Apollo runtime that fetches assignments for an
 * AssignmentsQueryInput, together with the students tied to each assignment. The runtime takes the
 * operation text from document() and its identifier from id(), and writes the variables through
 * serializeVariables. It then reads the response with adapter(), which yields Data holding
 * Assignment objects; each Assignment holds Student entries that wrap a Student1. The nested
 * classes mirror the selection set of DOCUMENT_DEFINITION, so the text, the classes and the
 * adapter must stay aligned. Equality and hashing are hand-written and structural, so responses
 * and queries compare by value.
 */
package com.quasadex.shared

import app.account.request.AssignmentsQueryInput
import app.graphql.adapters.AssignmentsAdapter2
import app.graphql.adapters.FilterInputAdapter2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class AssignmentsForBookQuery(
    val input: AssignmentsQueryInput
) : Query<AssignmentsForBookQuery.Data> {
    override fun document(): String = DOCUMENT_DEFINITION

    override fun name(): String = "AssignmentsForBook"

    /**
     * The root field records no selections, so the compiled field tree says nothing about the
     * fields in the document, and parsing the response rests on adapter() alone.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    /**
     * Returns a fixed hex identifier that is not derived from document() at run time, so editing
     * the document text leaves it unchanged.
     */
    override fun id(): String = OPERATION_ID

    /**
     * Passes the whole query object as the value to write, not just input, so the adapter decides
     * what appears in the variables JSON; withDefaultValues is forwarded unchanged.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // Serialization uses FilterInputAdapter2.write, unlike the writeInput calls of the other
        // operations.
        FilterInputAdapter2.write(
            writer = writer,
            value = this,
            customScalarAdapters = customScalarAdapters,
            withDefaultValues = withDefaultValues,
        )
    }

    /**
     * DOCUMENT_DEFINITION is a getter over a plain literal, so every call returns the same text;
     * the escaped \$ sends $input to the server as a GraphQL variable instead of a Kotlin
     * template.
     */
    companion object {
        /**
         * Private, so callers reach it only through id().
         */
        private const val OPERATION_ID =
            "4b43f318c1f6623b601085148cb5487a9e3af6820226fe12935ddcfa46cb06f7"
        /**
         * Any field added here has to be added to the Assignment, Student or Student1 classes and
         * to AssignmentsAdapter2 too, or it will not be read.
         */
        val DOCUMENT_DEFINITION: String
            get() = "query AssignmentsForBook(\$input: AssignmentsQueryInput!) { assignments(input: \$input) { permanentId institutionId collectionId isAssignedToCollection students { student { id studentName totalReadingTime } isAssigned } } }"
    }

    /**
     * Reading the response depends wholly on AssignmentsAdapter2, which obj() wraps as the object
     * adapter for the Data root.
     */
    override fun adapter(): Adapter<Data> = AssignmentsAdapter2.obj()

    /**
     * Root of the parsed response; equality compares the assignments list element by element and
     * in order, through Assignment.equals.
     */
    class Data(
        val assignments: List<Assignment>
    ) : Query.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (assignments != other.assignments) return false

            return true
        }

        override fun hashCode(): Int {
            return assignments.hashCode()
        }

        override fun toString(): String {
            return "Data(assignments=$assignments)"
        }
    }

    /**
     * Two queries are equal exactly when their inputs are equal, which matches hashCode below,
     * since it also uses input alone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssignmentsForBookQuery) return false

        if (input != other.input) return false

        return true
    }

    override fun hashCode(): Int {
        return input.hashCode()
    }

    override fun toString(): String {
        return "AssignmentsForBookQuery(input=$input)"
    }

    /**
     * One item of the assignments list; every field is non-nullable, so constructing one needs a
     * value for each.
     */
    class Assignment(
        val permanentId: String,
        val institutionId: String,
        val collectionId: String,
        val isAssignedToCollection: Boolean,
        val students: List<Student>
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Assignment) return false

            if (permanentId != other.permanentId) return false
            if (institutionId != other.institutionId) return false
            if (collectionId != other.collectionId) return false
            if (isAssignedToCollection != other.isAssignedToCollection) return false
            if (students != other.students) return false

            return true
        }

        /**
         * Standard 31-multiplier fold over the same five fields that equals compares, in the same
         * order, which keeps hashCode consistent with equals.
         */
        override fun hashCode(): Int {
            var result = permanentId.hashCode()
            result = 31 * result + institutionId.hashCode()
            result = 31 * result + collectionId.hashCode()
            result = 31 * result + isAssignedToCollection.hashCode()
            result = 31 * result + students.hashCode()
            return result
        }

        override fun toString(): String {
            return "Assignment(permanentId=$permanentId, institutionId=$institutionId, collectionId=$collectionId, isAssignedToCollection=$isAssignedToCollection, students=$students)"
        }
    }

    /**
     * Inner record from student { id studentName totalReadingTime }; totalReadingTime is its only
     * nullable field.
     */
    class Student1(
        val id: String,
        val studentName: String,
        val totalReadingTime: Double?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Student1) return false

            if (id != other.id) return false
            if (studentName != other.studentName) return false
            if (totalReadingTime != other.totalReadingTime) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + studentName.hashCode()
            // A null reading time contributes 0, so Student1("a", "b", null) hashes as 31 * (31 *
            // "a".hashCode() + "b".hashCode()).
            result = 31 * result + (totalReadingTime?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Student1(id=$id, studentName=$studentName, totalReadingTime=$totalReadingTime)"
        }
    }

    /**
     * Pairs a Student1 with its isAssigned flag, mirroring the two-level students { student { … }
     * isAssigned } shape of the document.
     */
    class Student(
        val student: Student1,
        val isAssigned: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Student) return false

            if (student != other.student) return false
            if (isAssigned != other.isAssigned) return false

            return true
        }

        override fun hashCode(): Int {
            var result = student.hashCode()
            result = 31 * result + isAssigned.hashCode()
            return result
        }

        override fun toString(): String {
            return "Student(student=$student, isAssigned=$isAssigned)"
        }
    }
}
