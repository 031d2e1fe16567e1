/*
 * Maps stored channel strings to members. fromValue matches exactly and sends null or any
 * unmatched string to OTHER, so it never returns null.
 */
package com.quasadex.shared.user

enum class SubscriptionChannel(internal val value: String) {
    OTHER(""),
    GOOGLE("Google_Wallet"),
    APPLE("Apple_IAP"),
    KLARNA("Klarna_Checkout"),
    STREX_SMS("Strex_Sms"),
    STREX_WEB("Strex_Web"),
    WEBSITE("Website_Checkout");

    companion object {
        fun fromValue(value: String?) = when (value) {
            GOOGLE.value -> GOOGLE
            APPLE.value -> APPLE
            KLARNA.value -> KLARNA
            STREX_SMS.value -> STREX_SMS
            STREX_WEB.value -> STREX_WEB
            WEBSITE.value -> WEBSITE
            else -> OTHER
        }
    }
}
