/*
 * Pairs a Student with a mutable flag marking whether it is assigned.
 */
package roster

class AssignedStudent(
    val student: Student,
    var isAssigned: Boolean
) {
    override fun toString(): String {
        return "AssignedStudent(student=$student, isAssigned=$isAssigned)"
    }
}
