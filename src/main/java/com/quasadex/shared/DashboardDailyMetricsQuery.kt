package com.quasadex.shared

import U2.C_2
import U2.G_2
import U2.a_2
import U2.d
import U2.p_2
import Y2.d_2
import adapters.DailyMetricsDataAdapter
import adapters.DashboardDailyMetricsVariablesAdapter
import app.account.request.DailyMetricsInput

/**
 * GraphQL query for the dashboard's per-day reading and quiz metrics.
 */
data class DashboardDailyMetricsQuery(
    val data: DailyMetricsInput,
) : G_2<DashboardDailyMetricsQuery.Data> {
    data class Data(
        val dailyMetrics: List<DailyMetric>,
    ) : C_2.a_2

    /**
     * averageQuizScore is nullable to match the document's field, which has no trailing bang.
     */
    data class DailyMetric(
        val readingTimeMinutes: Int,
        val booksRead: Int,
        val quizzesCompleted: Int,
        val averageQuizScore: Double?,
    )

    // Response adapter
    override fun a(): a_2<Data> =
        DailyMetricsDataAdapter.d()

    // Operation document
    override fun b(): String = DOCUMENT

    // Writes the operation's variables
    override fun c(
        writer: d_2,
        customScalarAdapters: p_2,
        withDefaultValues: Boolean,
    ) {
        // Variables go through the generated adapter, so the data field name must match the $data
        // variable in DOCUMENT.
        DashboardDailyMetricsVariablesAdapter.writeData(
            writer,
            this,
            customScalarAdapters,
            withDefaultValues
        )
    }

    /**
     * This hash identifies the operation and is tied to DOCUMENT; editing the query text without
     * updating it leaves them mismatched.
     */
    override fun id(): String = "fa153908aa465fe19687f02bdb1f318916ba722e6e743f076f453f490b0dc530"
    override fun name(): String = "DashboardDailyMetrics"

    /**
     * The getter builds the string on each read; the escaped dollar sign produces a literal $data.
     */
    companion object GraphQlData {
        val DOCUMENT: String
            get() =
                """query DashboardDailyMetrics(${'$'}data: DailyMetricsInput!) { dailyMetrics(data: ${'$'}data) { readingTimeMinutes booksRead quizzesCompleted averageQuizScore } }"""
    }
}
