/*
 * Decodes and encodes the student-type branch of the user-avatar query, whose only field,
 * gamificationData, is optional. The object is handed to GamificationDataAdapter2 wrapped with
 * obj(true), so the inner adapter can rewind. It is also wrapped with nullable(), so a JSON null
 * comes back as null.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UserAvatarInfoQuery.OnStudentType
import com.quasadex.shared.UserAvatarInfoQuery.GamificationData

object GamificationResponseAdapter : Adapter<OnStudentType> {
        private val RESPONSE_NAMES = listOf("gamificationData")

        @Suppress("NAME_SHADOWING")
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnStudentType {
            var gamificationData: GamificationData? = null
            loop@ while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // nullable() sits outside obj(true), so a null value is returned before any
                    // buffering happens.
                    0 -> gamificationData = GamificationDataAdapter2.obj(true)
                        .nullable().fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }

            // There is no missingField check here: when the key is absent the field stays null,
            // just as it does for an explicit null.
            return OnStudentType(gamificationData)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OnStudentType) {
            writer.name("gamificationData")
            GamificationDataAdapter2.obj(true).nullable().toJson(writer, customScalarAdapters, value.gamificationData)
        }
    }
