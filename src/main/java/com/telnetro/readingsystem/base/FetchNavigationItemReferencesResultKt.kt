/*
 * Maps the deprecated FetchNavigationItemReferencesResultData name onto
 * FetchNavigationItemReferencesResult.
 */
package com.telnetro.readingsystem.base

@Deprecated("Use FetchNavigationItemReferencesResult")
public typealias FetchNavigationItemReferencesResultData = FetchNavigationItemReferencesResult
