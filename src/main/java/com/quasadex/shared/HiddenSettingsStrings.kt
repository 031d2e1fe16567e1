/*
 * Holds English default labels for a hidden advanced settings screen, one text per option. Callers
 * can replace any label through a constructor argument or copy, because the class is a data class.
 */
package com.quasadex.shared

data class HiddenSettingsStrings(
    val title: String = "Advanced configuration",
    val environmentSwitchLabel: String = "Enable DEVELOPMENT environment",
    val countrySwitchLabel: String = "Enable Device Country override",
    val countryInputLabel: String = "ISO country code (e.g. NO, DK, SE, GB)",
    val quizSetFirstAnswerCorrect: String = "Quiz - always set 1st answer as correct",
    val quizNoAnimationQuestions: String = "Quiz - no animations for question answers",
    val localBookEraseOfflineThreshold: String = "Set local book deletion threshold to 1 minute",
    val remoteLogging: String = "Remote logging",
)
