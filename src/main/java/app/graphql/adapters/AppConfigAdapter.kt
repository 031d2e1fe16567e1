/*
 * Converts the top-level data of UserIndependentAppConfigQuery between JSON and its Data object,
 * which holds one getAppConfig entry. Reading and writing both pass that entry to
 * AppConfigDataAdapter wrapped by obj(). That wrapper opens and closes the nested JSON object, so
 * AppConfigDataAdapter only handles the fields inside it.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserIndependentAppConfigQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * getAppConfig field in UserIndependentAppConfigQuery
 */
object AppConfigAdapter : Adapter<UserIndependentAppConfigQuery.Data> {
    /**
     * The position of each name in this list is the index selectName returns, so 0 stands for
     * getAppConfig and any other result ends the loop below.
     */
    private val RESPONSE_NAMES = listOf("getAppConfig")

    /**
     * Adapter for [UserIndependentAppConfigQuery.Data]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.Data) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserIndependentAppConfigQuery.Data {
        var appConfig: UserIndependentAppConfigQuery.GetAppConfig? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> appConfig = AppConfigDataAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If the getAppConfig key never appeared, appConfig is still null, so require calls
        // missingField and the parse fails. Once require passes, the smart cast lets the value go
        // into Data as non-null.
        require(appConfig != null) {
            missingField(reader, "getAppConfig")
        }

        return UserIndependentAppConfigQuery.Data(
            getAppConfig = appConfig,
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.Data) {
        writer.name("getAppConfig")
        AppConfigDataAdapter.obj().toJson(writer, customScalarAdapters, value.getAppConfig)
    }
}
