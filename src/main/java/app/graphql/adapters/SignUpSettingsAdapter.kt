/*
 * Converts sign-in and sign-up configuration between JSON and
 * UserIndependentAppConfigQuery.SsoConfig. The configuration holds a required Boolean flag,
 * teacherSignUpEnabled, and four required lists of AuthProvider values. One pass over the object
 * fills a nullable local per field, then each local is checked in turn, and write emits the same
 * five keys in the same order.
 */
package app.graphql.adapters

import app.adapters.AuthProviderAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.UserIndependentAppConfigQuery
import com.quasadex.shared.type.AuthProvider

object SignUpSettingsAdapter : Adapter<UserIndependentAppConfigQuery.SsoConfig> {
    /**
     * Positions in this list are the branch numbers 0 to 4 in the when below; reordering it
     * without the branches would put values into the wrong fields.
     */
    private val RESPONSE_NAMES = listOf("teacherSignUpEnabled", "all", "signIn", "parentSignUp", "teacherSignUp")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): UserIndependentAppConfigQuery.SsoConfig {
        var teacherSignUpEnabled: Boolean? = null
        var all: List<AuthProvider>? = null
        var signIn: List<AuthProvider>? = null
        var parentSignUp: List<AuthProvider>? = null
        var teacherSignUp: List<AuthProvider>? = null
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> teacherSignUpEnabled = BooleanAdapter.fromJson(reader, customScalarAdapters)
                    // Each of the four lists is parsed element by element with
                    // AuthProviderAdapter, so an empty [] gives an empty list, not a missing
                    // field.
                    1 -> all = AuthProviderAdapter.list().fromJson(reader, customScalarAdapters)
                    2 -> signIn = AuthProviderAdapter.list().fromJson(reader, customScalarAdapters)
                    3 -> parentSignUp = AuthProviderAdapter.list().fromJson(reader, customScalarAdapters)
                    4 -> teacherSignUp = AuthProviderAdapter.list().fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // Checks run in field order and the first absent key throws, so a response lacking both
        // signIn and teacherSignUp is reported as missing signIn.
        if (teacherSignUpEnabled == null) {
 missingField(reader, "teacherSignUpEnabled") }
        // missingField never returns, so past it the compiler knows the value is non-null, and
        // this copy holds it as a plain Boolean for the constructor.
        val teacherSignUpEnabled_ : Boolean = teacherSignUpEnabled
        if (all == null) {
 missingField(reader, "all") }
        if (signIn == null) {
 missingField(reader, "signIn") }
        if (parentSignUp == null) {
 missingField(reader, "parentSignUp") }
        if (teacherSignUp == null) {
 missingField(reader, "teacherSignUp") }
        return UserIndependentAppConfigQuery.SsoConfig(
            teacherSignUpEnabled = teacherSignUpEnabled_,
            all = all,
            signIn = signIn,
            parentSignUp = parentSignUp,
            teacherSignUp = teacherSignUp,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserIndependentAppConfigQuery.SsoConfig
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UserIndependentAppConfigQuery.SsoConfig
    ) {
        // Keys are written in RESPONSE_NAMES order.
        writer.name("teacherSignUpEnabled")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.teacherSignUpEnabled)
        writer.name("all")
        AuthProviderAdapter.list().toJson(writer, customScalarAdapters, value.all)
        writer.name("signIn")
        AuthProviderAdapter.list().toJson(writer, customScalarAdapters, value.signIn)
        writer.name("parentSignUp")
        AuthProviderAdapter.list().toJson(writer, customScalarAdapters, value.parentSignUp)
        writer.name("teacherSignUp")
        AuthProviderAdapter.list().toJson(writer, customScalarAdapters, value.teacherSignUp)
    }
}
