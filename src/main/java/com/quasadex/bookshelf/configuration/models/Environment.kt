/*
 * Maps each deployment environment to its string id.
 */
package com.quasadex.bookshelf.configuration.models

enum class Environment(val id: String) {
    QA("qa"), PROD("production");
}
