/*
 * Holds the delete-book labels; errorDeleteKey stays an unresolved key, unlike showAllBtn.
 */
package com.quasadex.shared

data class DeleteBookStrings(
    val showAllBtn: String = StringResolver.instance.resolve("show_all"),
    val errorDeleteKey: String = "failed_to_delete_book",
)
