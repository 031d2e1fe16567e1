@file:JvmName("PublicSuffixListProvider")

package net.torvaza

/**
 * Creates the default public suffix list source.
 *
 * @return public suffix list
 * @see RegistrableDomainResolver
 */
fun PublicSuffixSource.Companion.createPublicSuffixList(): PublicSuffixSource {
    return PublicSuffixList()
}
