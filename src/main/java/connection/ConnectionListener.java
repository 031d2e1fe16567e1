/*
 * Declares the callbacks a connection-tracking component receives as routes are chosen and
 * resolved, connections are attempted, handshakes complete, calls run, and streams open, finish,
 * reset or close. It also declares queries for the component's health, idleness, socket and
 * current stream. The interface fixes no call order; implementations decide what each event does.
 */
package connection;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.c_2;

import http.Address;
import http.Call;
import http.Route;

public interface ConnectionListener {
    void onRouteSelected(Route route);

    void onRequestStart(Request request);

    void onCallConnected(Call call, Route route);

    boolean isHealthy();

    void onStreamOpened(Stream stream);

    void onAddressFailed(Address address);

    /**
     * Reports the protocol that was attempted together with the IOException that ended the
     * attempt.
     */
    void onConnectFailed(Route route, Protocol protocol, IOException exception);

    void onHeadersReceived(String headerName, List content);

    void onCallStarted(Call call);

    void onStreamAbandoned(Stream stream);

    void onRouteClosed(Route route);

    void onStreamClosed(Stream stream);

    void onStreamFinished(Stream stream);

    boolean isIdle();

    void onConnectSucceeded(Route route, Protocol protocol);

    void onAddressResolved(Address address, List routes);

    void onMessage(String message);

    void onHandshake(c_2 handshake);

    void onCallFinished(Call call);

    void onNoNewStreams();

    Socket getSocket();

    Stream getStream();

    void onRequestEnd(Request request);

    void onStreamReset(Stream stream);
}
