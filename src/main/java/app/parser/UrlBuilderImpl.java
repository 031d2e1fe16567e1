/*
 * Each build call wraps the inherited k() result in a new UrlImpl.
 */
package app.parser;

import io.ktor.http.a_2;

public final class UrlBuilderImpl extends io.ktor.util.I_2 implements UrlBuilder {
    public UrlBuilderImpl(int i) {
        super(true, i);
    }

    @Override
    public a_2 build() {
        return new UrlImpl(k());
    }
}
