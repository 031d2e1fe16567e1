/*
 * Gathers the on-screen texts for the fluency assessment flow: the recording and saving footer,
 * the warm-up-complete screen, the maximum-time banner and two stop-confirmation dialogs. Each
 * default is looked up through StringResolver.instance only when an instance is built without that
 * argument. Lookups therefore run at each construction, and the values stay fixed afterwards. A
 * caller may pass its own text for any field.
 */
package com.quasadex.shared

data class FluencyAssmtStrings(
    val footerRecordingTitle: String = StringResolver.instance.resolve("fluency_assmt_recording"),
    val footerRecordingDescription: String = StringResolver.instance.resolve("fluency_assmt_read_and_stop"),
    val footerLoadingTitle: String = StringResolver.instance.resolve("fluency_assmt_loading"),
    val footerLoadingDescription: String = StringResolver.instance.resolve("fluency_assmt_saving"),
    val warmpupCompleteTitle: String = StringResolver.instance.resolve("fluency_assmt_warmup_complete"),
    val warmpupCompleteSubtitle: String = StringResolver.instance.resolve("fluency_assmt_get_ready"),
    val warmpupCompleteBtn: String = StringResolver.instance.resolve("fluency_assmt_start_real_assmt"),
    val maxRecordingDurationBanner: String = StringResolver.instance.resolve("fluency_assmt_max_time_banner"),
    val confirmStopRecordingTitle: String = StringResolver.instance.resolve("fluency_assmt_stop_recording_confirm_title"),
    val confirmStopRecordingDescription: String = StringResolver.instance.resolve("fluency_assmt_stop_recording_confirm_description"),
    val confirmStopRecordingPositiveBtn: String = StringResolver.instance.resolve("fluency_assmt_confirm_dialog_positive_cta"),
    val confirmStopRecordingNegativeBtn: String = StringResolver.instance.resolve("fluency_assmt_confirm_dialog_negative_cta"),
    val confirmStopFileUploadTitle: String = StringResolver.instance.resolve("fluency_assmt_stop_file_upload_confirm_title"),
    val confirmStopFileUploadDescription: String = StringResolver.instance.resolve("fluency_assmt_stop_file_upload_confirm_description"),
    val confirmStopFileUploadPositiveBtn: String = StringResolver.instance.resolve("fluency_assmt_confirm_dialog_positive_cta"),
    val confirmStopFileUploadNegativeBtn: String = StringResolver.instance.resolve("fluency_assmt_confirm_dialog_negative_cta"),
)
