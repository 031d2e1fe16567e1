/*
 * Counts a resource as complete only when its state is IDLE and progress is exactly 100.
 */
package app.book2

import com.quasadex.shared.bookinventory.BookResourceState

fun BookResource.isComplete(): Boolean {
    return state == BookResourceState.IDLE && progress == 100
}
