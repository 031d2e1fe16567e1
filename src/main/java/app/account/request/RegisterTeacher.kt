/*
 * Pairs a teacher's email and password with the shared CommonRegisterTeacherDataInput fields.
 */
package app.account.request

data class RegisterTeacher (
    val email: String,
    val password: String,
    val common: CommonRegisterTeacherDataInput
)
