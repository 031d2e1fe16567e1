/*
 * Holds the labels for a resend-code prompt; each default is looked up by key through
 * StringResolver.instance whenever the constructor is called without that argument.
 */
package com.quasadex.shared

data class CodeRequesterStrings(
    val resendBtn: String = StringResolver.instance.resolve("resend"),
    val wait_before_resend: String = StringResolver.instance.resolve("wait_before_resend_code"),
    val not_received_code: String = StringResolver.instance.resolve("did_not_get_code"),
    val try_again_seconds: String = StringResolver.instance.resolve("try_again_seconds"),
)
