/*
 * Defines four image variants, each pairing a short key with a width and a priority that rises
 * with size.
 */
package com.quasadex.bookshelf.quiz.image_variants

enum class ImageVariantInfo(val key: String, val width: Int, val priority: Int) {
    SMALL("s", 200, 1),
    MEDIUM("m", 400, 2),
    LARGE("l", 700, 3),
    EXTRA_LARGE("xl", 1000, 4);

    companion object
}
