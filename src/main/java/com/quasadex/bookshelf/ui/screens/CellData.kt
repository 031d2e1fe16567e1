/*
 * Bundles an integer image value with a title and subtitle string for one cell.
 */
package com.quasadex.bookshelf.ui.screens

internal data class CellData(
    val image: Int,
    val title: String,
    val subtitle: String
)
