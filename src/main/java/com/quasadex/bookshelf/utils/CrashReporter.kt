package com.quasadex.bookshelf.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashReporter {
    /**
     * Logs a non-fatal exception while providing a descriptive message.
     * This will be sent to Firebase Crashlytics but won't crash the app.
     *
     * @param message Description of the context or issue
     */
    fun logNonFatal(message: String) {
        // The exception is thrown and caught so that it carries a stack trace pointing here when
        // recorded.
        try {
            // Throwing intentionally to capture stack trace
            throw IllegalArgumentException(message)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
