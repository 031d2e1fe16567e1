/*
 * Bundles four optional paging arguments, two String and two Int, with value equality and hashing
 * over all four.
 */
package app.account.request

import com.apollographql.apollo.api.Optional


/**
 * Every field defaults to Optional.Absent, so PaginationData() equals and hashes like any other
 * instance built with no arguments. An instance given Optional.Present(null) for first is a
 * different value.
 */
class PaginationData(
        val after: Optional<String?> = Optional.Absent ,
        val before: Optional<String?> = Optional.Absent,
        val first: Optional<Int?> = Optional.Absent,
        val last: Optional<Int?> = Optional.Absent
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaginationData) return false

        if (after != other.after) return false
        if (before != other.before) return false
        if (first != other.first) return false
        if (last != other.last) return false

        return true
    }

    override fun hashCode(): Int {
        var result = after.hashCode()
        result = 31 * result + before.hashCode()
        result = 31 * result + first.hashCode()
        result = 31 * result + last.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaginationData(after=$after, before=$before, first=$first, last=$last)"
    }
}
