/*
 * Turns fetched assessments into app models. An assessment with a fluency fragment becomes a
 * fluency ContentAssessment, and its warm-up and main content map entry by entry to paragraphs of
 * styled text items. Calls chain from list to assessment to paragraph to item to style flags.
 */
package com.quasadex.shared.assessments

import app.assessment.AssessmentUpload
import app.assessment.ContentAssessment
import app.book.FormattedTextItem
import app.book.FormattedTextStyle
import app.book.SpanParagraph
import app.graphql.adapter.AssmtFluencyFragment
import app.graphql.adapter.FormattedTextFragment
import com.quasadex.shared.AllAssessmentsQuery.Assessment

/**
 * Gives null when the fluency fragment is absent.
 */
fun toAssessment(assessment: Assessment): AssessmentUpload? {
    return assessment.assmtFluencyFragment?.let { fluencyAssessment ->
        toAssessmentModel(fluencyAssessment)
    }
}

fun toAssessmentModel(assessmentFluency: AssmtFluencyFragment): AssessmentUpload =
    ContentAssessment(
        assessmentFluency.id,
        AssmtType.FLUENCY,
        assessmentFluency.warmUpContent.map { toItemSet(it.formattedTextFragment) },
        assessmentFluency.content.map { toItemSet(it.formattedTextFragment) },
        assessmentFluency.rewardPips,
        assessmentFluency.maxRecordingDuration
    )

fun toItemSet(formattedText: FormattedTextFragment): SpanParagraph {
    return SpanParagraph(
        formattedText.textItems.map { toItem(it) }
    )
}

fun toItem(item: FormattedTextFragment.TextItem): FormattedTextItem {
    return FormattedTextItem(item.text, toFlags(item.styles))
}

/**
 * Missing style flags default to false; small caps is always false because the source styles have
 * no such field.
 */
fun toFlags(styles: FormattedTextFragment.Styles): FormattedTextStyle {
    return FormattedTextStyle(
        styles.italic ?: false,
        styles.bold ?: false,
        styles.underline ?: false,
        false,
        null
    )
}

/**
 * Only the first entry is tried, so an empty list, or a first entry without a fluency fragment,
 * gives null even if later entries have one.
 */
fun toFirstAssessment(list: List<Assessment>): AssessmentUpload? {
    return list.getOrNull(0)?.let { toAssessment(it) }
}
