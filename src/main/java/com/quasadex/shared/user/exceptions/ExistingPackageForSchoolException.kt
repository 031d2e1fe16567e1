/*
 * Carries nothing but its type, so callers can only match on the class itself.
 */
package com.quasadex.shared.user.exceptions

internal class ExistingPackageForSchoolException : Exception()
