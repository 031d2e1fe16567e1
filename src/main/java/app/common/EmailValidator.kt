package app.common

/**
 * Format checks for what users type in the sign-in and sign-up forms.
 */
object EmailValidator {
    private val email = Regex("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    private val phone = Regex("^\\+[0-9]{7,15}$")

    fun isValidEmail(value: String): Boolean = email.matches(value.trim())

    fun isValidPassword(value: String): Boolean = value.length >= 8

    fun isValidPhone(value: String): Boolean = phone.matches(value.replace(" ", "").replace("-", ""))
}
