package com.quasadex.bookshelf.ui.components

// Empty text-change callback for the password input field.
private object PasswordInputFieldCallback : (String) -> Unit {
    /**
     * Ignores every value, including empty text.
     */
    override fun invoke(it: String) {}
}
