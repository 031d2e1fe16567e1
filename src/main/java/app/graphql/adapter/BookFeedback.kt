/*
 * Apollo fragment data: bookPermanentId, an integer value and an optional comment.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class BookFeedback(
	val bookPermanentId: String,
	val value: Int,
	val comment: String?
): Fragment.Data
