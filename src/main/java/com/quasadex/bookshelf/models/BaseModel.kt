package com.quasadex.bookshelf.models

/**
 * The user record that earlier versions stored as JSON; it is only read to check that it parses.
 */
open class BaseModel
