package com.quasadex.bookshelf.ui.screens

/**
 * Being private, it is visible only inside this file. It groups a tile's id, texts, duration and
 * enabled flag.
 */
private class TileInfo(
    val id: Int,
    val title: String,
    val subtitle: String,
    val duration: Long,
    val enabled: Boolean
)
