/*
 * Each constant ties one manifest JSON-LD schema to its IRI string, read through iri; all four sit
 * under one shared namespace.
 */
package app.publication.error

/**
 * Identifiers of the web publication manifest's JSON-LD schemas.
 */
enum class IriReference(val iri: String) {
    LOCALIZABLE_STRING("https://www.w3.org/ns/pub-schema/manifest/LocalizableString"),
    ENTITY("https://www.w3.org/ns/pub-schema/manifest/Entity"),
    LINKED_RESOURCE("https://www.w3.org/ns/pub-schema/manifest/LinkedResource"),
    MANIFEST("https://www.w3.org/ns/pub-schema/manifest/PublicationManifest"),
}
