/*
 * Holds a student's identity and optional reading time, which only toString exposes.
 */
package roster

class Student(
        val id: String,
        val name: String,
        private val totalReadingTime: Double?
) {
    override fun toString(): String {
        return "Student(id='$id', studentName='$name', totalReadingTime=$totalReadingTime)"
    }
}
