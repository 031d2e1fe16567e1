/*
 * Holds string resource keys, not resolved text, for the screen shown when an assessment ends:
 * success, stopped-recording, stopped-upload and upload-error states, plus the button and the
 * earned-pip label; callers must resolve each key themselves.
 */
package com.quasadex.shared

/**
 * Every field defaults to a fixed key, so a plain constructor call yields the standard set.
 */
data class AssmtDoneStrings(
    val successTitleKey: String = "assmt_done_success_title",
    val successSubtitleKey: String = "assmt_done_success_subttile",
    val recordingStoppedTitleKey: String = "assmt_done_recording_stopped_title",
    val recordingStoppedSubtitleKey: String = "assmt_done_recording_stopped_subtitle",
    val fileUploadStoppedTitleKey: String = "assmt_done_file_upload_stopped_title",
    val fileUploadStoppedSubtitleKey: String = "assmt_done_file_upload_stopped_subtitle",
    val fileUploadErrorTitleKey: String = "assmt_done_file_upload_error_title",
    val fileUploadErrorSubtitleKey: String = "assmt_done_file_upload_error_subtitle",
    val btnKey: String = "assmt_done_go_to_library",
    val earnedPipsKey: String = "earned_pip",
)
