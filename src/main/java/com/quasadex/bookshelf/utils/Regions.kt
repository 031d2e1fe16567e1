package com.quasadex.bookshelf.utils

// App is only supported in below regions
enum class Regions {
    /**
     * Entry names are used as they stand as region codes.
     */
    DK, NO, SE
}
