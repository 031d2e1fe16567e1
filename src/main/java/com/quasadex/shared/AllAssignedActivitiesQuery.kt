/*
 * Describes a GraphQL query with no variables that fetches the assigned activities, each shaped by
 * the ActivityAssignmentData fragment, and parses the reply through AssignedActivitiesAdapter into
 * Data.
 */
package com.quasadex.shared

import app.graphql.adapters.AssignedActivitiesAdapter
import app.graphql.adapter.ActivityAssignmentData
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class AllAssignedActivitiesQuery : Query<AllAssignedActivitiesQuery.Data> {

  // Response adapter
  override fun adapter() = AssignedActivitiesAdapter.obj()

  // Operation document
  override fun document(): String = Document.document()

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
    // This query has no variables
  }

  /**
   * Since the class has no fields, any two instances of this exact class count as equal. A
   * subclass instance does not, because the Java classes must match.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class.java == this::class.java

  /**
   * Hashes the class so that equal instances share a hash, as equals requires.
   */
  override fun hashCode(): Int = this::class.hashCode()

  /**
   * The id is a constant and is not derived from the document text.
   */
  override fun id() = "1150b5119f447eaba4b5fc2da0046743b25bc4584e7c3f1502dc33e04b27aa37"

  override fun name() = "AllAssignedActivities"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  data class Data(val assignedActivities: List<AssignedActivity>) : Query.Data

  /**
   * The activity in each assignment is either an ActivityReadAloud, which adds sentence, or an
   * ActivityFillTheGap, which adds nothing beyond the shared id, language and stage.
   */
  data class AssignedActivity(val __typename: String, val activityAssignmentData: ActivityAssignmentData)

  companion object Document {
    fun document(): String =
        "query AllAssignedActivities { assignedActivities { __typename ...ActivityAssignmentData } }  fragment ActivityShared on ActivityInterface { id language { id name } stage { id name } }  fragment ActivityAllData on Activity { __typename ... on ActivityReadAloud { __typename ...ActivityShared sentence } ... on ActivityFillTheGap { __typename ...ActivityShared } }  fragment ActivityAssignmentData on ActivityAssignment { id visibleFromTime visibleToTime activity { __typename ...ActivityAllData } }"
  }
}
