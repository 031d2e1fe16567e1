package com.quasadex.shared.utils

/**
 * Debug log of the shared module, one named channel per area; each line is printed with its
 * channel's name.
 */
object Console {
    class Channel(private val name: String) {
        fun log(message: String) {
            println("PBL :: $name :: $message")
        }
    }

    val apiError = Channel("apiError")
    val bookDownloader = Channel("bookDownloader")
    val db = Channel("db")
    val deepLink = Channel("deepLink")
    val default = Channel("default")
    val httpIntercept = Channel("httpIntercept")
    val localBooksEraser = Channel("localBooksEraser")
    val oups = Channel("oups")
    val reader = Channel("reader")
    val readingSessions = Channel("readingSessions")
    val rest = Channel("rest")
    val restError = Channel("restError")
    val socialLogin = Channel("socialLogin")
    val sse = Channel("sse")
    val stats = Channel("stats")
    val warning = Channel("warning")
}
