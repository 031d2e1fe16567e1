/*
 * A Gson float adapter whose fallback for null, booleans and unparseable values is 0f.
 */
package com.quasadex.bookshelf.utils.gson

class FloatTypeAdapter : FloatTypeAdapterBase(0f) {
}
