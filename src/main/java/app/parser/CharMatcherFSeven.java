/*
 * Stateless singleton Callback that unboxes a Character argument and reports, as a Boolean,
 * whether CharClasses.isTailChar accepts it.
 */
package app.parser;

import functions.Callback;

public final class CharMatcherFSeven implements Callback {

    public static final CharMatcherFSeven INSTANCE = new CharMatcherFSeven();

    @Override
    public final Object invoke(Object obj) {
        return matches(((Character) obj).charValue());
    }

    public final Boolean matches(char c) {
        return CharClasses.isTailChar(c);
    }
}
