/*
 * Declares suspending fetches of a location's own text and of text before or after it, each
 * wrapped in TelnetroResult.
 */
package com.telnetro.readingsystem.base

import com.telnetro.core.io.TelnetroResult

interface ContentLocationContentResolver {
  suspend fun fetchTextContent(): TelnetroResult<String>
  suspend fun fetchTextContentBefore(
    minimumNumCharacters: Int,
  ): TelnetroResult<String>
  suspend fun fetchTextContentAfter(
    minimumNumCharacters: Int,
  ): TelnetroResult<String>
}
