/*
 * Defines the progress levels of a daily goal card. Each level carries its bar colour, bar
 * background colour and text colour, plus the inclusive range of face animation frames that the
 * fragment passes to setMinAndMaxFrame. The static methods map a progress fraction to a level with
 * thresholds that differ per goal type. NONE has no frame range; because of that the item
 * controller moves it to IDLE and refuses showFace.
 */
package com.quasadex.bookshelf.bookinventory;

import android.graphics.Color;
import android.util.Range;

import androidx.annotation.ColorInt;

enum ReportDailyGoalsProgressLevel {
    /**
     * The only level without a frame range, so a goal with no progress never shows a face.
     */
    NONE(
            Color.TRANSPARENT,
            0,
            -1979711488,
            null
    ),
    LOW(
            -48049,
            536822863,
            -48049,
            new Range<>(
                    300,
                    598
            )
    ),
    MODERATE(
            -212696,
            872202536,
            -212696,
            new Range<>(
                    600,
                    899
            )
    ),
    HIGH(
            -16742564,
            520128348,
            -16742564,
            new Range<>(
                    0,
                    299
            )
    ),
    ;

    public final @ColorInt int progressColorTint;
    public final @ColorInt int progressBackgroundColorTint;
    public final @ColorInt int progressTextColor;
    /**
     * When null, the fragment keeps the previous frame range and the controller treats the level
     * as having no face.
     */
    public final Range<Integer> faceAnimationRange;

    ReportDailyGoalsProgressLevel(
            @ColorInt int progressColorTint,
            @ColorInt int progressBackgroundColorTint,
            @ColorInt int progressTextColor,
            Range<Integer> faceAnimationRange
    ) {
        this.progressColorTint = progressColorTint;
        this.progressBackgroundColorTint = progressBackgroundColorTint;
        this.progressTextColor = progressTextColor;
        this.faceAnimationRange = faceAnimationRange;
    }

    /**
     * Returns appropriate ReportDailyGoalsProgressLevel value based on progress.
     *
     * @param progress progress as a fraction (float value between [0; 1])
     */
    public static ReportDailyGoalsProgressLevel forBookReadingTimeGoalProgress(float progress) {
        // Any progress other than exactly zero gets a face level. For example, 0.3 is not below
        // 0.25 but is below 0.6, so it gives MODERATE; exactly 0.6 or above gives HIGH.
        if (progress == 0)
            return ReportDailyGoalsProgressLevel.NONE;
        else if (progress < 0.25f)
            return ReportDailyGoalsProgressLevel.LOW;
        else if (progress < 0.6f)
            return ReportDailyGoalsProgressLevel.MODERATE;
        else
            return ReportDailyGoalsProgressLevel.HIGH;
    }

    /**
     * Returns appropriate ReportDailyGoalsProgressLevel value based on progress.
     *
     * @param progress progress as a fraction (float value between [0; 1])
     */
    public static ReportDailyGoalsProgressLevel forDefaultGoalProgress(float progress) {
        // The same fraction is ranked differently here: 0.3 is below 0.33 and gives LOW, while 0.5
        // gives MODERATE and 0.67 gives HIGH.
        if (progress == 0)
            return ReportDailyGoalsProgressLevel.NONE;
        else if (progress < 0.33f)
            return ReportDailyGoalsProgressLevel.LOW;
        else if (progress < 0.67f)
            return ReportDailyGoalsProgressLevel.MODERATE;
        else
            return ReportDailyGoalsProgressLevel.HIGH;
    }

    /**
     * Returns appropriate ReportDailyGoalsProgressLevel value based on progress.
     *
     * @param progress progress as a fraction (float value between [0; 1])
     */
    public static ReportDailyGoalsProgressLevel forQuizzesAverageScoreGoalProgress(float progress) {
        // Matches the default thresholds except the upper bound: 0.68 stays MODERATE here, while
        // in the default mapping it would be HIGH.
        if (progress == 0)
            return ReportDailyGoalsProgressLevel.NONE;
        else if (progress < 0.33f)
            return ReportDailyGoalsProgressLevel.LOW;
        else if (progress < 0.7f)
            return ReportDailyGoalsProgressLevel.MODERATE;
        else
            return ReportDailyGoalsProgressLevel.HIGH;
    }
}
