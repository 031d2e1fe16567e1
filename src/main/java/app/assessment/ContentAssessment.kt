/*
 * An assessment holding warm-up and main paragraphs with a score and a total; its upload fields
 * keep their unset defaults.
 */
package app.assessment

import app.book.SpanParagraph
import com.quasadex.shared.assessments.AssmtType

class ContentAssessment(
    id: String,
    type: AssmtType,
    val warmUpContent: List<SpanParagraph>,
    val content: List<SpanParagraph>,
    val score: Int,
    val totalCount: Int,
) : AssessmentUpload(id, type)
