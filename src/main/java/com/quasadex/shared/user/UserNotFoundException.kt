/*
 * Exception with no message or cause; its class alone names the failure.
 */
package com.quasadex.shared.user

class UserNotFoundException : Exception()
