package com.quasadex.shared

import app.graphql.adapters.AssignedActivitiesAdapter
import app.graphql.adapter.ActivityAssignmentData

/**
 * Query with no variables, so any two instances represent the same request.
 */
class AllAssignedActivitiesQuery : U2.G_2<AllAssignedActivitiesQuery.Data> {

  // Response adapter
  override fun a() = U2.b_2.d(AssignedActivitiesAdapter, false, 1, null)

  // Operation document
  override fun b(): String = Document.document()

  override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2, withDefaults: Boolean) {
    // This query has no variables
  }

  /**
   * Equality by class alone because there is no state; all instances compare equal, which lets
   * request caches treat them as one.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class.java == this::class.java

  /**
   * Hash matches equals: every instance shares the class hash.
   */
  override fun hashCode(): Int = this::class.hashCode()

  /**
   * Operation id tied to the exact document text; update both together.
   */
  override fun id() = "1150b5119f447eaba4b5fc2da0046743b25bc4584e7c3f1502dc33e04b27aa37"

  override fun name() = "AllAssignedActivities"

  /**
   * A list, so an empty result means no activities are assigned.
   */
  data class Data(val assignedActivities: List<AssignedActivity>) : U2.C_2.a_2

  data class AssignedActivity(val __typename: String, val activityAssignmentData: ActivityAssignmentData)

  companion object Document {
    fun document(): String =
        "query AllAssignedActivities { assignedActivities { __typename ...ActivityAssignmentData } }  fragment ActivityShared on ActivityInterface { id language { id name } stage { id name } }  fragment ActivityAllData on Activity { __typename ... on ActivityReadAloud { __typename ...ActivityShared sentence } ... on ActivityFillTheGap { __typename ...ActivityShared } }  fragment ActivityAssignmentData on ActivityAssignment { id visibleFromTime visibleToTime activity { __typename ...ActivityAllData } }"
  }
}
