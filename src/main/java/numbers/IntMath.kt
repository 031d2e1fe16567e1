package numbers

object IntMath {
    /**
     * The least common multiple of column counts: that many items fill whole rows at every one of
     * them (columns of 2 and 3 give 6).
     */
    fun combine(vararg columns: Int): Int = columns.fold(1) { result, count -> result / gcd(result, count) * count }

    private tailrec fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)
}
