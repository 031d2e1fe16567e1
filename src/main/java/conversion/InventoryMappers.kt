/*
 * Maps a token count to a BookInventory holding its numberOfTokens.
 */
package conversion

import app.graphql.adapter.TokenCount
import com.quasadex.shared.bookinventory.BookInventory

fun TokenCount.toInventoryItem() = BookInventory(numberOfTokens)
