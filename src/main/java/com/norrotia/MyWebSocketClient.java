/*
 * A WebSocket client that mirrors its connection state in two volatile flags and forwards open,
 * message, close and error events to StaticHelper. The flags are volatile because the library
 * calls these methods on its own thread while other threads read them.
 */
package com.norrotia;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public class MyWebSocketClient extends WebSocketClient {
    public volatile boolean bIsConnected = false;
    public volatile boolean bIsConnecting = false;

    public MyWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void connect() {
        bIsConnecting = true;
        super.connect();
    }

    public void sendMessage(String msg) {
        // Messages sent while the socket is not open are dropped without notice.
        if (bIsConnected) send(msg);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        bIsConnecting = false;
        bIsConnected = true;
        StaticHelper.onWebSocketConnected();
    }

    @Override
    public void onMessage(String message) {
        StaticHelper.onWebSocketMessage(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // The flag is read before it is cleared, so a close that follows onError, or one on a
        // socket that never opened, is not reported as a closure.
        boolean wasConnected = bIsConnected;
        bIsConnecting = false;
        bIsConnected = false;
        // after an error, onError has told the engine already
        if (wasConnected) StaticHelper.onWebSocketClosed();
    }

    @Override
    public void onError(Exception ex) {
        bIsConnecting = false;
        bIsConnected = false;
        StaticHelper.onWebSocketError(ex.getMessage());
    }
}
