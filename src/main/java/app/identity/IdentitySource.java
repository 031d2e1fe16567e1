/*
 * Declares two calls that each return an async.AsyncResult: getId, and fetch taking one boolean.
 */
package app.identity;

public interface IdentitySource {

    async.AsyncResult getId();

    async.AsyncResult fetch(boolean isForceRefresh);
}
