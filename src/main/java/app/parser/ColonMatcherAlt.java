/*
 * Stateless singleton Callback: invoke casts its argument to Character and returns a Boolean that
 * is true only for ':'.
 */
package app.parser;

import functions.Callback;

public final class ColonMatcherAlt implements Callback {

    public static final ColonMatcherAlt INSTANCE = new ColonMatcherAlt();

    @Override
    public final Object invoke(Object obj) {
        return matches(((Character) obj).charValue());
    }

    public final Boolean matches(char c) {
        return c == ':';
    }
}
