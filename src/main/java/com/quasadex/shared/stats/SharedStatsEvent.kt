/*
 * Exposes the com.quasadex.bookshelf.stats event and property types under shared-module names.
 */
package com.quasadex.shared.stats

typealias SharedStatsEvent = com.quasadex.bookshelf.stats.StatsServiceEvent

typealias SharedStatsProperty = com.quasadex.bookshelf.stats.StatsServiceProperty
