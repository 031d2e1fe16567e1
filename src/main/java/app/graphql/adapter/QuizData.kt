/*
 * Holds quiz fragment data: title, description and cover fields, a pass value, and questions that
 * each have an order and answers carrying integer scores.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class QuizData(
  val id: String,
  val title: String,
  val coverUrl: String?,
  val coverVariants: CoverVariants?,
  val coverAccentColor: String,
  val description: String,
  val questions: List<Question>,
  val passValue: Double
) : Fragment.Data {
  data class CoverVariants(
    val __typename: String,
    val covers:
        Covers
  )

  data class Question(
    val id: String,
    val value: String,
    val questionOrder: Int,
    val answers: List<Answer>
  )

  data class Answer(
    val id: String,
    val value: String,
    val score: Int
  )
}
