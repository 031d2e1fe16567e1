package com.telnetro.readingsystem.base

/**
 * Suspending text lookups. The Before and After variants take textLength as the amount of text
 * wanted.
 */
interface ContentLocationContentResolver {
  suspend fun fetchTextContent(): String
  suspend fun fetchTextContentBefore(
    textLength: Int
  ): String
  suspend fun fetchTextContentAfter(
    textLength: Int
  ): String
}
