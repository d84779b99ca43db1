/*
 * Stand-in for the IM server, which can't be had here (see the README): a small working server on
 * OkHttp's mockwebserver, listening on a loopback port, that speaks the frames the qfim client
 * reads and writes. Requests are {route, request_id, data}; answers are
 * {route: "response", request_id, data: {code, text}}.
 */
package imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ServerSocketFactory;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class LocalImServer {

    public static final String PATH = "/im";

    /** Routes that are answered with code 0 and passed on to every other client. */
    private static final Set<String> RELAYED = Set.of("message", "recall", "read", "mute_group_chats");

    private final MockWebServer server = new MockWebServer();
    private final List<WebSocket> clients = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();

    public LocalImServer() {
        // Keeps each accepted socket, so that dropClients can close them.
        server.setServerSocketFactory(new ServerSocketFactory() {
            @Override
            public ServerSocket createServerSocket() throws IOException {
                return new ServerSocket() {
                    @Override
                    public Socket accept() throws IOException {
                        Socket socket = super.accept();
                        sockets.add(socket);
                        return socket;
                    }
                };
            }

            @Override
            public ServerSocket createServerSocket(int port) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ServerSocket createServerSocket(int port, int backlog) {
                throw new UnsupportedOperationException();
            }

            @Override
            public ServerSocket createServerSocket(int port, int backlog, InetAddress address) {
                throw new UnsupportedOperationException();
            }
        });
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!PATH.equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().withWebSocketUpgrade(new ClientListener());
            }
        });
    }

    public void start() throws IOException {
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    /** The WebSocket URL of the given path on this server. */
    public String url(String path) {
        return "ws://" + server.getHostName() + ":" + server.getPort() + path;
    }

    /** Every text frame received so far, acks included. */
    public List<String> received() {
        return received;
    }

    public int clientCount() {
        return clients.size();
    }

    /** How many HTTP requests (WebSocket handshakes included) the server has had. */
    public int requestCount() {
        return server.getRequestCount();
    }

    /** Sends a raw text frame to every connected client. */
    public void sendToAll(String text) {
        for (WebSocket client : clients) {
            client.send(text);
        }
    }

    /** Starts a close handshake with every connected client. */
    public void closeClients(int code, String reason) {
        for (WebSocket client : clients) {
            client.close(code, reason);
        }
    }

    /** Drops every connection without a close handshake. */
    public void dropClients() throws IOException {
        for (Socket socket : sockets) {
            socket.close();
        }
        sockets.clear();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private class ClientListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            clients.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
            JSONObject frame;
            try {
                frame = JSON.parseObject(text);
            } catch (RuntimeException e) {
                return;
            }
            String route = frame.getString("route");
            String requestId = frame.getString("request_id");
            if ("login".equals(route)) {
                String token = frame.getJSONObject("data") == null ? null
                        : frame.getJSONObject("data").getString("token");
                boolean ok = token != null && !token.isEmpty();
                answer(webSocket, requestId, ok ? 0 : 401, ok ? "ok" : "invalid token");
            } else if (RELAYED.contains(route)) {
                answer(webSocket, requestId, 0, "ok");
                JSONObject relayed = new JSONObject();
                relayed.put("route", route);
                relayed.put("request_id", UUID.randomUUID().toString());
                relayed.put("data", frame.get("data"));
                for (WebSocket client : clients) {
                    if (client != webSocket) {
                        client.send(relayed.toString());
                    }
                }
            }
            // Acks ("response") and any other route get no answer.
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            clients.remove(webSocket);
            webSocket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            clients.remove(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            clients.remove(webSocket);
        }

        private void answer(WebSocket webSocket, String requestId, int code, String text) {
            JSONObject data = new JSONObject();
            data.put("code", code);
            data.put("text", text);
            JSONObject answer = new JSONObject();
            answer.put("route", "response");
            answer.put("request_id", requestId);
            answer.put("data", data);
            webSocket.send(answer.toString());
        }
    }
}
