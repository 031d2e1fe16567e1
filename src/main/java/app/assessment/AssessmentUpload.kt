/*
 * Base for assessment uploads: it holds the id and type, a local file path, an upload URL with the
 * time it was generated and its lifetime, and an upload state. A value of -1 marks an unset
 * timestamp or lifetime.
 */
package app.assessment

import com.quasadex.shared.assessments.AssmtType
import com.quasadex.shared.assessments.upload.AssmtUploadState

abstract class AssessmentUpload(
    val id: String,
    val type: AssmtType,
    val filePath: String = "",
    val uploadUrl: String = "",
    val uploadUrlGeneratedTimestamp: Long = -1,
    val uploadUrlExpiresInSecs: Int = -1,
    val uploadState: AssmtUploadState = AssmtUploadState.UNKNOWN,
) {
    override fun toString(): String {
        // The ${" "} adds one space, so the joined pieces print as a single line.
        return "Assmt(id='$id', type=$type, filePath='$filePath', uploadUrl='$uploadUrl',${" "}" +
                "uploadUrlGeneratedTimestamp=$uploadUrlGeneratedTimestamp," +
                " uploadUrlExpiresInSecs=$uploadUrlExpiresInSecs, uploadState=$uploadState)"
    }
}
