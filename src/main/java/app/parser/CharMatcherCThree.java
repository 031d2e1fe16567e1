/*
 * Stateless singleton Callback; invoke casts to Character, unboxes, and returns whether
 * CharClasses.isBodyChar accepts the character, boxed as Boolean.
 */
package app.parser;

import functions.Callback;

public final class CharMatcherCThree implements Callback {

    public static final CharMatcherCThree INSTANCE = new CharMatcherCThree();

    @Override
    public final Object invoke(Object obj) {
        return matches(((Character) obj).charValue());
    }

    public final Boolean matches(char c) {
        return CharClasses.isBodyChar(c);
    }
}
