/*
 * Reads and writes the getAppConfig object of UserIndependentAppConfigQuery, which has an optional
 * preferredCountryCode, a countries list and an ssoConfig object. Each field goes to its own
 * adapter: the nullable string adapter, CountryAdapter as a list of objects, and
 * SignUpSettingsAdapter as an object. AppConfigAdapter calls this adapter through obj(), so the
 * enclosing braces come from that wrapper.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserIndependentAppConfigQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * UserIndependentAppConfig.getAppConfig field
 */
object AppConfigDataAdapter : Adapter<UserIndependentAppConfigQuery.GetAppConfig> {
    /**
     * Order matters here. selectName returns 0, 1 or 2 by position in this list, and the when
     * branches below map exactly those indexes to fields.
     */
    private val RESPONSE_NAMES = listOf("preferredCountryCode", "countries", "ssoConfig")

    /**
     * Adapter for [UserIndependentAppConfigQuery.GetAppConfig]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.GetAppConfig) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserIndependentAppConfigQuery.GetAppConfig {
        var preferredCountryCode: String? = null
        var countries: List<UserIndependentAppConfigQuery.Country>? = null
        var ssoConfig: UserIndependentAppConfigQuery.SsoConfig? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // preferredCountryCode may be null in the JSON, and it stays null when the key is
                // absent. For that reason no require check follows for it.
                0 -> preferredCountryCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> countries = CountryAdapter.obj().list().fromJson(reader, customScalarAdapters)
                2 -> ssoConfig = SignUpSettingsAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // countries and ssoConfig are both required, and a missing key for either one makes
        // missingField fail the parse. An empty countries array still passes, because the list
        // adapter yields an empty, non-null list.
        require(countries != null) {
            missingField(reader, "countries")
        }

        require(ssoConfig != null) {
            missingField(reader, "ssoConfig")
        }

        return UserIndependentAppConfigQuery.GetAppConfig(
            preferredCountryCode = preferredCountryCode,
            countries = countries,
            ssoConfig = ssoConfig
        )
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.GetAppConfig) {
        // Every field is written, including preferredCountryCode when it is null, and in the same
        // order as RESPONSE_NAMES.
        writer.name("preferredCountryCode")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.preferredCountryCode)

        writer.name("countries")
        CountryAdapter.obj().list().toJson(writer, customScalarAdapters, value.countries)

        writer.name("ssoConfig")
        SignUpSettingsAdapter.obj().toJson(writer, customScalarAdapters, value.ssoConfig)
    }
}
