/*
 * Maps the MarkAssessmentAsCompleted result, an object with a string "url" and an integer
 * "expiresInSeconds". Reading accepts the two keys in either order, because each field goes by the
 * index selectName returns, and both keys must be present. Writing always puts url first.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.MarkAssessmentAsCompletedMutation

object SignedUrlAdapter : Adapter<MarkAssessmentAsCompletedMutation.MarkAssessmentAsCompleted> {
    /**
     * Index 0 means url and index 1 means expiresInSeconds; the when branches depend on this
     * order.
     */
    private val RESPONSE_NAMES = listOf("url", "expiresInSeconds")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MarkAssessmentAsCompletedMutation.MarkAssessmentAsCompleted {
        var url:String? = null
        var expiresInSeconds:Int? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
                // IntAdapter reads a JSON number as Int. For example, {"expiresInSeconds": 300,
                // "url": "u"} sets both values, with expiresInSeconds 300, despite the reversed
                // order.
                1 -> expiresInSeconds = IntAdapter.fromJson(reader, customScalarAdapters)

                else -> break@loop
            }
        }

        // Each field is checked separately, so when both are missing the error names url, because
        // it is checked first.
        if (url == null) {
            missingField(reader, "url")
        }

        if (expiresInSeconds == null) {
            missingField(reader, "expiresInSeconds")
        }

        return MarkAssessmentAsCompletedMutation.MarkAssessmentAsCompleted(
            url = url,
            expiresInSeconds = expiresInSeconds
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: MarkAssessmentAsCompletedMutation.MarkAssessmentAsCompleted
    ) {
        writer.name("url")
        StringAdapter.toJson(writer, customScalarAdapters, value.url)

        writer.name("expiresInSeconds")
        IntAdapter.toJson(writer, customScalarAdapters, value.expiresInSeconds)
    }
}
