/*
 * Singleton Callback: invoke expects a Character, unboxes it, and returns whether
 * CharClasses.isBodyChar accepts it, boxed as Boolean.
 */
package app.parser;

import functions.Callback;

public final class CharMatcherCFour implements Callback {

    public static final CharMatcherCFour INSTANCE = new CharMatcherCFour();

    @Override
    public final Object invoke(Object obj) {
        return matches(((Character) obj).charValue());
    }

    public final Boolean matches(char c) {
        return CharClasses.isBodyChar(c);
    }
}
