package net.torvaza

import java.net.IDN
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

/**
 * Class for getting the registrable domain of an host name, also called
 * effectiv top level domain plus one (eTLD+1). The system
 * maintains a list of all public effective top level domains, e.g. com, co.uk, co.za, xn—zckzah etc.
 *
 * @param publicSuffixList An source for the public suffix list
 */
class RegistrableDomainResolver(private val publicSuffixList: PublicSuffixSource) {

    companion object {
        private val wildcardRules = listOf("*") // Default rule when nothing else matches
        private val wildcardLabel = ByteString.of('*'.code.toByte()) // Represents the '*' wildcard

        // Shared instance backed by the default suffix list
        private val defaultInstance = RegistrableDomainResolver(PublicSuffixSource.createPublicSuffixList())

        /**
         * Will return the default instance of [RegistrableDomainResolver].
         */
        val instance get() = defaultInstance

        /**
         * Binary search in [rules], a sorted list of newline separated entries, for the entry
         * that equals the labels from [index] onwards joined with '.'.
         *
         * The labels are walked as if they were one string with a '.' between each label,
         * so no joined copy of the domain has to be built.
         */
        private fun searchRules(rules: ByteString, labels: Array<ByteString>, index: Int): String? {
            var lowStart = 0
            var size = rules.size

            while (lowStart < size) {
                var i = (lowStart + size) / 2
                // Find nearest '\n' boundaries (left and right) of middle entry
                while (i > -1 && rules[i] != '\n'.code.toByte()) i--
                val pos = i + 1

                i = 1
                while (rules[pos + i] != '\n'.code.toByte()) i++

                val rangeSize = pos + i - pos
                var labelIndex = index
                var byteIndex = 0
                var rangeIndex = 0
                var dot = false
                var result = 0

                while (true) {
                    var first = 0
                    if (dot) {
                        dot = false
                        first = '.'.code
                    } else {
                        first = labels[labelIndex][byteIndex].toUByte().toInt()
                    }
                    result = first - rules[pos + rangeIndex].toUByte().toInt()
                    if (result == 0) {
                        rangeIndex++
                        byteIndex++
                        if (rangeIndex == rangeSize) {
                            break
                        }
                        if (labels[labelIndex].size == byteIndex) {
                            if (labelIndex == labels.size - 1) {
                                break
                            }
                            labelIndex++
                            dot = true
                            byteIndex = -1
                        }
                    } else {
                        break
                    }
                }

                if (result < 0) {
                    size = pos - 1
                } else if (result > 0) {
                    lowStart = pos + rangeSize + 1
                } else {
                    // Remaining label bytes compared with the remaining bytes of the entry
                    var cmp = labels[labelIndex].size - byteIndex - (rangeSize - rangeIndex)
                    labelIndex++
                    while (labelIndex < labels.size) {
                        cmp += labels[labelIndex].size
                        labelIndex++
                    }

                    if (cmp < 0) {
                        size = pos - 1
                    } else if (cmp > 0) {
                        lowStart = pos + rangeSize + 1
                    } else {
                        return rules.substring(pos, pos + rangeSize).string(Charsets.UTF_8) // Found it!!
                    }
                }
            }

            return null
        }
    }

    /**
     * Match host [domain] labels with the public suffix rules
     */
    private fun matchLabels(domain: List<String>): List<String> {
        publicSuffixList.ensureLoaded()

        val labels = Array(domain.size) { domain[it].encodeUtf8() }

        var rule: String? = null

        for (i in labels.indices) {
            rule = searchRules(publicSuffixList.rules, labels, i)
            if (rule != null) break
        }

        var wildcardRule: String? = null

        if (domain.size > 1) {
            val ll = labels.copyOf()
            val llSize = ll.size - 1
            for (j in 0..<llSize) {
                ll[j] = wildcardLabel
                wildcardRule = searchRules(publicSuffixList.rules, ll, j)
                if (wildcardRule != null) break
            }
        }

        var exceptionRule: String? = null

        if (wildcardRule != null) {
            for (j in 0..<labels.size - 1) {
                exceptionRule = searchRules(publicSuffixList.exceptionRules, labels, j)
                if (exceptionRule != null) break
            }
        }

        return when {
            exceptionRule != null -> "!$exceptionRule".split('.')
            rule == null && wildcardRule == null -> wildcardRules // The implicit default rule
            else -> {
                // Find the most specific rule as in the one with the most labels
                val wR = wildcardRule?.split('.') ?: emptyList()
                val cR = rule?.split('.') ?: emptyList()
                if (cR.size > wR.size) cR else wR
            }
        }
    }

    private fun splitDomain(name: String) =
        name.removeSuffix(".").split('.').let {
            if (it.first().isEmpty()) it.drop(1) else it
        }

    /**
     * Get the effective TLD plus one (also know as Registrable domain) for [domain].
     *
     * By help of the public suffix list will the platform determine the eTLD+1 domain part
     * of [domain]. The input can also contain subdomains not part of the returned eTLD+1 string.
     *
     * ## Remarks
     *
     * Returns null if [domain] is a known eTLD (.com, .co.uk etc.)
     */
    fun getRegistrableDomain(domain: String): String? {
        val unicodeDomain = IDN.toUnicode(domain)
        val domainLabels = splitDomain(unicodeDomain)
        val matchedLabels = matchLabels(domainLabels)

        // All domain parts matched a rule
        if (domainLabels.size == matchedLabels.size && matchedLabels[0][0] != '!') {
            return null
        }

        val registrableDomain =
            domainLabels.takeLast(if (matchedLabels[0][0] == '!') matchedLabels.size else matchedLabels.size + 1)

        return splitDomain(domain).asSequence().drop(domainLabels.size - registrableDomain.size)
            .joinToString(".")
    }
}
