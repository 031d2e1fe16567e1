/*
 * Converts a user object from a GraphQL response to and from NewTeacherDataFragment. fromJson
 * collects the seven known fields in any order and hands nested objects to their adapters. When it
 * reaches the end of the object it builds the fragment, and missingField throws if
 * consentToMarketing, flags, postLoginAction or __typename never appeared. toJson writes all seven
 * fields in RESPONSE_NAMES order. Both methods assume the caller has already opened the object and
 * will close it.
 */
package app.graphql.adapter

import app.adapters.PostLoginActionAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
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

object UserAdapter2 : Adapter<NewTeacherDataFragment> {
    /**
     * Positions in this list are the branch numbers in fromJson; __typename is index 6, so adding
     * a name before it shifts that branch too.
     */
    private val RESPONSE_NAMES = listOf(
        "consentToMarketing",
        "identifier",
        "gamificationData",
        "flags",
        "subscription",
        "postLoginAction",
        "__typename"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): NewTeacherDataFragment {
        // Nullable locals let the final step tell an absent field from a present one; identifier,
        // gamificationData and subscription are allowed to stay null.
        var consentToMarketing: Boolean? = null
        var identifier: String? = null
        var gamificationData: NewTeacherDataFragment.GamificationData? = null
        // flags is a required list.
        var flags: List<NewTeacherDataFragment.Flag>? = null
        var subscription: NewTeacherDataFragment.Subscription? = null
        var postLoginAction: PostLoginAction? = null
        var typename: String? = null
        while (true) {
            // selectName skips names it does not know and returns -1 when the object ends, which
            // reaches the else branch.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> consentToMarketing = BooleanAdapter.fromJson(reader, customScalarAdapters)
                1 -> identifier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers the object so the gamification adapter may rewind over it; a
                // JSON null gives null.
                2 -> gamificationData = GamificationDataAdapter.obj(true)
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                // Each flag object is buffered separately before FlagAdapter2 reads it; the list
                // has no nullable wrapper.
                3 -> flags = FlagAdapter2.obj(true)
                    .list()
                    .fromJson(reader, customScalarAdapters)

                4 -> subscription = PurchaseInfoAdapter.obj()
                    .nullable()
                    .fromJson(reader, customScalarAdapters)

                // PostLoginActionAdapter decodes postLoginAction directly, with no nullable
                // wrapper, and the field is required when the fragment is built.
                5 -> postLoginAction = PostLoginActionAdapter.fromJson(reader, customScalarAdapters)
                6 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    return NewTeacherDataFragment(
                        consentToMarketing = consentToMarketing ?: missingField(
                            reader,
                            "consentToMarketing"
                        ),
                        identifier = identifier,
                        gamificationData = gamificationData,
                        flags = flags ?: missingField(reader, "flags"),
                        subscription = subscription,
                        postLoginAction = postLoginAction ?: missingField(reader, "postLoginAction"),
                        __typename = typename ?: missingField(reader, "__typename")
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: NewTeacherDataFragment,
    ) {
        writer.name("consentToMarketing")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.consentToMarketing)
        writer.name("identifier")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.identifier)
        writer.name("gamificationData")
        // Written with the same obj(true) and nullable wrappers as in fromJson, so the shapes
        // match.
        GamificationDataAdapter.obj(true)
            .nullable()
            .toJson(writer, customScalarAdapters, value.gamificationData)
        writer.name("flags")
        FlagAdapter2.obj(true)
            .list()
            .toJson(writer, customScalarAdapters, value.flags)
        writer.name("subscription")
        PurchaseInfoAdapter.obj()
            .nullable()
            .toJson(writer, customScalarAdapters, value.subscription)
        writer.name("postLoginAction")
        PostLoginActionAdapter.toJson(writer, customScalarAdapters, value.postLoginAction)
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    }
}
