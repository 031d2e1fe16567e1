/*
 * Lists the five states a book resource can be in.
 */
package com.quasadex.shared.bookinventory

enum class BookResourceState {
    IDLE,
    DOWNLOADING,
    WAITING,
    DELETING,
    ERROR
}
