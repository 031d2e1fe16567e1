package com.quasadex.shared

/**
 * Each default calls stringResolver when an instance is built without that argument, so the text
 * reflects the resolver's state at that moment. Both confirm dialogs use the same positive and
 * negative button keys. Changing one of those keys changes the buttons in the stop-recording
 * dialog and the stop-upload dialog alike.
 */
data class FluencyAssmtStrings(
    val footerRecordingTitle: String = stringResolver.resolve("fluency_assmt_recording"),
    val footerRecordingDescription: String = stringResolver.resolve("fluency_assmt_read_and_stop"),
    val footerLoadingTitle: String = stringResolver.resolve("fluency_assmt_loading"),
    val footerLoadingDescription: String = stringResolver.resolve("fluency_assmt_saving"),
    val warmpupCompleteTitle: String = stringResolver.resolve("fluency_assmt_warmup_complete"),
    val warmpupCompleteSubtitle: String = stringResolver.resolve("fluency_assmt_get_ready"),
    val warmpupCompleteBtn: String = stringResolver.resolve("fluency_assmt_start_real_assmt"),
    val maxRecordingDurationBanner: String = stringResolver.resolve("fluency_assmt_max_time_banner"),
    val confirmStopRecordingTitle: String = stringResolver.resolve("fluency_assmt_stop_recording_confirm_title"),
    val confirmStopRecordingDescription: String = stringResolver.resolve("fluency_assmt_stop_recording_confirm_description"),
    val confirmStopRecordingPositiveBtn: String = stringResolver.resolve("fluency_assmt_confirm_dialog_positive_cta"),
    val confirmStopRecordingNegativeBtn: String = stringResolver.resolve("fluency_assmt_confirm_dialog_negative_cta"),
    val confirmStopFileUploadTitle: String = stringResolver.resolve("fluency_assmt_stop_file_upload_confirm_title"),
    val confirmStopFileUploadDescription: String = stringResolver.resolve("fluency_assmt_stop_file_upload_confirm_description"),
    val confirmStopFileUploadPositiveBtn: String = stringResolver.resolve("fluency_assmt_confirm_dialog_positive_cta"),
    val confirmStopFileUploadNegativeBtn: String = stringResolver.resolve("fluency_assmt_confirm_dialog_negative_cta"),
)
