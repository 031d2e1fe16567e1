/*
 * Declares a single accessor returning a raw Set of values.
 */
package app.registry;

import java.util.Set;

public interface SetProvider {

    public abstract Set getValues();
}
