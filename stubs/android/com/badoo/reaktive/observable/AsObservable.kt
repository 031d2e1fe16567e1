// Stand-in for Reaktive's Observable.asObservable, which the served Reaktive 1.2.3 lacks: hides a subject behind a plain Observable.
package com.badoo.reaktive.observable

fun <T> Observable<T>.asObservable(): Observable<T> = map { it }
