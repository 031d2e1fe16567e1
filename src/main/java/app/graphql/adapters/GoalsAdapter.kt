/*
 * Wraps the goals field of the dashboard goals response in DashboardGoalsQuery.Data, passing the
 * nested object to ReadingGoalsAdapter in both directions.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.DashboardGoalsQuery

@Suppress("NAME_SHADOWING")
object GoalsAdapter : Adapter<DashboardGoalsQuery.Data> {
  private val RESPONSE_NAMES = listOf("goals")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DashboardGoalsQuery.Data {
    var goals: DashboardGoalsQuery.DashboardGoals? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj() consumes the braces of the goals object, so ReadingGoalsAdapter reads only its
        // fields. If goals appears twice, the last one wins.
        0 -> goals = ReadingGoalsAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A null goals cannot get through: missingField throws, and its Nothing type lets this
    // expression type-check as non-null.
    return DashboardGoalsQuery.Data(goals = goals ?: missingField(reader, "goals"))
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DashboardGoalsQuery.Data) {
    writer.name("goals")
    ReadingGoalsAdapter.obj().toJson(writer, customScalarAdapters, value.goals)
  }
}
