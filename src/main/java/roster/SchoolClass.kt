/*
 * Holds a class's students with per-student assignment flags; the whole-class flag is stored
 * separately, not derived from them.
 */
package roster

class SchoolClass(
        val institutionId: String,
        val classId: String,
        val label: String?,
        val students: List<AssignedStudent>,
        var isAssignedToEntireClass: Boolean
) {
    /**
     * Counts only students whose own flag is set.
     */
    fun countAssignedStudents(): Int {
        return students.count { it.isAssigned }
    }

    override fun toString(): String {
        return "SchoolClass(institutionId='$institutionId', classId='$classId', label=$label, students=$students, isAssignedToEntireClass=$isAssignedToEntireClass)"
    }
}
