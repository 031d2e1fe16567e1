package account.model

/**
 * Equality includes the list contents, compared element by element.
 */
internal data class SsoConfig
constructor(
    val teacherSignUpEnabled: Boolean,
    val all: List<Any?>,
    val signIn: List<Any?>,
    val parentSignUp: List<Any?>,
    val teacherSignUp: List<Any?>
)
