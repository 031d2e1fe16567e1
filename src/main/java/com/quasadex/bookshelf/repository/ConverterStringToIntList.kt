/*
 * Parses a decimal string to Int, throwing NumberFormatException otherwise.
 */
package com.quasadex.bookshelf.repository

internal object ConverterStringToIntList : (String) -> Int {
  override fun invoke(value: String): Int {
    return Integer.parseInt(value)
  }
}
