package app.assessment

import com.quasadex.shared.assessments.AssmtType
import com.quasadex.shared.assessments.upload.AssmtUploadState

/**
 * Every upload field is required here and is forwarded unchanged to the base class, which is
 * unlike ContentAssessment.
 */
class CompletedAssessment(
    val userId: String,
    val completedTimestamp: String,
    // Was correctCount/totalCount/scorePercent, which no row or request carries: the stored row
    // and MarkAssessmentAsCompleted hold the screen size and font size.
    val screenWidth: Int,
    val screenHeight: Int,
    val fontSizeCm: Double,
    val theme: String,
    val platform: String,
    id: String,
    type: AssmtType,
    filePath: String,
    uploadUrl: String,
    uploadUrlGeneratedTimestamp: Long,
    uploadUrlExpiresInSecs: Int,
    uploadState: AssmtUploadState,
) : AssessmentUpload(
    id, type, filePath, uploadUrl, uploadUrlGeneratedTimestamp, uploadUrlExpiresInSecs, uploadState,
)
