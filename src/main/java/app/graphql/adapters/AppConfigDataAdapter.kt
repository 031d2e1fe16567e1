package app.graphql.adapters

import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserIndependentAppConfigQuery

/**
 * UserIndependentAppConfig.getAppConfig field
 */
object AppConfigDataAdapter : Adapter<UserIndependentAppConfigQuery.UserIndependentAppConfigGetAppConfig> {
    /**
     * The indices 0, 1 and 2 in readValue follow this order, so reordering these names breaks the
     * branch mapping.
     */
    private val RESPONSE_NAMES = listOf("preferredCountryCode", "countries", "ssoConfig")

    /**
     * Adapter for [UserIndependentAppConfigQuery.UserIndependentAppConfigGetAppConfig]
     */
    override fun writeValue(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.UserIndependentAppConfigGetAppConfig) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun readValue(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserIndependentAppConfigQuery.UserIndependentAppConfigGetAppConfig {
        var preferredCountryCode: String? = null
        var countries: List<UserIndependentAppConfigQuery.UserIndependentAppConfigCountry>? = null
        var ssoConfig: UserIndependentAppConfigQuery.UserIndependentAppConfigSsoConfig? = null
        
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // preferredCountryCode may be null and is not checked below.
                0 -> preferredCountryCode = Adapters.nullableStringAdapter.readValue(reader, customScalarAdapters)
                // The countries list is required and its elements are not nullable; an empty list
                // is still accepted.
                1 -> countries = Adapters.list(Adapters.obj(CountryAdapter)).readValue(reader, customScalarAdapters)
                // ssoConfig is read as a plain object with no null handling, and its presence is
                // enforced below.
                2 -> ssoConfig = Adapters.obj(SignUpSettingsAdapter).readValue(reader, customScalarAdapters)
                else -> break
            }
        }

        // Only countries and ssoConfig are required; an absent preferredCountryCode still produces
        // a result.
        require(countries != null) {
            FieldErrors.missingField(reader, "countries")
        }

        require(ssoConfig != null) {
            FieldErrors.missingField(reader, "ssoConfig")
        }

        return UserIndependentAppConfigQuery.UserIndependentAppConfigGetAppConfig(
            preferredCountryCode = preferredCountryCode,
            countries = countries,
            ssoConfig = ssoConfig
        )
    }

    /**
     * Always writes all three keys, including preferredCountryCode when its value is null.
     */
    fun writeFields(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserIndependentAppConfigQuery.UserIndependentAppConfigGetAppConfig) {
        writer.name("preferredCountryCode")
        Adapters.nullableStringAdapter.writeValue(writer, customScalarAdapters, value.preferredCountryCode)

        writer.name("countries")
        Adapters.list(Adapters.obj(CountryAdapter)).writeValue(writer, customScalarAdapters, value.countries)

        writer.name("ssoConfig")
        Adapters.obj(SignUpSettingsAdapter).writeValue(writer, customScalarAdapters, value.ssoConfig)
    }
}
