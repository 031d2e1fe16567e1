/*
 * Reads and writes the user object of StudentAssignmentsQuery. It reads __typename first and then
 * reads the whole object again through AssignedBooksAdapter, but only when
 * possibleTypes("StudentType") accepts that typename under the variables and deferred-fragment ids
 * in customScalarAdapters. Output mirrors this, with the fragment fields following __typename when
 * they are present.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.StudentAssignmentsQuery

/**
 * Maps the user object to User, whose StudentType fields are filled only when the typename
 * matches that type.
 */
object ProfileTypeAdapter : Adapter<StudentAssignmentsQuery.User> {
    private val responseNames = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): StudentAssignmentsQuery.User {
        var typename: String? = null
        // Keeps reading while the next selected key is __typename and stops on any other result.
        while (reader.selectName(responseNames) == 0) {
            typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        // An object without __typename throws IllegalStateException here, before any fragment
        // field is read.
        checkNotNull(typename) {
            "__typename was not found"
        }
        // The StudentType fields are only read when the typename matches that type
        val onStudentType =
            if (possibleTypes("StudentType").evaluate(
                    customScalarAdapters.falseVariables,
                    typename,
                    customScalarAdapters.deferredFragmentIdentifiers,
                    null,
                )
            ) {
                // The loop has already moved past __typename, so rewinding lets
                // AssignedBooksAdapter see every key of the object.
                reader.rewind()

                AssignedBooksAdapter.fromJson(reader, customScalarAdapters)
            } else {
                null
            }

        return StudentAssignmentsQuery.User(typename, onStudentType)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: StudentAssignmentsQuery.User,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: StudentAssignmentsQuery.User,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // No name precedes this call, so whatever AssignedBooksAdapter writes follows __typename
        // in the current object. A null onStudentType adds nothing.
        value.onStudentType?.let { AssignedBooksAdapter.toJson(writer, customScalarAdapters, it) }
    }
}
