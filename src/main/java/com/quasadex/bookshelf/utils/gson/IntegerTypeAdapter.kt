/*
 * A Gson integer adapter whose fallback for null, booleans and unparseable values is 0.
 */
package com.quasadex.bookshelf.utils.gson

class IntegerTypeAdapter : IntegerTypeAdapterBase(0) {
}
