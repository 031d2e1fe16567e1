package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.PostLoginAction

/**
 * Maps the PostLoginAction enum to and from its raw GraphQL string; unknown strings go through
 * fromRawValue instead of failing on a missing constant.
 */
object PostLoginActionAdapter : Adapter<PostLoginAction> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PostLoginAction {
    // A JSON null here throws on the non-null assertion before fromRawValue runs.
    return PostLoginAction.fromRawValue(reader.nextString()!!)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PostLoginAction) {
    writer.value(value.rawValue)
  }
}
