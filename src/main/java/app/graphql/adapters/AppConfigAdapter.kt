package app.graphql.adapters

import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserIndependentAppConfigQuery

/**
 * getAppConfig field in UserIndependentAppConfigQuery
 */
object AppConfigAdapter : Adapter<UserIndependentAppConfigQuery.UserIndependentAppConfigData> {
    /**
     * The JSON key is getAppConfig while the model property is named appConfig, so both names must
     * be kept in step.
     */
    private val RESPONSE_NAMES = listOf("getAppConfig")

    /**
     * Adapter for [UserIndependentAppConfigQuery.UserIndependentAppConfigData]
     */
    override fun writeValue(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.UserIndependentAppConfigData) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun readValue(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserIndependentAppConfigQuery.UserIndependentAppConfigData {
        // Stays null until the key is read, and the require below turns that null into an error.
        var appConfig: UserIndependentAppConfigQuery.UserIndependentAppConfigGetAppConfig? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Reading is delegated to AppConfigDataAdapter, which enforces its own required
                // fields.
                0 -> appConfig = Adapters.obj(AppConfigDataAdapter).readValue(reader, customScalarAdapters)
                else -> break
            }
        }

        // If getAppConfig is absent from the response, reading stops here with a missing-field
        // error.
        require(appConfig != null) {
            FieldErrors.missingField(reader, "getAppConfig")
        }

        return UserIndependentAppConfigQuery.UserIndependentAppConfigData(
            appConfig = appConfig,
        )
    }

    fun writeFields(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.UserIndependentAppConfigData) {
        writer.name("getAppConfig")
        Adapters.obj(AppConfigDataAdapter).writeValue(writer, customScalarAdapters, value.appConfig)
    }
}
