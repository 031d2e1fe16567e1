/*
 * Supplies a Stream connection and an Exchange to its caller.
 */
package connection;

public interface ConnectionProvider {

    Stream getConnection();

    Exchange getExchange();
}
