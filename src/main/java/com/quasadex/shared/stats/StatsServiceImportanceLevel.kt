/*
 * Makes the bookshelf module's importance level type available under this package's name.
 */
package com.quasadex.shared.stats

typealias StatsServiceImportanceLevel = com.quasadex.bookshelf.stats.StatsServiceImportanceLevel
