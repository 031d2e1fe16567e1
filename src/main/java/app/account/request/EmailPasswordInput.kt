/*
 * Holds an email and a password with value equality over both. The password takes part in equals
 * and hashCode but is masked in toString.
 */
package app.account.request

class EmailPasswordInput(

        val email: String,
        val password: String
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmailPasswordInput) return false

        if (email != other.email) return false
        if (password != other.password) return false

        return true
    }

    override fun hashCode(): Int {
        var result = email.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }

    override fun toString(): String {
        // The text is labelled PreRegisterTeacher, and the password is always printed as ***.
        return "PreRegisterTeacher(email=$email, password=***)"
    }
}
