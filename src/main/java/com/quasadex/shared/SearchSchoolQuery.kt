/*
 * Defines the GraphQL query that runs schoolSignUpSearch with one optional input variable, along
 * with the classes that hold its results. Because SearchSchoolQuery is a data class, its equality
 * and hashing come from input, so two queries with the same input compare equal.
 */
package com.quasadex.shared

import app.account.request.SchoolSignUpSearchData
import app.graphql.adapters.OptionalInputAdapter
import app.graphql.adapters.SchoolSignUpSearchAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

/**
 * Optional separates an input that is left out (Optional.Absent) from one sent as an explicit null
 * (Optional.Present(null)). Both cases fit the nullable input variable declared in the query text.
 */
data class SearchSchoolQuery(val input: Optional<SchoolSignUpSearchData?>) : Query<SearchSchoolQuery.Data> {

    companion object {

        fun queryText(): String {
            return """query SearchSchool(${'$'}input: SchoolSignUpSearchData) { schoolSignUpSearch(schoolSignUpSearchData: ${'$'}input) { results { gPlacesId schoolName } } }"""
        }
    }

    data class Data(val schoolSignUpSearch: SchoolSignUpSearch?) : Query.Data

    /**
     * Both the list and its entries are nullable, so callers must handle a missing list and null
     * items separately.
     */
    data class SchoolSignUpSearch(val results: List<Result?>?)

    data class Result(val gPlacesId: String, val schoolName: String)

    override fun adapter(): Adapter<Data> {
        return SchoolSignUpSearchAdapter.obj()
    }

    override fun document(): String {
        return queryText()
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        // Writing the variables is handed to the shared input adapter, which is passed this query.
        OptionalInputAdapter.writeInput(writer, this, customScalarAdapters, withDefaults)
    }

    override fun id(): String {
        return "b7a5e398ffd7eb1af0ca035d9483c4e2159e74e719c3077a0e9078fc071a8293";
    }

    override fun name(): String {
        return "SearchSchool";
    }

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()
}
