/*
 * Converts a JSON object to a NewStudentDataFragment and back, field by field. fromJson matches
 * each key against RESPONSE_NAMES, stores the value in a local, and builds the fragment once no
 * listed key remains. toJson writes the five keys in the same fixed order. Neither method opens or
 * closes the object itself, so the caller must place them inside one. Nested objects go through
 * FragmentAdapter and FlagAdapter, each wrapped in a buffered obj adapter, and postLoginAction
 * goes through PostLoginActionAdapter.
 */
package app.graphql.adapter

import app.adapters.PostLoginActionAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.type.PostLoginAction

object AccountAdapter : Adapter<NewStudentDataFragment> {
    /**
     * The position of each name here is the branch number in fromJson's when. Reordering this list
     * without renumbering the branches would store values in the wrong locals.
     */
    private val RESPONSE_NAMES = listOf("identifier", "gamificationData", "flags", "postLoginAction", "__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NewStudentDataFragment {
        var _identifier: String? = null
        var _gamificationData: NewStudentDataFragment.GamificationData? = null
        var _flags: List<NewStudentDataFragment.Flag>? = null
        var _postLoginAction: PostLoginAction? = null
        var _typename: String? = null
        // A key seen twice overwrites the earlier value, so the last occurrence wins.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _identifier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // Buffered so that FragmentAdapter can rewind and read this same object a second
                // time.
                1 -> _gamificationData = FragmentAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                2 -> _flags = FlagAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                3 -> _postLoginAction = PostLoginActionAdapter.fromJson(reader, customScalarAdapters)
                4 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // identifier and gamificationData stay null when absent. The other three call
        // missingField, which returns Nothing and so throws instead of building a partial
        // fragment.
        return NewStudentDataFragment(
            identifier = _identifier,
            gamificationData = _gamificationData,
            flags = _flags ?: missingField(reader, "flags"),
            postLoginAction = _postLoginAction ?: missingField(reader, "postLoginAction"),
            __typename = _typename ?: missingField(reader, "__typename")
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NewStudentDataFragment) {
        writer.name("identifier")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.identifier)
        writer.name("gamificationData")
        FragmentAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.gamificationData)
        writer.name("flags")
        FlagAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.flags)
        writer.name("postLoginAction")
        PostLoginActionAdapter.toJson(writer, customScalarAdapters, value.postLoginAction)
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    }
}
