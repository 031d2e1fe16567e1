/*
 * Pairs a required error message with an optional, nullable property reference.
 */
package com.telnetro.core.publication.wp

data class WpManifestValidationError(
  val property: WpManifestValidationErrorProperty?,
  val message: String,
) {
  companion object {}
}
