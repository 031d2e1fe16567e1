/*
 * Declares a single accessor that supplies a Config instance.
 */
package app.parser;

public interface ConfigProvider {

    Config getConfig();
}
