/*
 * Converts RegisterConsumerSocialMutation.Data, whose only field ssoRegisterConsumer may be null
 * or absent, and delegates the field's contents to ConsumerResultAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RegisterConsumerSocialMutation

public object SsoRegisterConsumerAdapter :
    Adapter<RegisterConsumerSocialMutation.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("ssoRegisterConsumer")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      RegisterConsumerSocialMutation.Data {
    var ssoRegisterConsumer: RegisterConsumerSocialMutation.SsoRegisterConsumer? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the object so ConsumerResultAdapter can rewind for its second pass.
        // nullable() passes a JSON null through as a null field.
        0 -> ssoRegisterConsumer =
            ConsumerResultAdapter.obj(true).nullable().fromJson(reader,
                customScalarAdapters)
        else -> break
      }
    }

    // There is no missingField check here. An absent key and an explicit null both give Data with
    // ssoRegisterConsumer null.
    return RegisterConsumerSocialMutation.Data(
        ssoRegisterConsumer = ssoRegisterConsumer
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: RegisterConsumerSocialMutation.Data,
  ) {
    writer.name("ssoRegisterConsumer")
    ConsumerResultAdapter.obj(
        true).nullable().toJson(writer, customScalarAdapters, value.ssoRegisterConsumer)
  }
}
