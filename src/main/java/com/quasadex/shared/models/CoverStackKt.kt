package com.quasadex.shared.models

/**
 * An out-of-range index yields CoverUrl.empty() instead of throwing.
 */
fun CoverStack.coverAt(index: Int) : CoverUrl = covers.getOrNull(index) ?: CoverUrl.empty()

fun CoverStack.coverCount() : Int = covers.count()
