/*
 * Two importance levels attached to stats events and properties: CRITICAL and NORMAL.
 */
package com.quasadex.bookshelf.stats;

public enum StatsServiceImportanceLevel {
  CRITICAL,
  NORMAL
}
