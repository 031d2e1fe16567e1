/*
 * Defines eight goal levels, each pairing a status string with a badge animation. Levels 1–2, 3–4
 * and 5–6 share the same resources. A level can also produce one indicator color per level for a
 * progress row.
 */
package com.quasadex.bookshelf.bookinventory;

import com.WisdomEdition.Quasadex.Bookshelf.R;

enum ReportStatusGoalLevel {
    LEVEL_0(R.string.report_status_level_0, R.raw.report_status_badge_level_0),
    LEVEL_1(R.string.report_status_level_1, R.raw.report_status_badge_level_1),
    LEVEL_2(R.string.report_status_level_1, R.raw.report_status_badge_level_1),
    LEVEL_3(R.string.report_status_level_2, R.raw.report_status_badge_level_2),
    LEVEL_4(R.string.report_status_level_2, R.raw.report_status_badge_level_2),
    LEVEL_5(R.string.report_status_level_3, R.raw.report_status_badge_level_3),
    LEVEL_6(R.string.report_status_level_3, R.raw.report_status_badge_level_3),
    LEVEL_7(R.string.report_status_level_4, R.raw.report_status_badge_level_4);

    /**
     * Opaque ARGB values, with the alpha byte set to full.
     */
    private static final int LEVEL_INDICATOR_COLOR_HIGHLIGHT = 0xff00875c;
    private static final int LEVEL_INDICATOR_COLOR_NORMAL = 0xffdbdbdb;

    public final int statusResId;
    public final int badgeAnimResId;

    ReportStatusGoalLevel(int statusResId, int badgeAnimResId) {
        this.statusResId = statusResId;
        this.badgeAnimResId = badgeAnimResId;
    }

    /**
     * Colors every index below this level's ordinal with the highlight color and the rest with the
     * normal color. For LEVEL_3, indices 0–2 are highlighted and 3–7 are normal. LEVEL_0 gives
     * eight normal colors, and LEVEL_7 highlights seven of the eight.
     */
    public Integer[] getLevelIndicatorColors() {
        final int length = ReportStatusGoalLevel.values().length;
        Integer[] colors = new Integer[length];
        for (int i = 0; i < length; i++) {
            colors[i] = i < this.ordinal()
                    ? LEVEL_INDICATOR_COLOR_HIGHLIGHT
                    : LEVEL_INDICATOR_COLOR_NORMAL;
        }
        return colors;
    }
}
