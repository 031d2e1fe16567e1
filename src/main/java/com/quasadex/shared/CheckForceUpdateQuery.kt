/*
 * Describes a GraphQL query that asks the server how the installed app version should be handled,
 * for Apollo to execute. The caller wraps a CheckAppVersionInput in the query, and
 * serializeVariables hands it to SearchInputAdapter. The server receives it as the
 * checkAppVersionInput argument, and CheckAppVersionAdapter reads the reply into Data, which
 * carries only the type string.
 */
package com.quasadex.shared

import app.graphql.adapters.CheckAppVersionAdapter
import app.graphql.adapters.SearchInputAdapter
import app.account.request.CheckAppVersionInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

data class CheckForceUpdateQuery(
    val input: CheckAppVersionInput
) : Query<CheckForceUpdateQuery.Data> {
    
    override fun id(): String = "2f2d9eda93ba03f36ba10cac675db0b9fbecee4d90fcb53586742d33d6b135d3"

    override fun name(): String = "CheckForceUpdate"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    override fun document(): String = document

    override fun adapter(): Adapter<Data> = CheckAppVersionAdapter.obj()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        SearchInputAdapter.write(writer, this, customScalarAdapters, withDefaults)
    }

    data class Data(
        val checkAppVersion: CheckAppVersion
    ) : Query.Data

    /**
     * Holds the only field selected under checkAppVersion; it is declared as a non-null String.
     */
    data class CheckAppVersion(
        val type: String
    )
    companion object {
        val document: String
            get() = "query CheckForceUpdate(\$input: CheckAppVersionInput!) { checkAppVersion(checkAppVersionInput: \$input) { type } }"
    }
}
