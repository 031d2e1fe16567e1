package com.quasadex.shared.assessments

import app.assessment.AssessmentUpload
import app.assessment.ContentAssessment
import app.book.FormattedTextItem
import app.book.FormattedTextStyle
import app.book.SpanParagraph
import app.graphql.adapter.AssessmentFluencyFragment
import app.graphql.adapter.FormattedText
import com.quasadex.shared.AllAssessmentsQuery.Assessment

fun toAssessment(assessment: Assessment): AssessmentUpload? {
    // Assessments without the fluency fragment map to null, so only fluency assessments are
    // produced.
    return assessment.assmtFluencyFragment?.let { fluencyAssessment ->
        toAssessmentModel(fluencyAssessment)
    }
}

/**
 * The type is always FLUENCY here, whatever the source fragment says.
 */
fun toAssessmentModel(assessmentFluency: AssessmentFluencyFragment): AssessmentUpload =
    ContentAssessment(
        assessmentFluency.id,
        AssmtType.FLUENCY,
        assessmentFluency.warmUpContent.map { toItemSet(it.formattedTextFragment) },
        assessmentFluency.content.map { toItemSet(it.formattedTextFragment) },
        assessmentFluency.rewardPips,
        assessmentFluency.maxRecordingDuration
    )

fun toItemSet(formattedText: FormattedText): SpanParagraph {
    return SpanParagraph(
        formattedText.textItems.map { toItem(it) }
    )
}

fun toItem(item: FormattedText.TextItem): FormattedTextItem {
    return FormattedTextItem(item.text, toFlags(item.styles))
}

/**
 * Missing style flags default to false; strikethrough is always false because the source styles
 * have no such field.
 */
fun toFlags(styles: FormattedText.Styles): FormattedTextStyle {
    return FormattedTextStyle(
        italic = styles.italic ?: false,
        bold = styles.bold ?: false,
        underlined = styles.underline ?: false,
        strikethrough = false,
        null
    )
}

/**
 * An empty list, or a first entry that is not fluency, gives null; later entries are never
 * examined.
 */
fun toFirstAssessment(list: List<Assessment>): AssessmentUpload? {
    return list.getOrNull(0)?.let { toAssessment(it) }
}
