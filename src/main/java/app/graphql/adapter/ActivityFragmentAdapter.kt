/*
 * Reads and writes the fill-the-gap branch of an activity object, a value that pairs the object's
 * __typename with a fragment's fields taken from the same JSON object. Reading scans for
 * __typename, rewinds the reader, then lets ContentAdapter2 parse the whole object again. Writing
 * emits __typename and then the fragment's fields into the same open object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

internal object ActivityFragmentAdapter: Adapter<ActivityAllData.OnActivityFillTheGap> {
        private val typenameOnly = listOf(
                "__typename"
        )

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ActivityAllData.OnActivityFillTheGap) {
                writeValue(writer, customScalarAdapters, value)
        }

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ActivityAllData.OnActivityFillTheGap {

                var __typename: String? = null
                while (true) {
                        // Only index 0 exists, so a match on __typename is the one result that
                        // keeps the loop going; any other result ends the scan.
                        when (reader.selectName(typenameOnly)) {
                                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                                else -> break
                        }
                }

                // The fragment is read from the same object, so start over
                reader.rewind()
                // ContentAdapter2 reads the entire object here, before the name is validated, so a
                // missing __typename is reported only after this pass finishes.
                val activityShared = ContentAdapter2.fromJson(reader, customScalarAdapters)

                // missingField throws, so no OnActivityFillTheGap is ever built without a name.
                if(__typename == null){ missingField(reader, "__typename") }
                return ActivityAllData.OnActivityFillTheGap(
                        __typename, activityShared
                )
        }

        /**
         * Writes no beginObject or endObject: the caller must already have opened the object, and
         * ContentAdapter2's fields land beside __typename in it.
         */
        fun writeValue(
                writer: JsonWriter,
                customScalarAdapters: CustomScalarAdapters,
                value: ActivityAllData.OnActivityFillTheGap
        ) {
                writer.name("__typename")
                StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
                ContentAdapter2.toJson(writer, customScalarAdapters, value.activityShared)
        }
}
