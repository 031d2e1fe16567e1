/*
 * Carries no message or data, and is visible only within this module.
 */
package com.quasadex.shared.user.exceptions

internal class SchoolRequiresValidationException : Exception()
