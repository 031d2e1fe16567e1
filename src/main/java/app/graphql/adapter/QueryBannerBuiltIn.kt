/*
 * Holds a single BuiltInItem value as a fragment's data.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.BuiltInItem

data class QueryBannerBuiltIn(val item: BuiltInItem) : Fragment.Data
