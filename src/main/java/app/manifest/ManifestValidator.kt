/*
 * Validates and repairs a normalized publication manifest against a base URL and an optional entry
 * page, and returns the finished manifest data together with the validation errors it found. build
 * does all the work in one pass. It edits normalizedManifest in place by filling defaults and
 * dropping invalid URLs, durations, dates and links, and then copies the result into a
 * WpManifestData. Every problem reported through addError is added to the shared errors list and
 * logged as a warning, and removeInvalidUrls reports through addError as well. Because the
 * manifest is changed in place, a second call to build works on the already repaired manifest.
 */
package app.manifest

import android.net.Uri
import p9.LogSink
import p9.LogcatLogger
import app.manifest.UriUtils.encodePathSegments
import app.manifest.UriUtils.parseQuery
import app.manifest.UriUtils.resolve
import app.manifest.UriUtils.stripFragment
import app.publication.error.ConformsToProfile
import app.publication.error.CoverResourceValidator
import app.publication.error.ErrorCode
import app.publication.error.WpPublicationException
import app.manifest.IsoFormats.isValidIsoDate
import app.manifest.IsoFormats.parseIsoDuration
import app.manifest.LinkedResourceUtils.hasRelation
import manifest.WpManifestDataInternal
import app.util.formatSeconds
import com.telnetro.core.publication.wp.WpLocalizableStringDirection
import com.telnetro.core.publication.wp.WpManifestValidationErrorProperty
import com.telnetro.core.publication.wp.WpLocalizableString
import com.telnetro.core.publication.wp.WpManifestData
import com.telnetro.core.publication.wp.WpManifestValidationError
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import java.util.ArrayList

/**
 * Holds one manifest, the base URL that relative resource URLs are resolved against, and an
 * optional entry page that supplies fallbacks for readingOrder, name and the table of contents.
 */
internal class ManifestValidator(
    private val normalizedManifest: WpManifestDataInternal,
    private val baseUrl: Uri,
    private val entryResource: WpPublicationEntryPage?
) {
    private val logger: LogSink = LogcatLogger

    /**
     * Collects every validation error of the current build, and this same list object is handed
     * out in the result.
     */
    private var errors = ArrayList<WpManifestValidationError>()

    fun build(): WpManifestProcessorResult {
        // The list is replaced rather than cleared, so a list returned by an earlier build keeps
        // its contents.
        errors = ArrayList<WpManifestValidationError>()

        val manifest = normalizedManifest

        val entryPage = entryResource

        // A null readingOrder becomes an empty mutable list first, so the emptiness check and the
        // add below can use !! without failing.
        if (manifest.readingOrder == null) {
            manifest.readingOrder = arrayListOf<WpLinkedResourceDataInternal>()
        }


        // An empty readingOrder falls back to one entry made from the entry page URL without its
        // fragment. Without an entry page the manifest is rejected with an exception instead of a
        // recorded error, which is the only explicit throw in build.
        if (manifest.readingOrder!!.isEmpty()) {
            if (entryPage != null) {
                manifest.readingOrder!!.add(
                    WpLinkedResourceDataInternal(null, null, null, null, null, null, null, null, null, stripFragment(entryPage.url)),
                )
            } else {
                throw WpPublicationException(ErrorCode.INVALID_MANIFEST, "\"readingOrder\" is empty!")
            }
        }

        // Validate inLanguage
        manifest.inLanguage?.let { languages ->
            for (i in languages.indices.reversed()) {
                // Indices are walked from last to first so that removeAt(i) does not shift entries
                // still to be visited. For [en, bad_tag, fr], index 2 is checked, index 1 is
                // removed, then index 0 is checked.
                val langTag = languages[i]
                // The pattern accepts the listed grandfathered tags, the usual language, script,
                // region, variant, extension and private-use layout, or a tag made only of an x
                // private-use part. It is compiled case-insensitively on each iteration.
                val bcp47Regex =
                    "^(?:(en-GB-oed|i-ami|i-bnn|i-default|i-enochian|i-hak|i-klingon|i-lux|i-mingo|i-navajo|i-pwn|i-tao|i-tay|i-tsu|sgn-BE-FR|sgn-BE-NL|sgn-CH-DE)|(art-lojban|cel-gaulish|no-bok|no-nyn|zh-guoyu|zh-hakka|zh-min|zh-min-nan|zh-xiang))$|^((?:[a-z]{2,3}(?:(?:-[a-z]{3}){1,3})?)|[a-z]{4}|[a-z]{5,8})(?:-([a-z]{4}))?(?:-([a-z]{2}|\\d{3}))?((?:-(?:[\\da-z]{5,8}|\\d[\\da-z]{3}))*)?((?:-[\\da-wy-z](?:-[\\da-z]{2,8})+)*)?(-x(?:-[\\da-z]{1,8})+)?$|^(x(?:-[\\da-z]{1,8})+)$"
                if (!langTag.matches(bcp47Regex.toRegex(RegexOption.IGNORE_CASE))) {
                    addError("inLanguage", "Invalid BCP 47 language tag: $langTag")
                    languages.removeAt(i)
                }
            }
        }

        // Validate conformsTo
        if (manifest.conformsTo.isEmpty()) {
            // A missing conformsTo is reported and replaced with the generic profile, so the later
            // audiobooks checks always see a non-empty list.
            addError("conformsTo", "conformsTo property is missing! Defaulting to the generic \"https://www.w3.org/TR/pub-manifest/\"")
            manifest.conformsTo = mutableListOf("https://www.w3.org/TR/pub-manifest/")
        } else {
            // Unknown profiles are reported but kept in the list. Only the url values of
            // ConformsToProfile count as supported.
            val supportedProfiles = ConformsToProfile.values().map { it.url }
            for (profile in manifest.conformsTo) {
                if (!supportedProfiles.contains(profile)) {
                    addError("conformsTo", "Unsupported profile found: \"$profile\"")
                }
            }
        }

        // Validate resources in readingOrder
        manifest.readingOrder?.let {
            // Each of the three lists drops entries whose URL resolve rejects against baseUrl and
            // is rebuilt as a new mutable list, so references held to the old list no longer
            // follow the manifest.
            manifest.readingOrder = removeInvalidUrls(it, baseUrl, "readingOrder").toMutableList()
        }

        // Validate resources in resources
        manifest.resources = removeInvalidUrls(manifest.resources, baseUrl, "resources").toMutableList()

        // Validate resources in links
        manifest.links = removeInvalidUrls(manifest.links, baseUrl, "links").toMutableList()

        // urls
        if (manifest.url != null) {
            // Same filtering as removeInvalidUrls, applied to the plain url strings and reported
            // under the url property.
            val validUrls = ArrayList<String>()
            for (url in manifest.url!!) {
                try {
                    resolve(url, baseUrl)
                } catch (e: Exception) {
                    addError("url", "Removed invalid resource URL: \"$url\"")
                    continue
                }
                validUrls.add(url)
            }
            manifest.url = validUrls.toMutableList()
        }

        // Validate reading order resource urls
        if (manifest.readingOrder != null) {
            val validatedReadingOrder = ArrayList<WpLinkedResourceDataInternal>()
            for (linkedResource in manifest.readingOrder!!) {
                val url = linkedResource.url
                // resolve is not guarded here because the removeInvalidUrls pass above has already
                // dropped the entries it rejects for the same baseUrl.
                val parsedUrl = resolve(url, baseUrl)
                val fragment = parsedUrl.fragment

                if (fragment != null) {
                    var hasTimeFragment = false
                    try {
                        // The fragment is parsed as query-style parameters. A parse failure is
                        // only logged, and the entry is kept unchanged.
                        val fragmentParams = parseQuery(fragment)
                        if (fragmentParams.any { it.key == "t" }) {
                            hasTimeFragment = true
                        }
                    } catch (e: Exception) {
                        logger.error("Failed to decode fragment: $fragment")
                    }

                    // Only a fragment that has a t key is stripped, and any other fragment stays.
                    // For audio.mp3#t=10,20, parseQuery yielding key t means the stored URL
                    // becomes the fragment-free form.
                    if (hasTimeFragment) {
                        val newUrl = stripFragment(parsedUrl)
                        addError("readingOrder", "Removed fragment selectors from resource URL: \"$url\"")
                        linkedResource.url = newUrl
                    }
                }

                validatedReadingOrder.add(linkedResource)
            }
            manifest.readingOrder = validatedReadingOrder.toMutableList()
        }

        val readingOrder = manifest.readingOrder ?: emptyList()

        // Duplicates are compared on the resolved, path-encoded URL without its fragment, so
        // a.html#x and a.html count as the same resource. Duplicates are reported but both entries
        // are kept.
        val readingOrderUrls = mutableSetOf<String>()
        for (item in readingOrder) {
            val url = item.url
            val absolute = stripFragment(encodePathSegments(resolve(url, baseUrl)))
            if (readingOrderUrls.contains(absolute)) {
                addError("readingOrder", "contains duplicate URL: $url")
            } else {
                readingOrderUrls.add(absolute)
            }
        }

        // resources are checked only against each other. A URL shared with readingOrder is not
        // reported here; it matters only for links below.
        val resourceUrls = mutableSetOf<String>()
        for (item in manifest.resources) {
            val url = item.url
            val absolute = stripFragment(encodePathSegments(resolve(url, baseUrl)))
            if (resourceUrls.contains(absolute)) {
                addError("resources", "contains duplicate URL: $url")
            } else {
                resourceUrls.add(absolute)
            }
        }

        // A link whose normalized URL already appears in readingOrder or resources is removed. The
        // backward walk keeps removeAt from skipping items, and readingOrder is checked first, so
        // it decides the message.
        for (i in manifest.links.indices.reversed()) {
            val link = manifest.links[i]
            val url = link.url
            val absolute = stripFragment(encodePathSegments(resolve(url, baseUrl)))
            if (readingOrderUrls.contains(absolute)) {
                addError("links", "The URL \"$url\" was removed from links because it already appears in \"readingOrder\"")
                manifest.links.removeAt(i)
            } else if (resourceUrls.contains(absolute)) {
                addError("links", "The URL \"$url\" was removed from links because it already appears in \"resources\"")
                manifest.links.removeAt(i)
            }
        }

        // Validate id
        val idUrl = manifest.id
        // A missing id is reported but left null, and nothing is filled in.
        if (idUrl == null) {
            addError("id", "Property is missing.")
        } else {
            try {
                Uri.parse(idUrl)
            } catch (e: Exception) {
                addError("id", "Property removed because it is not a valid URL. Got: \"${manifest.id}\"")
                manifest.id = null
            }
        }

        // Validate duration
        var totalDurationInMilliseconds = -1.0
        // The ISO 8601 duration pattern needs at least one component after P and a digit right
        // after T, and it allows fractions, as in PT1H30M or P1.5D. The same pattern checks the
        // manifest duration and the durations of readingOrder, resources and links.
        val isoDurationRegex = "^P(?!$)(\\d+(?:\\.\\d+)?Y)?(\\d+(?:\\.\\d+)?M)?(\\d+(?:\\.\\d+)?W)?(\\d+(?:\\.\\d+)?D)?(T(?=\\d)(\\d+(?:\\.\\d+)?H)?(\\d+(?:\\.\\d+)?M)?(\\d+(?:\\.\\d+)?S)?)?$"

        val dur = manifest.duration
        if (dur != null) {
            if (dur.matches(isoDurationRegex.toRegex())) {
                // Only a declared duration that matches the pattern is parsed. An invalid one is
                // reported and cleared, and the total stays at -1.0, which marks that no total is
                // known.
                totalDurationInMilliseconds = parseIsoDuration(dur)
            } else {
                addError("duration", "Invalid ISO 8601 duration: $dur")
                manifest.duration = null
            }
        }

        // Sum of the valid readingOrder item durations. Invalid item durations are cleared and add
        // nothing, and missing ones are reported only under the audiobooks profile.
        var readingOrderDurationInMilliseconds = 0.0

        manifest.readingOrder?.let {
            for (item in it) {
                val itemDuration = item.duration

                if (itemDuration != null) {
                    if (itemDuration.matches(isoDurationRegex.toRegex())) {
                        readingOrderDurationInMilliseconds += parseIsoDuration(itemDuration)
                    } else {
                        addError("readingOrder", "\"readingOrder\" - Invalid ISO 8601 duration for resource \"${item.url}\": $itemDuration")
                        item.duration = null
                    }
                } else {
                    if (manifest.conformsTo.contains("https://www.w3.org/TR/audiobooks/")) {
                        addError("readingOrder", "Duration missing for resource \"${item.url}\"")
                    }
                }
            }
        }

        // The values are treated as milliseconds, since both are divided by 1000 before
        // formatSeconds, so this tolerance is one second.
        val epsilon = 1000.0

        // The comparison runs only when a valid total was parsed. With a declared 600000 and item
        // durations summing to 598500, the difference is 1500, which is more than 1000, so an
        // error is added. A sum of 599500 would pass.
        if (totalDurationInMilliseconds != -1.0 && abs(readingOrderDurationInMilliseconds - totalDurationInMilliseconds) > epsilon) {
            addError("duration", "The sum of the readingOrder items' duration (${formatSeconds(readingOrderDurationInMilliseconds/1000)}) does not match the declared total duration (${formatSeconds(totalDurationInMilliseconds/1000)}).")
        }

        // Durations in resources and links are only validated and cleared when invalid. They never
        // take part in the sum.
        for (item in manifest.resources) {
            val itemDuration = item.duration
            if (itemDuration != null) {
                if (!itemDuration.matches(isoDurationRegex.toRegex())) {
                    item.duration = null
                    addError("resources", "Invalid ISO 8601 duration for resource \"${item.url}\": $itemDuration")
                }
            }
        }

        for (item in manifest.links) {
            val itemDuration = item.duration
            if (itemDuration != null) {
                if (!itemDuration.matches(isoDurationRegex.toRegex())) {
                    item.duration = null
                    addError("links", "Invalid ISO 8601 duration for resource \"${item.url}\": $itemDuration")
                }
            }
        }

        val dateModified = manifest.dateModified

        if (dateModified != null) {
            // isValidIsoDate decides validity. A rejected date is reported and set to null rather
            // than corrected.
            if (!isValidIsoDate(dateModified)) {
                addError("dateModified", "Invalid date format: $dateModified")
                manifest.dateModified = null
            }
        }

        val datePublished = manifest.datePublished

        if (datePublished != null) {
            if (!isValidIsoDate(datePublished)) {
                addError("datePublished", "Invalid date format: ${manifest.datePublished}")
                manifest.datePublished = null
            }
        }

        // Validate readingProgression
        val readingProgression = manifest.readingProgression?.lowercase()

        // The check uses a lowercased copy, so RTL is accepted, but the stored value keeps its
        // original case when valid.
        if (readingProgression != null) {
            if (readingProgression != "ltr" && readingProgression != "rtl") {
                addError("readingProgression", "Must be either \"ltr\" or \"rtl\". Got: \"${manifest.readingProgression}\"")
                manifest.readingProgression = null
            }
        }

        // Validate link relation controls
        val disallowedRelations = listOf("cover", "pagelist", "contents")

        // cover, pagelist and contents are matched in lowercase, and the whole link is removed on
        // the first match. A link without rel is reported but kept. The walk goes backwards so
        // that removeAt stays correct.
        for (i in manifest.links.indices.reversed()) {
            val linkedResource = manifest.links[i]
            val rels = linkedResource.rel

            if (rels != null) {
                val disallowedRel = rels.firstOrNull { relation ->
                    disallowedRelations.contains(relation.lowercase())
                }

                if (disallowedRel != null) {
                    addError("links", "Must not include cover, pagelist or contents. Removed link \"${linkedResource.url}\" with rel: \"$disallowedRel\"")
                    manifest.links.removeAt(i)
                }
            } else {
                addError("links", "The link \"${linkedResource.url}\" is missing a \"rel\" attribute.")
            }
        }

        //////////////// Optimistic validation
        val coverResourceFlag = Ref.BooleanRef()
        // One flag object is shared by both invoke calls below, so whatever it records while
        // readingOrder is checked is still set when resources are checked. The validator receives
        // this instance.
        val coverResourceValidator = CoverResourceValidator(this, coverResourceFlag)

        coverResourceValidator.invoke(manifest.readingOrder ?: emptyList<WpLinkedResourceDataInternal>(), "readingOrder")
        coverResourceValidator.invoke(manifest.resources, "resources")

        // Across readingOrder and resources combined, the first pagelist resource is accepted and
        // each later one is reported. None are removed.
        var foundPagelistInManifest = false
        val manifestResources = (manifest.readingOrder ?: emptyList()).plus(manifest.resources)
        manifestResources.forEach { linkedResource ->
            if (hasRelation(linkedResource, "pagelist")) {
                if (foundPagelistInManifest) {
                    addError(null, "Manifest should not contain multiple \"pagelist\" resources.")
                } else {
                    foundPagelistInManifest = true
                }
            }
        }

        // For audiobooks, any element with role doc-toc in the entry page counts as the table of
        // contents. Any contents relation in the manifest is then reported as a second one.
        var foundContentsInManifest = false
        if (manifest.conformsTo.contains("https://www.w3.org/TR/audiobooks/")) {
            val tocElementSelector = "[role=doc-toc]"
            val tocElement = entryPage?.document?.select(tocElementSelector)?.first()
            val tocNavHref = tocElement?.text()

            if (tocNavHref != null) {
                foundContentsInManifest = true
            }
        }

        manifestResources.forEach { linkedResource ->
            if (hasRelation(linkedResource, "contents")) {
                if (foundContentsInManifest) {
                    addError(null, "Manifest should not contain multiple \"contents\" resources.")
                } else {
                    foundContentsInManifest = true
                }
            }
        }

        // An audiobook with neither an entry page toc nor a contents resource gets an error. Other
        // profiles are not checked for this.
        if (manifest.conformsTo.contains("https://www.w3.org/TR/audiobooks/") && !foundContentsInManifest) {
            addError(null, "Table of contents not found")
        }

        //////////////// Optimistic validation
        // Collect all resources
        val allUrlStrings = mutableSetOf<String>()

        // Add readingOrder URLs
        manifest.readingOrder?.forEach { item ->
            allUrlStrings.add(
                stripFragment(encodePathSegments(resolve(item.url, baseUrl))),
            )
        }

        // Add resources URLs
        manifest.resources?.forEach { item ->
            allUrlStrings.add (
                stripFragment(encodePathSegments(resolve(item.url, baseUrl))),
            )
        }

        // Store unique resources
        manifest.uniqueResources = allUrlStrings.toList().sorted().toMutableList()

        // Ensure one of the resources is the entry page
        entryPage?.let { entryPage ->
            val strippedEntryPageUrl = stripFragment(entryPage.url)
            // Set when the fragment-free entry page URL equals any normalized readingOrder or
            // resources URL. Unlike the earlier loops, a resolve failure here is caught and
            // reported for that entry instead of ending build.
            var foundEntryPageInManifestResources = false

            manifest.readingOrder?.forEach { linkedResource ->
                try {
                    val stripped = stripFragment(encodePathSegments(resolve(linkedResource.url, baseUrl)))

                    if (stripped == strippedEntryPageUrl) {
                        foundEntryPageInManifestResources = true
                    }
                } catch (e: Exception) {
                    addError("readingOrder", "Invalid resource URL found: ${linkedResource.url}")
                }
            }

            manifest.resources.forEach { linkedResource ->
                try {
                    val stripped = stripFragment(encodePathSegments(resolve(linkedResource.url, baseUrl)))

                    if (stripped == strippedEntryPageUrl) {
                        foundEntryPageInManifestResources = true
                    }
                } catch (e: Exception) {
                    addError("resources", "Invalid resource URL found: ${linkedResource.url}")
                }
            }

            // A missing entry page is only reported, and no resource is added for it.
            if (!foundEntryPageInManifestResources) {
                addError(null, "Entry page URL not found in either \"resources\" or \"readingOrder\"")
            }
        }

        if (manifest.name == null) {
            manifest.name = arrayListOf()
        }

        // Fill in missing 'name' property with entry resource title
        if (manifest.name!!.isEmpty()) {
            if (entryPage != null) {
                // lang and dir come from the first html element and the name text from the first
                // title element. A missing title leaves name empty for the default below.
                val langCode = entryPage.document.getElementsByTag("html").first()?.attr("lang")

                val dirAttribute = entryPage.document.getElementsByTag("html").first()?.attr("dir")

                val entryResourceTitle = entryPage.document.getElementsByTag("title").first()?.text()

                if (entryResourceTitle != null) {
                    manifest.name!!.add(
                        WpLocalizableString(
                            WpLocalizableStringDirection.values().firstOrNull {
                                // A dir other than ltr or rtl is turned into null first. For
                                // dir="auto" the lookup then searches for a direction whose value
                                // is null and gives null if none exists.
                                it.value == (if (dirAttribute != "ltr" && dirAttribute != "rtl") null else dirAttribute)
                            },
                            langCode,
                            entryResourceTitle
                        )
                    )
                }
            }
        }

        // The last resort when neither the manifest nor the entry page gives a name is an LTR
        // English placeholder, so the returned name is never empty.
        if (manifest.name!!.isEmpty()) {
            addError("name", "Property is missing and no \"Primary Entry Page\" title is available. Defaulting \"name\" to \"Untitled Publication\"")
            manifest.name!!.add(
                WpLocalizableString(
                    WpLocalizableStringDirection.LTR,
                    "en",
                    "Untitled Publication"
                )
            )
        }

        if (manifest.conformsTo.contains("https://www.w3.org/TR/audiobooks/")) {
            // Log properties without a value
            val fieldsToCheck = listOf("abridged", "accessibilityFeature", "accessibilityHazard", "accessibilitySummary", "accessMode", "accessModeSufficient", "author", "duration", "dateModified", "datePublished", "id", "inLanguage", "readBy", "readingProgression", "resources", "type", "url")
            
            // Recommended properties are found by reflection over the declared fields of
            // WpManifestDataInternal. A field is reported when its name is in fieldsToCheck and
            // its value on this manifest is null. Empty lists or strings are not reported, and a
            // listed name with no matching field is ignored.
            val propertiesWithoutValue = WpManifestDataInternal::class.java.declaredFields.toList().filterNotNull().filter { field ->
                field.isAccessible = true
                fieldsToCheck.contains(field.name) && field.get(manifest) == null
            }

            propertiesWithoutValue.forEach { field ->
                addError(field.name, "Recommended property missing.")
            }

            // cover is only recommended, so its absence from both lists adds an error and changes
            // nothing.
            val coverLinkFoundInResources = manifest.resources.any { resource ->
                hasRelation(resource, "cover")
            }

            val coverLinkFoundInReadingOrder = manifest.readingOrder?.any { resource ->
                hasRelation(resource, "cover")
            } ?: false

            if (!coverLinkFoundInResources && !coverLinkFoundInReadingOrder) {
                addError(null, "Audiobook :: Recommended link relation \"cover\" not found in \"resources\" or \"readingOrder\"")
            }

            var foundAudiobook = false

            // readingOrder is walked backwards so that removing a non-audio item keeps lower
            // indices valid. Items without encodingFormat are reported but kept. Any
            // encodingFormat containing audio in any case, such as audio/mpeg, marks that audio
            // was found.
            for (i in (manifest.readingOrder?.size ?: 0) - 1 downTo 0) {
                manifest.readingOrder?.getOrNull(i)?.let { readingOrderItem ->
                    when (val encodingFormat = readingOrderItem.encodingFormat) {
                        null -> {
                            addError("readingOrder", "Resource with URL \"${readingOrderItem.url}\" is missing the \"encodingFormat\" property.")
                        }
                        else -> {
                            if (encodingFormat.contains("audio", ignoreCase = true)) {
                                foundAudiobook = true;
                            } else {
                                manifest.readingOrder?.removeAt(i)
                                addError("readingOrder", "Removed non-audio resource \"${readingOrderItem.url}\" with encodingFormat \"${readingOrderItem.encodingFormat}\"")
                            }
                        }
                    }
                }
            }

            if (!foundAudiobook) {
                // This error is added directly instead of through addError, so it is logged at
                // error level rather than warn.
                val error = WpManifestValidationError(
                    WpManifestValidationErrorProperty.values().firstOrNull { it.value == "readingOrder" },
                    "Must contain at least one audio resource.",
                )

                errors.add(error)

                logger.error(
                    WpPublicationException(ErrorCode.INVALID_MANIFEST, "Validation error :: readingOrder: Must contain at least one audio resource.").toString()
                )
            }

            // A missing or empty type defaults to Audiobook under the audiobooks profile and to
            // CreativeWork otherwise. A non-empty type is kept as given.
            if (manifest.type == null) {
                manifest.type = ArrayList()
            }

            if (manifest.type!!.isEmpty()) {
                manifest.type!!.add("Audiobook")
            }

        } else {
            if (manifest.type == null) {
                manifest.type = ArrayList()
            }

            if (manifest.type!!.isEmpty()) {
                manifest.type!!.add("CreativeWork")
            }
        }

        // Process complete
        val processedManifest = WpManifestData(
            manifest.abridged,
            manifest.accessMode,
            manifest.accessModeSufficient,
            manifest.accessibilityFeature,
            manifest.accessibilityHazard,
            manifest.accessibilitySummary,
            manifest.artist,
            manifest.author,
            manifest.colorist,
            manifest.conformsTo,
            manifest.contributor,
            manifest.creator,
            manifest.dateModified,
            manifest.datePublished,
            manifest.direction,
            manifest.duration,
            manifest.editor,
            manifest.extraProperties as Map<Any, Any>?,
            manifest.id,
            manifest.illustrator,
            manifest.inLanguage,
            manifest.inker,
            manifest.letterer,
            manifest.links.map { it.toLinkedResource() },
            manifest.name ?: emptyList(),
            manifest.penciler,
            manifest.publisher,
            manifest.readBy,
            manifest.readingOrder?.map { it.toLinkedResource() } ?: emptyList(),
            manifest.readingProgression,
            manifest.resources.map { it.toLinkedResource() },
            manifest.translator,
            manifest.type ?: emptyList(),
            manifest.uniqueResources ?: emptyList(),
            manifest.url
        )

        // The result pairs the copied data with this build's errors list. Linked resources are
        // converted with toLinkedResource, null name, readingOrder, type and uniqueResources
        // become empty lists, and url is passed on as it is.
        return WpManifestProcessorResult (
            processedManifestData=processedManifest,
            validationErrors=errors,
        )
    }

    /**
     * Returns a new list holding, in their original order, the items whose URL resolve accepts
     * against baseUrl, and reports each rejected one under property. The input list itself is not
     * modified.
     */
    fun removeInvalidUrls(
        resources: List<WpLinkedResourceDataInternal>,
        baseUrl: Uri,
        property: String?
    ): ArrayList<WpLinkedResourceDataInternal> {
        val validMinifiedResources = ArrayList<WpLinkedResourceDataInternal>()

        for (item in resources) {
            val url = item.url
            try {
                resolve(url, baseUrl)
            } catch (e: Exception) {
                addError(property, "Removed invalid resource URL: \"$url\"")
                continue
            }
            validMinifiedResources.add(item)
        }

        return validMinifiedResources
    }

    /**
     * property is matched against the values of WpManifestValidationErrorProperty. A null or
     * unmatched name gives the error a null property but still appears in the logged text. For
     * example, addError("links", "x") records the error and logs the string form of a
     * WpPublicationException carrying "Validation error :: links: x" at warn level.
     */
    fun addError(property: String?, message: String) {
        val error = WpManifestValidationError(
            WpManifestValidationErrorProperty.values().firstOrNull { it.value == property },
            message,
        )

        errors.add(error)

        val log =
            if (property != null) {
                "Validation error :: $property: $message"
            } else {
                "Validation error :: $message"
            }

        logger.warn(
            WpPublicationException(ErrorCode.INVALID_MANIFEST, log).toString()
        )
    }
}
