/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.quasadex.bookshelf.utils;

public abstract class AbstractBase {}
