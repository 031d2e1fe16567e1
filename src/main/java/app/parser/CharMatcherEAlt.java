/*
 * Singleton Callback: invoke casts its argument to Character and returns the Boolean result of
 * CharClasses.isHeadChar for it.
 */
package app.parser;

import functions.Callback;

public final class CharMatcherEAlt implements Callback {

    public static final CharMatcherEAlt INSTANCE = new CharMatcherEAlt();

    @Override
    public final Object invoke(Object obj) {
        return matches(((Character) obj).charValue());
    }

    public final Boolean matches(char c) {
        return CharClasses.isHeadChar(c);
    }
}
