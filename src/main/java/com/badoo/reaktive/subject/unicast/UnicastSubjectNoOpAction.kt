/*
 * A shared callback whose invocation does nothing.
 */
package com.badoo.reaktive.subject.unicast

internal object UnicastSubjectNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
