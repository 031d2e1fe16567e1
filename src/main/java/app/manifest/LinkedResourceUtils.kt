/*
 * Checks whether a linked resource, in library or internal form, lists a given relation.
 */
package app.manifest

import com.telnetro.core.publication.wp.WpLinkedResourceData

object LinkedResourceUtils {
  fun hasRelation(linkedResource: WpLinkedResourceData, relation: String): Boolean {
    // Only rel entries are lowercased, so callers must pass a lowercase relation.
    return linkedResource.rel?.any { it.toString().lowercase() == relation } == true
  }

  fun hasRelation(linkedResource: WpLinkedResourceDataInternal, relation: String): Boolean {
    return linkedResource.rel?.any { it.lowercase() == relation } == true
  }
}
