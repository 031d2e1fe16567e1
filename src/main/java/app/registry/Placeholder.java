/*
 * Declares no members; being abstract, it cannot be instantiated itself.
 */
package app.registry;

public abstract class Placeholder {

}
