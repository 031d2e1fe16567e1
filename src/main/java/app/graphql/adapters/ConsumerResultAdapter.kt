/*
 * Converts ssoRegisterConsumer of RegisterConsumerSocialMutation, which pairs the object's
 * __typename with fields that AccountAdapter2 reads from the same JSON object. fromJson reads the
 * typename in a first pass, rewinds, and lets AccountAdapter2 read the object again. toJson writes
 * the typename and then the fragment's fields into one object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import app.graphql.adapter.AccountAdapter2
import com.quasadex.shared.RegisterConsumerSocialMutation

object ConsumerResultAdapter :
    Adapter<RegisterConsumerSocialMutation.SsoRegisterConsumer> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RegisterConsumerSocialMutation.SsoRegisterConsumer {
    var typename: String? = null
    // This first pass keeps only __typename; other keys are passed over here and left for
    // AccountAdapter2's pass.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment reads the same object again from its start
    reader.rewind()
    // Rewinding works only on a buffered reader, which is why SsoRegisterConsumerAdapter wraps
    // this adapter with obj(true).
    val consumerDataFragment = AccountAdapter2.fromJson(reader, customScalarAdapters)
    return RegisterConsumerSocialMutation.SsoRegisterConsumer(
        __typename = if (typename == null) {
          missingField(reader, "__typename")
        } else {
          typename
        },
        consumerDataFragment = consumerDataFragment
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RegisterConsumerSocialMutation.SsoRegisterConsumer,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No key is written for the fragment, so its fields land directly in the object that already
    // holds __typename.
    AccountAdapter2.toJson(writer, customScalarAdapters, value.consumerDataFragment)
  }
}
