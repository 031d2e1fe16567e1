/*
 * Holds the texts for the delete-account screen, and each default is resolved through
 * StringResolver when an instance is built. The title and the button share the key
 * "delete_account".
 */
package com.quasadex.shared

data class DeleteAccountStrings(
    val title: String = StringResolver.instance.resolve("delete_account"),
    val description: String = StringResolver.instance.resolve("confirm_delete_account"),
    val deleteAccountBtn: String = StringResolver.instance.resolve("delete_account")
)
