/*
 * Declares a single accessor that supplies a ServerEngine instance.
 */
package app.parser;

public interface EngineProvider {

    ServerEngine getEngine();
}
