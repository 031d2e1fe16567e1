/*
 * Checks linked resources marked with the cover relation and reports problems to the shared
 * validator. It is called as a two-argument function with a resource list and a property name. The
 * BooleanRef shared with the caller records whether a cover was already seen, so the check for
 * duplicates spans every call.
 */
package app.publication.error

import app.manifest.WpLinkedResourceDataInternal
import app.manifest.LinkedResourceUtils
import app.manifest.ManifestValidator
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class CoverResourceValidator(
    private val resourceReporter: ManifestValidator,
    private val coverFound: Ref.BooleanRef,
) : Lambda<Any>(2),
    (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any {
        val resources = p1 as List<WpLinkedResourceDataInternal>
        val propertyName = p2 as String

        resources.forEach { resource ->
            if (LinkedResourceUtils.hasRelation(resource, "cover")) {
                if (resource.name == null && resource.encodingFormat?.startsWith(
                        prefix = "image",
                    ) == true
                ) {
                    resourceReporter.addError(
                        propertyName,
                        "The resource \"${resource.url}\" is marked as \"cover\" but is missing the \"name\" property.",
                    )
                }

                // The flag outlives this call. With two lists of one cover each, the second cover
                // reports this error under a null property, not under the list's name.
                if (coverFound.element) {
                    resourceReporter.addError(
                        null,
                        "Manifest should not contain multiple \"cover\" resources.",
                    )
                } else {
                    coverFound.element = true
                }
            }
        }
        return Unit
    }
}
