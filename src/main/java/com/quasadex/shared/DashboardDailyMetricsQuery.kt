/*
 * Defines an Apollo query that sends a DailyMetricsInput as the `$data` variable and expects back
 * a list of per-day metric rows. When Apollo calls serializeVariables, DataWriter writes the
 * variables, and the DailyMetricsAdapter object adapter decodes the response into Data. The nested
 * classes mirror the four fields selected in DOCUMENT, so the document, these classes and the
 * adapter must change together.
 */
package com.quasadex.shared

import app.graphql.adapters.DailyMetricsAdapter
import app.graphql.adapters.DataWriter
import com.apollographql.apollo.api.obj
import app.account.request.DailyMetricsInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter

/**
 * GraphQL query for the dashboard's per-day reading and quiz metrics.
 */
data class DashboardDailyMetricsQuery(
    val data: DailyMetricsInput,
) : Query<DashboardDailyMetricsQuery.Data> {
    data class Data(
        val dailyMetrics: List<DailyMetricsData>,
    ) : Query.Data

    /**
     * averageQuizScore is the only nullable field, so consumers must handle a row with no score.
     */
    data class DailyMetricsData(
        val readingTimeMinutes: Int,
        val booksRead: Int,
        val quizzesCompleted: Int,
        val averageQuizScore: Double?,
    )

    // Response adapter
    override fun adapter(): Adapter<Data> =
        DailyMetricsAdapter.obj()

    // Operation document
    override fun document(): String = DOCUMENT

    // Writes the operation's variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        DataWriter.writeData(
            writer,
            this,
            customScalarAdapters,
            withDefaultValues
        )
    }

    /**
     * Fixed operation identifier; it does not follow edits to DOCUMENT on its own.
     */
    override fun id(): String = "fa153908aa465fe19687f02bdb1f318916ba722e6e743f076f453f490b0dc530"
    override fun name(): String = "DashboardDailyMetrics"

    /**
     * The root is the Query type with an empty selection list.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    companion object GraphQlData {
        // A getter rebuilds the string on each access. ${'$'} yields a literal dollar sign, so
        // `$data` stays a GraphQL variable and is not read as a Kotlin template.
        val DOCUMENT: String
            get() =
                """query DashboardDailyMetrics(${'$'}data: DailyMetricsInput!) { dailyMetrics(data: ${'$'}data) { readingTimeMinutes booksRead quizzesCompleted averageQuizScore } }"""
    }
}
