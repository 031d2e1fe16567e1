/*
 * Two file error kinds; the public name field, unlike Enum.name(), holds the string that
 * StatsService$2 records.
 */
package com.quasadex.bookshelf.stats;

public enum StatsServiceFileErrorType {
  FILE_CORRUPTED("FileCorrupted"),
  FILE_NOT_FOUND("FileNotFound");

  public final String name;

  StatsServiceFileErrorType(String name) {
    this.name = name;
  }
}
