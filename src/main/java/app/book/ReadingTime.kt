/*
 * Holds a duration as whole hours and minutes, built from seconds with partial minutes rounded up.
 */
package app.book

data class ReadingTime(
    val hours: Int = 0,
    val minutes: Int = 0
) {
    companion object {
        /**
         * Zero or negative input gives 0h 0m. Leftover seconds add a minute that can carry into
         * hours: 3599 s gives 59m, rounds up to 60m, then becomes 1h 0m, while 3661 s becomes 1h
         * 2m.
         */
        fun fromSeconds(seconds: Int): ReadingTime {
            if (seconds <= 0) return ReadingTime()

            var hours = seconds / 3600
            var minutes = (seconds % 3600) / 60

            if ((seconds % 60) > 0) {
                minutes++
                if (minutes >= 60) {
                    hours++
                    minutes = 0
                }
            }

            return ReadingTime(hours, minutes)
        }
    }
}
