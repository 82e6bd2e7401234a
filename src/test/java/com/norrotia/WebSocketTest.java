/*
 * Runs a local Java-WebSocket server and drives StaticHelper's WebSocket calls against it. The
 * first test checks that connecting, an incoming message, an outgoing message and a disconnect
 * each reach the JS engine as script calls. The second test connects to a port where nothing
 * listens and expects a close that carries an error instead of a normal 'closed'. It also expects
 * neither the connected state nor the connecting state to remain afterwards.
 */
package com.norrotia;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;

public class WebSocketTest extends AppTestBase {

    @Test
    public void connectReceiveSendAndDisconnect() throws Exception {
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port; getPort returns the one chosen once the server
        // is bound.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) { conn.send("{\"text\":\"it's\"}"); }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            public void onMessage(WebSocket conn, String message) { received.add(message); }
            public void onError(WebSocket conn, Exception ex) { }
            public void onStart() { received.add("started"); }
        };
        server.start();
        // Waiting for onStart makes sure the server is listening before the app tries to connect.
        assertEquals("started", received.poll(10, TimeUnit.SECONDS));
        launch(null);
        StaticHelper.WebSocketConnect("ws://127.0.0.1:" + server.getPort());
        awaitScript("onWebSocketConnected()");
        assertTrue(StaticHelper.isWebSocketConnected());
        // The apostrophe in the server's JSON arrives escaped as \' so it cannot end the
        // single-quoted JS string passed to JSON.parse.
        assertEquals("onWebSocketMessage(JSON.parse('{\"text\":\"it\\'s\"}'));", awaitScript("onWebSocketMessage"));
        StaticHelper.sendMessage("hello");
        assertEquals("hello", received.poll(10, TimeUnit.SECONDS));
        StaticHelper.WebSocketDisconnect();
        awaitScript("onWebSocketClosed('closed')");
        server.stop();
    }

    @Test
    public void connectingWhereNothingListensEndsInItsError() throws Exception {
        // Binding port 0 and closing the socket again yields a port that was just free, so the
        // connection attempt is expected to be refused.
        ServerSocket free = new ServerSocket(0);
        free.close();
        launch(null);
        StaticHelper.WebSocketConnect("ws://127.0.0.1:" + free.getLocalPort());
        assertNotEquals("onWebSocketClosed('closed')", awaitScript("onWebSocketClosed("));
        assertFalse(StaticHelper.isWebSocketConnected());
        assertFalse(StaticHelper.isWebSocketConnecting());
    }
}
