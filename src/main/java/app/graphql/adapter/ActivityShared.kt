/*
 * Holds an activity's fragment data: its id plus the id and name of its language and stage.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class ActivityShared(
    val id: String,
    val language: Language,
    val stage: Stage
) : Fragment.Data {
  data class Language(
      val id: String,
      val name: String
  )

  data class Stage(
      val id: String,
      val name: String
  )
}
