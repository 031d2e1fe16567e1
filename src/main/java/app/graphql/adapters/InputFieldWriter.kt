package app.graphql.adapters

import app.adapters.ConfigInputAdapter
import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.quasadex.shared.SendVerificationCodeMutation

object InputFieldWriter {
    /**
     * withDefaultValues is not used, so the input is written the same way whichever value is
     * passed.
     */
    fun writeInput(writer: JsonWriting.JsonWriter, value: SendVerificationCodeMutation, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("input")
        Adapters.obj(ConfigInputAdapter).writeValue(writer, customScalarAdapters, value.input)
    }

}
