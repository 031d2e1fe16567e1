/*
 * Describes a GraphQL query with no variables that fetches four whole-number goal targets for use
 * with the Apollo runtime. The runtime takes the operation id, the minified text from document()
 * and the name. It then parses the response through adapter() into a Data holding one
 * DashboardGoals. The companion object keeps the id and the query text, and the nested classes
 * mirror the selection set field for field.
 */
package com.quasadex.shared

import app.graphql.adapters.GoalsAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

 class DashboardGoalsQuery : Query<DashboardGoalsQuery.Data> {
  override fun id(): String = ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "DashboardGoals"

  /**
   * The root field is a Query-typed field named data with an empty selection list, so the field
   * layout lives only in the query text and the adapter.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  /**
   * Parsing is handed to GoalsAdapter, which must produce all four goals as non-null Ints, since
   * none of the properties accept null.
   */
  override fun adapter(): Adapter<Data> = GoalsAdapter.obj()

  override fun serializeVariables(writer: JsonWriter,customScalarAdapters: CustomScalarAdapters,withDefaults: Boolean) {
    // This query has no variables to write.
  }

  /**
   * The class has no properties, so every instance is interchangeable and equality is by class
   * alone; two separate DashboardGoalsQuery() values compare equal and share a hash code.
   */
  override fun equals(other: Any?): Boolean = other != null && this::class == other::class

  override fun hashCode(): Int = this::class.hashCode()

  data class Data(
    val goals: DashboardGoals
  ): Query.Data


  data class DashboardGoals(
    val averageQuizScoreGoal: Int,
    val booksReadGoal: Int,
    val quizzesCompletedGoal: Int,
    val readingTimeMinutesGoal: Int
  )

  companion object {
    const val ID: String = "0786c7e19f14e67db0cc31c7a990742bbc220ce16d5c9fd147b976f18f56a382"

    /**
     * Query document minified.
     *
     * ```
     * <pre>
     *   query DashboardGoals {
     *     goals {
     *       averageQuizScoreGoal
     *       booksReadGoal
     *       quizzesCompletedGoal
     *       readingTimeMinutesGoal
     *     }
     *   }
     * </pre>
     * ```
     */
    val OPERATION_DOCUMENT: String
      get() = QUERY_DOCUMENT
    const val QUERY_DOCUMENT: String = ("query DashboardGoals { goals { averageQuizScoreGoal booksReadGoal quizzesCompletedGoal readingTimeMinutesGoal } }")
  }
}
