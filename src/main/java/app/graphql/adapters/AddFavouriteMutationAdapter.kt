/*
 * Converts the data of the add-as-favourite mutation response between JSON and
 * AddAsFavoriteMutation.Data. Its single required field, addFavourite, is handed to
 * TypedDataAdapter when reading and when writing.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AddAsFavoriteMutation

object AddFavouriteMutationAdapter : Adapter<AddAsFavoriteMutation.Data> {
    /**
     * Reads fields until selectName gives anything other than 0, and a repeated addFavourite field
     * overwrites the earlier value. If the field never appears, missingField stops parsing with an
     * error instead of building Data, so the !! below never sees null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddAsFavoriteMutation.Data = AddAsFavoriteMutation.Data(
        addFavourite = let {
            var _addFavourite: AddAsFavoriteMutation.AddFavourite? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // obj(true) buffers the nested object, so the adapter inside may rewind within
                    // it.
                    0 -> _addFavourite = TypedDataAdapter.obj(true).fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            if(_addFavourite == null) {
                missingField(reader, "addFavourite")
            }

            _addFavourite!!
        }
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddAsFavoriteMutation.Data) {
        writer.name("addFavourite")
        TypedDataAdapter.obj(true).toJson(writer, customScalarAdapters, value.addFavourite)

    }

    private val RESPONSE_NAMES = listOf("addFavourite")
}
