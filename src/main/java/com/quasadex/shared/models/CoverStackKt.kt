package com.quasadex.shared.models

/**
 * An out-of-range index yields CoverUrl.createEmpty() instead of throwing.
 */
fun CoverStack.coverAt(index: Int) : CoverUrl = covers.getOrNull(index) ?: CoverUrl.createEmpty()

fun CoverStack.coverCount() : Int = covers.count()
