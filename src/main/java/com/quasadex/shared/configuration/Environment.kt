/*
 * Two environments, DEV and PROD, each carrying an internal string id.
 */
package com.quasadex.shared.configuration

enum class Environment(internal val id: String) {
    DEV("dev"),
    PROD("prod");

    companion object
}
