/*
 * Holds one activity assignment, with the strings that bound when it is visible, and nests the
 * activity's type name with its full data. Both classes compare, hash and print by their field
 * values rather than by identity.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment


class ActivityAssignmentData(
    val id: String,
    val visibleFromTime: String,
    val visibleToTime: String,
    val activity: Activity2
) : Fragment.Data {
    class Activity2(
        val typename: String,
        val activityAllData: ActivityAllData
    ) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is Activity2) return false
            if (typename != o.typename) return false
            return if (activityAllData != o.activityAllData) false else true
        }

        /**
         * Combines the two hashes as typename hash times 31 plus data hash. Int arithmetic wraps
         * on overflow, so the result may be negative.
         */
        override fun hashCode(): Int {
            var result = typename.hashCode()
            result = result * 31 + activityAllData.hashCode()
            return result
        }

        override fun toString(): String {
            return "Activity(__typename=$typename, activityAllData=$activityAllData)"
        }

    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ActivityAssignmentData) return false
        if (id != o.id) return false
        if (visibleFromTime != o.visibleFromTime) return false
        if (visibleToTime != o.visibleToTime) return false
        return if (activity != o.activity) false else true
    }

    /**
     * Folds the fields in the same order that equals checks them, so equal objects hash alike.
     * With field hashes a, b, c and d, the result is ((a*31+b)*31+c)*31+d.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + visibleFromTime.hashCode()
        result = result * 31 + visibleToTime.hashCode()
        result = result * 31 + activity.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActivityAssignmentData(id=$id, visibleFromTime=$visibleFromTime, visibleToTime=$visibleToTime, activity=$activity)"
    }

}
