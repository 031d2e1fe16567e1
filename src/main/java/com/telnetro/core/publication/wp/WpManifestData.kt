/*
 * Holds the fields of a manifest as one immutable value. The list fields are typed List<Any>, so
 * their entries are not checked here. conformsTo, links, name, readingOrder, resources, type and
 * uniqueResources must always be given, while every other field may be null when absent.
 */
package com.telnetro.core.publication.wp

data class WpManifestData(
  val abridged: Boolean?,
  val accessMode: List<Any>?,
  val accessModeSufficient: List<Any>?,
  val accessibilityFeature: List<Any>?,
  val accessibilityHazard: List<Any>?,
  val accessibilitySummary: WpLocalizableString?,
  val artist: List<Any>?,
  val author: List<Any>?,
  val colorist: List<Any>?,
  val conformsTo: List<Any>,
  val contributor: List<Any>?,
  val creator: List<Any>?,
  val dateModified: String?,
  val datePublished: String?,
  val direction: String?,
  val duration: String?,
  val editor: List<Any>?,
  val extraProperties: Map<Any, Any>?,
  val id: String?,
  val illustrator: List<Any>?,
  val inLanguage: List<Any>?,
  val inker: List<Any>?,
  val letterer: List<Any>?,
  val links: List<Any>,
  val name: List<Any>,
  val penciler: List<Any>?,
  val publisher: List<Any>?,
  val readBy: List<Any>?,
  val readingOrder: List<Any>,
  val readingProgression: String?,
  val resources: List<Any>,
  val translator: List<Any>?,
  val type: List<Any>,
  val uniqueResources: List<Any>,
  val url: List<Any>?,
) {
  /**
   * The empty companion object gives other code a WpManifestData.Companion receiver to which it
   * can attach extension functions.
   */
  companion object {}
}
