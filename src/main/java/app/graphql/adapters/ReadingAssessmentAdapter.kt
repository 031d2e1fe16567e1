/*
 * Decodes and encodes the markAssessmentAsStarted result of MarkAssessmentAsStartedMutation, an
 * object whose __typename decides whether the FluencyReadingAssessment fragment applies. fromJson
 * reads __typename first. Only when it is FluencyReadingAssessment does it rewind and hand the
 * same object to IdentifierAdapter for its id. toJson writes __typename and then the fragment's id
 * into the same object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.MarkAssessmentAsStartedMutation.MarkAssessmentAsStarted
import com.quasadex.shared.MarkAssessmentAsStartedMutation.OnFluencyReadingAssessment

object ReadingAssessmentAdapter : Adapter<MarkAssessmentAsStarted> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MarkAssessmentAsStarted {
        var __typename: String? = null
        var onFluencyReadingAssessment: OnFluencyReadingAssessment? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // An absent __typename throws IllegalStateException. After this check the compiler treats
        // it as non-null, which is why the return needs no !!.
        checkNotNull(__typename) { "__typename was not found" }
        if (possibleTypes("FluencyReadingAssessment").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            onFluencyReadingAssessment = IdentifierAdapter.fromJson(reader = reader, customScalarAdapters = customScalarAdapters)
        }
        // For any other __typename, such as one naming a different assessment type,
        // onFluencyReadingAssessment stays null.
        return MarkAssessmentAsStarted(__typename = __typename, onFluencyReadingAssessment = onFluencyReadingAssessment)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: MarkAssessmentAsStarted
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.__typename)
        if (value.onFluencyReadingAssessment != null) {
            IdentifierAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.onFluencyReadingAssessment)
        }
    }
}
