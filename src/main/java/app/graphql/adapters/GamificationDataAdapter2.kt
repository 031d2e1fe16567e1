/*
 * Decodes the gamificationData object of the user-avatar query in two passes. First it picks out
 * __typename, then it rewinds and lets AvatarTokensAdapter read the same fields as a fragment, and
 * both results go into GamificationData. The rewind needs a reader that can replay the object,
 * which GamificationResponseAdapter provides by wrapping this adapter with obj(true). toJson
 * writes __typename and then the fragment's fields into the same object.
 */
package app.graphql.adapters

import app.graphql.adapter.AvatarTokensAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.UserAvatarInfoQuery.GamificationData

object GamificationDataAdapter2 : Adapter<GamificationData> {
        private val RESPONSE_NAMES = listOf("__typename")

        @Suppress("NAME_SHADOWING")
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GamificationData {
            var __typename: String? = null
            loop@ while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }

            // the fragment reads the same object again from its start
            reader.rewind()
            // The fragment is read before the __typename check, so a missing __typename still
            // throws, but only after the fragment has been parsed.
            val gamificationData = AvatarTokensAdapter.fromJson(reader, customScalarAdapters)
            __typename ?: missingField(reader, "__typename")
            return GamificationData(__typename, gamificationData)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GamificationData) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            // No field name is written first, so the fragment's fields sit flat beside __typename,
            // matching how fromJson read them from one object.
            AvatarTokensAdapter.toJson(writer, customScalarAdapters, value.gamificationInfo)
        }
    }
