/*
 * Singleton Callback: invoke casts its argument to Character and returns the Boolean result of
 * CharClasses.isTailChar for it.
 */
package app.parser;

import functions.Callback;

public final class CharMatcherFAlt implements Callback {

    public static final CharMatcherFAlt INSTANCE = new CharMatcherFAlt();

    @Override
    public final Object invoke(Object obj) {
        return matches(((Character) obj).charValue());
    }

    public final Boolean matches(char c) {
        return CharClasses.isTailChar(c);
    }
}
