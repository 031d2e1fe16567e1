/*
 * The recalculating callback reports a Double progress while the timeline is rebuilt; the
 * recalculated and visible-range-changed callbacks each hand over the whole timeline.
 */
package com.telnetro.readingsystem.listener

import com.telnetro.readingsystem.base.PageProgressionTimeline

interface OnPageProgressionTimelineEventListener {

    fun onPageProgressionTimelineRecalculating(progress: Double)

    fun onPageProgressionTimelineRecalculated(timeline: PageProgressionTimeline)

    fun onPageProgressionTimelineVisibleRangeChanged(timeline: PageProgressionTimeline)
}
