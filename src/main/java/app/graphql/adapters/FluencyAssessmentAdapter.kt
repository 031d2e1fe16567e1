/*
 * Reads and writes one assessment entry of the all-assessments query. An entry carries __typename
 * and, only for FluencyReadingAssessment objects, a fluency fragment. fromJson scans for
 * __typename; if the type matches, it rewinds and lets ChapterAdapter parse the whole object into
 * the fragment, and any other type yields a null fragment. writeValue writes __typename and then,
 * when present, the fragment's fields into the same object.
 */
package app.graphql.adapters

import app.graphql.adapter.AssmtFluencyFragment
import app.graphql.adapter.ChapterAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.AllAssessmentsQuery

object FluencyAssessmentAdapter : Adapter<AllAssessmentsQuery.Assessment> {
    private val RESPONSE_NAMES = listOf<String>(
        "__typename",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AllAssessmentsQuery.Assessment
    ) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AllAssessmentsQuery.Assessment {
        var __typename: String? = null
        var assmtFluencyFragment: AssmtFluencyFragment? = null

        // The label lets the else branch leave the while loop directly from inside the when.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A missing __typename raises an IllegalStateException; the check also smart-casts it to a
        // non-null String for the calls below.
        check(__typename != null) { "__typename was not found" }

        // Example: __typename "FluencyReadingAssessment" passes and fills assmtFluencyFragment,
        // while any other typename skips this block and returns Assessment(__typename, null).
        if (
            possibleTypes("FluencyReadingAssessment").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers,
                null
            )
        ) {
            // The first pass has already consumed the object, so ChapterAdapter needs the reader
            // reset to see its fields.
            reader.rewind()
            assmtFluencyFragment = ChapterAdapter.fromJson(reader, customScalarAdapters)
        }
        return AllAssessmentsQuery.Assessment(__typename, assmtFluencyFragment)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AllAssessmentsQuery.Assessment
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // When the fragment is null only __typename is written.
        if (value.assmtFluencyFragment != null) {
            ChapterAdapter.toJson(writer, customScalarAdapters, value.assmtFluencyFragment)
        }
    }
}
