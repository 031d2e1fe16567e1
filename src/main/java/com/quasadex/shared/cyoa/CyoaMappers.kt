/*
 * Converts GraphQL guided-story results into the storyline models used by the CYOA code, and
 * converts genres in both directions. Configuration options become a CyoaConfig of genres and
 * image-style choices. A playthrough becomes a CyoaStoryline: its story summary is embedded, and
 * each step is mapped in order with its node status and options. The list helpers map element by
 * element, so the output keeps the input's order and size.
 */
package com.quasadex.shared.cyoa

import app.selravo.storyline.CyoaConfig
import app.selravo.storyline.CyoaStory
import app.selravo.storyline.CyoaStoryVariant
import app.selravo.storyline.CyoaStoryline
import app.selravo.storyline.CyoaStorylineStep
import app.selravo.storyline.CyoaStorylineStepData
import app.selravo.storyline.CyoaChoice as StorylineChoice
import com.quasadex.shared.models.cyoa.CyoaChoice
import app.graphql.adapter.GuidedStoryFragment
import app.graphql.adapter.GuidedStoryPlaythroughFragment as PlaythroughFragment
import com.quasadex.shared.GuidedStoryConfigurationQuery
import com.quasadex.shared.models.ai.AiGenre
import com.quasadex.shared.models.cyoa.CyoaStoryNodeStatus
import com.quasadex.shared.type.GuidedStoryGenre
import com.quasadex.shared.type.GuidedStoryNodeStatus

internal fun GuidedStoryConfigurationQuery.GuidedStoryConfigurationOptions.toGuidedStoryBundle(): CyoaConfig {
    // Both lists keep the server's order, and an empty genres or imageStyles list gives an empty
    // list in the config rather than null.
    return CyoaConfig(genres.map { it.toAiGenre() }, imageStyles.map { it.toChoice() })
}

internal fun GuidedStoryConfigurationQuery.ImageStyle.toChoice(): CyoaChoice {
    // Only the preview image's src is carried over, while label and style pass through unchanged.
    return CyoaChoice(label, previewImage.src, style)
}

internal fun GuidedStoryGenre.toAiGenre(): AiGenre {
    // This when is an expression over an enum, so a new GuidedStoryGenre constant stops
    // compilation until it is mapped here. The same holds for the reverse mapping below, which
    // keeps the two mappings one-to-one.
    return when (this) {
        GuidedStoryGenre.FICTION_ADVENTURE -> AiGenre.FICTION_ADVENTURE
        GuidedStoryGenre.FICTION_CLASSIC_TALES -> AiGenre.FICTION_CLASSIC_TALES
        GuidedStoryGenre.FICTION_FANTASY -> AiGenre.FICTION_FANTASY
        GuidedStoryGenre.FICTION_HISTORICAL_FICTION -> AiGenre.FICTION_HISTORICAL_FICTION
        GuidedStoryGenre.FICTION_HUMOUR -> AiGenre.FICTION_HUMOUR
        GuidedStoryGenre.FICTION_MYSTERY -> AiGenre.FICTION_MYSTERY
        GuidedStoryGenre.FICTION_REALISTIC_FICTION -> AiGenre.FICTION_REALISTIC_FICTION
        GuidedStoryGenre.FICTION_SCIENCE_FICTION -> AiGenre.FICTION_SCIENCE_FICTION
        // UNKNOWN__ is the catch-all for values the client schema does not list. It becomes
        // AiGenre.UNKNOWN, and toGuidedStoryGenre turns that back into UNKNOWN__, so converting
        // any enum value there and back returns the value it started from.
        GuidedStoryGenre.UNKNOWN__ -> AiGenre.UNKNOWN
    }
}

internal fun AiGenre.toGuidedStoryGenre(): GuidedStoryGenre {
    return when (this) {
        AiGenre.FICTION_ADVENTURE -> GuidedStoryGenre.FICTION_ADVENTURE
        AiGenre.FICTION_CLASSIC_TALES -> GuidedStoryGenre.FICTION_CLASSIC_TALES
        AiGenre.FICTION_FANTASY -> GuidedStoryGenre.FICTION_FANTASY
        AiGenre.FICTION_HISTORICAL_FICTION -> GuidedStoryGenre.FICTION_HISTORICAL_FICTION
        AiGenre.FICTION_HUMOUR -> GuidedStoryGenre.FICTION_HUMOUR
        AiGenre.FICTION_MYSTERY -> GuidedStoryGenre.FICTION_MYSTERY
        AiGenre.FICTION_REALISTIC_FICTION -> GuidedStoryGenre.FICTION_REALISTIC_FICTION
        AiGenre.FICTION_SCIENCE_FICTION -> GuidedStoryGenre.FICTION_SCIENCE_FICTION
        AiGenre.UNKNOWN -> GuidedStoryGenre.UNKNOWN__
    }
}

internal fun List<PlaythroughFragment>.toStorylines(): List<CyoaStoryline> {
    return map { it.toStoryline() }
}

internal fun PlaythroughFragment.toStoryline(): CyoaStoryline {
    return CyoaStoryline(
        id,
        variantId,
        story.guidedStoryFragment.toStorylineSummary(),
        steps.map { step ->
            CyoaStorylineStep(
                step.choiceIndex,
                with(step.storyStep) {
                    CyoaStorylineStepData(
                        id,
                        nodeId,
                        nodeStatus.toCyoaNodeStatus(),
                        imageUrl,
                        content,
                        options?.map { StorylineChoice(it.content) } ?: emptyList()
                    )
                }
            )
        }
    )
}

internal fun List<GuidedStoryFragment>.toStorylineSummaries(): List<CyoaStory> {
    return map { it.toStorylineSummary() }
}

internal fun GuidedStoryFragment.toStorylineSummary(): CyoaStory {
    // Variants shrink to id, language and title tags, and the genre goes through toAiGenre.
    // imageStyle and titleImageUrl pass through as they are.
    return CyoaStory(id, genre.toAiGenre(), imageStyle, titleImageUrl, variants.toStorylineTags())
}

internal fun GuidedStoryNodeStatus.toCyoaNodeStatus(): CyoaStoryNodeStatus {
    // UNKNOWN__ maps to UNKNOWN, so a status the client schema does not list still yields a value
    // instead of failing.
    return when (this) {
        GuidedStoryNodeStatus.PENDING -> CyoaStoryNodeStatus.PENDING
        GuidedStoryNodeStatus.COMPLETE -> CyoaStoryNodeStatus.COMPLETE
        GuidedStoryNodeStatus.UNKNOWN__ -> CyoaStoryNodeStatus.UNKNOWN
    }
}

internal fun List<GuidedStoryFragment.Variant>.toStorylineTags(): List<CyoaStoryVariant> {
    return map { CyoaStoryVariant(it.id, it.language, it.title) }
}
