/*
 * A shared callback with no parameters that does nothing when called.
 */
package com.quasadex.bookshelf.ui.screens

val SearchResultsNoopLambda = {}
