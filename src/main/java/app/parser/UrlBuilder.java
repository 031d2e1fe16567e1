/*
 * Declares a builder whose build method produces an a_2 value.
 */
package app.parser;

import io.ktor.http.a_2;

public interface UrlBuilder extends io.ktor.util.G_2 {

    a_2 build();
}
