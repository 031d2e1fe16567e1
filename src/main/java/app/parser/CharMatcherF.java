/*
 * Singleton Callback whose invoke unboxes a Character and returns, boxed, whether
 * CharClasses.isTailChar accepts that character.
 */
package app.parser;

import functions.Callback;

public final class CharMatcherF implements Callback {

    public static final CharMatcherF INSTANCE = new CharMatcherF();

    @Override
    public final Object invoke(Object obj) {
        return matches(((Character) obj).charValue());
    }

    public final Boolean matches(char c) {
        return CharClasses.isTailChar(c);
    }
}
