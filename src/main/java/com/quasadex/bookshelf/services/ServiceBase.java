/*
 * Empty abstract base type; it declares no members.
 */
package com.quasadex.bookshelf.services;

public abstract class ServiceBase {
}
