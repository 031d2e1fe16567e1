/*
 * Holds activity fragment data with two nullable branches, read-aloud and fill-the-gap, each
 * carrying shared activity fields; only read-aloud adds a sentence.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class ActivityAllData(
  val __typename: String,
  val onActivityReadAloud: OnActivityReadAloud?,
  val onActivityFillTheGap: OnActivityFillTheGap?
) : Fragment.Data {
  data class OnActivityFillTheGap(
    val __typename: String,
    val activityShared: ActivityShared
  )

  data class OnActivityReadAloud(
    val __typename: String,
    val sentence: String,
    val activityShared: ActivityShared
  )
}
