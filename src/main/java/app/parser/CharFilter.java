/*
 * Declares a predicate that accepts or rejects a NavigationCollection.
 */
package app.parser;

public interface CharFilter {

    boolean accept(NavigationCollection filter);
}
