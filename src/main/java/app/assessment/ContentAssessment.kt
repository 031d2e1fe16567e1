package app.assessment

import com.quasadex.shared.assessments.AssmtType

/**
 * Only id and type are passed up, so the file path and upload URL fields keep their defaults and
 * never count as expired.
 */
class ContentAssessment(
    id: String,
    type: AssmtType,
    val warmUpContent: List<Any>,
    val content: List<Any>,
    val score: Int,
    val totalCount: Int,
) : AssessmentUpload(id, type)
