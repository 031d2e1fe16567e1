/*
 * Converts the favourite books query data between JSON and FavoriteBooksQuery.Data. Its required
 * user object is delegated to a buffered PersonUnionAdapter2.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery

object UserAdapter : Adapter<FavoriteBooksQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FavoriteBooksQuery.Data = FavoriteBooksQuery.Data(
        user = let {
            var _user: FavoriteBooksQuery.FavoriteBooksUser? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // obj(true) buffers the user object, so its contents can be rewound and read
                    // again.
                    0 -> _user = PersonUnionAdapter2.obj(true).fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            if(_user == null) {
                missingField(reader, "user")
            }

            _user!!
        }
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FavoriteBooksQuery.Data) {
        writer.name("user")
        PersonUnionAdapter2.obj(true).toJson(writer, customScalarAdapters, value.user)

    }

    private val RESPONSE_NAMES = listOf("user")
}
