/*
 * Stateless singleton Callback that unboxes a Character argument and reports, as a Boolean,
 * whether CharClasses.isHeadChar accepts it.
 */
package app.parser;

import functions.Callback;

public final class CharMatcherESeven implements Callback {

    public static final CharMatcherESeven INSTANCE = new CharMatcherESeven();

    @Override
    public final Object invoke(Object obj) {
        return matches(((Character) obj).charValue());
    }

    public final Boolean matches(char c) {
        return CharClasses.isHeadChar(c);
    }
}
