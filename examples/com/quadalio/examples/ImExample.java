/*
 * Drives the IM library end to end against a local server inside Robolectric. It sets the server
 * URL and token in ImListenerRegistry, registers connection and message listeners, connects, and
 * then lets a second raw OkHttp socket push frames to it. After that it sends two requests through
 * AckRequestManager with one shared callback, marks a conversation read and prints what the
 * conversation store holds. Listeners only bump AtomicInteger counters, and every step waits with
 * MainLooper.runUntil on a counter before the next one, so work posted to the main looper gets to
 * run.
 */
package com.quadalio.examples;

import com.alibaba.fastjson.JSONObject;
import com.quadalio.qfim.core.AckRequestManager;
import com.quadalio.qfim.core.ImListenerRegistry;
import com.quadalio.qfim.core.ImWebSocketConnector;
import com.quadalio.qfim.db.dbhelper.model.im.QfConversation;
import com.quadalio.qfim.db.dbhelper.model.im.QfMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import imserver.LocalImServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import util.AppContextHolder;

/**
 * qfim against the local IM server: connect and log in, receive what another client sends, send
 * one answered and one unanswered request, and mark a conversation read.
 */
@RunWith(RobolectricTestRunner.class)
public class ImExample {

    /**
     * The listeners bump these counters and the wait conditions read them; AtomicInteger makes
     * each increment visible to the thread that polls it.
     */
    private final AtomicInteger logins = new AtomicInteger();
    private final AtomicInteger results = new AtomicInteger();
    private final AtomicInteger reads = new AtomicInteger();
    private final AtomicInteger unreadChanges = new AtomicInteger();

    /**
     * Builds the route, request_id and data envelope that both sides exchange. The explicit
     * request id lets a caller pass the same id to AckRequestManager.sendRequest, which tracks the
     * request by that id.
     */
    private static String frame(String route, String requestId, JSONObject data) {
        return new JSONObject().fluentPut("route", route).fluentPut("request_id", requestId)
                .fluentPut("data", data).toString();
    }

    /**
     * Gives a random id to frames whose answer nothing waits for.
     */
    private static String frame(String route, JSONObject data) {
        return frame(route, UUID.randomUUID().toString(), data);
    }

    /**
     * The send_time is fixed, so the printed onNewMessage line is the same on every run.
     */
    private static JSONObject message(String id, int type, String content) {
        return new JSONObject().fluentPut("id", id).fluentPut("type", type).fluentPut("content", content)
                .fluentPut("send_time", 1700000000000L);
    }

    @Test
    public void run() throws Exception {
        LocalImServer server = new LocalImServer();
        server.start();
        // This must come before anything calls AppContextHolder.getContext, because MessageStore
        // and ConversationStore throw IllegalStateException until it is set.
        AppContextHolder.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        ImListenerRegistry registry = ImListenerRegistry.INSTANCE;
        // URL and token are set before connectWebSocket because ImAccountVerifier.verify reads
        // getToken when it builds the login frame.
        registry.setWebSocketUrl(server.url(LocalImServer.PATH));
        registry.setToken("example-token");
        // Only three of ImListener's methods are overridden; the rest keep their empty defaults.
        registry.addListener(new ImListenerRegistry.ImListener() {
            public void onOpen(Response response) {
                System.out.println("  onOpen " + response.code());
            }

            public void onLoginSuccess() {
                System.out.println("  onLoginSuccess");
                logins.incrementAndGet();
            }

            public void onFailure(Throwable t, Response response) {
                System.out.println("  onFailure " + t.getMessage());
            }
        });
        // MessageListener has no default bodies, so all four callbacks are written out; only
        // onMessageRead drives a wait.
        registry.getMessageListeners().add(new ImListenerRegistry.MessageListener() {
            public void onNewMessage(QfMessage message) {
                System.out.println("  onNewMessage " + message.getId() + " \"" + message.getContent()
                        + "\" send_time " + message.getSend_time());
            }

            public void onTypeZeroMessage(QfMessage message) {
                System.out.println("  onTypeZeroMessage " + message.getId());
            }

            public void onMessageRecalled(QfMessage message) {
                System.out.println("  onMessageRecalled " + message.getId() + " now \"" + message.getContent() + "\"");
            }

            public void onMessageRead(QfMessage message) {
                System.out.println("  onMessageRead " + message.getId() + " status " + message.getStatus());
                reads.incrementAndGet();
            }
        });

        System.out.println("connect to " + registry.getWebSocketUrl() + ":");
        // ImAccountVerifier calls onLoginSuccess only when the login request is acknowledged, so
        // logins reaching 1 means the socket is open and logged in.
        ImWebSocketConnector.INSTANCE.connectWebSocket();
        MainLooper.runUntil(() -> logins.get() == 1);

        System.out.println("the other party sends two messages, a recall and a read:");
        // The empty WebSocketListener ignores everything this client receives; it exists only to
        // send as the other party.
        WebSocket otherParty = new OkHttpClient().newWebSocket(
                new Request.Builder().url(server.url(LocalImServer.PATH)).build(), new WebSocketListener() {
                });
        // Waiting for two clients makes sure the server has registered this socket before frames
        // go out on it.
        MainLooper.runUntil(() -> server.clientCount() == 2);
        // The four frames are m1 with type 1, m2 with type 0, a recall of m1 and a read of m1; the
        // read goes last, and the wait is on its callback.
        otherParty.send(frame("message", message("m1", 1, "hello")));
        otherParty.send(frame("message", message("m2", 0, "typing...")));
        otherParty.send(frame("recall", new JSONObject().fluentPut("id", "m1").fluentPut("text", "message recalled")));
        otherParty.send(frame("read", new JSONObject().fluentPut("id", "m1")));
        MainLooper.runUntil(() -> reads.get() == 1);

        // One callback serves both requests, and success and failure both bump results, so each
        // wait counts outcomes of either kind.
        AckRequestManager.AckCallback print = new AckRequestManager.AckCallback() {
            public void onSuccess(String message) {
                System.out.println("  onSuccess " + message);
                results.incrementAndGet();
            }

            public void onFailure(int code, String reason) {
                System.out.println("  onFailure " + code + " " + reason);
                results.incrementAndGet();
            }
        };
        System.out.println("send a message request (answered):");
        // "request-1" appears in the frame and as the tracked id; the manager pairs the server's
        // answer with this callback by that id.
        AckRequestManager.INSTANCE.sendRequest(ImWebSocketConnector.INSTANCE.getWebSocket(),
                frame("message", "request-1", message("m3", 1, "hi back")), "request-1", print);
        MainLooper.runUntil(() -> results.get() == 1);
        System.out.println("send a request the server leaves unanswered (reconnect, login, resend, give up):");
        AckRequestManager.INSTANCE.sendRequest(ImWebSocketConnector.INSTANCE.getWebSocket(),
                frame("typing", "request-2", new JSONObject()), "request-2", print);
        // AckRequestManagerTest expects such a request to reach the server twice, the first send
        // and one resend, before the callback fails.
        MainLooper.runUntil(() -> results.get() == 2);
        System.out.println("  the server got request-2 " + server.received().stream()
                .filter(f -> f.contains("\"request-2\"")).count() + " times");

        System.out.println("mark a conversation with 3 unread messages read:");
        // ConversationListener is a fun interface, so a lambda implements it.
        registry.getConversationListeners().add(() -> {
            System.out.println("  onUnreadCountChanged");
            unreadChanges.incrementAndGet();
        });
        QfConversation conversation = new QfConversation("single_42", 1, 3, 0);
        // ConversationStoreProvider.forUser("user-1") opens the preferences
        // "qf_conversations_user-1", and saveConversation keys the JSON by the id "single_42",
        // which is exactly what gets read back below.
        conversation.markAllMessageRead("user-1");
        MainLooper.runUntil(() -> unreadChanges.get() == 1);
        System.out.println("  stored: " + RuntimeEnvironment.getApplication()
                .getSharedPreferences("qf_conversations_user-1", 0).getString("single_42", null));

        // The other party's socket is cancelled, the library's socket closed and the server
        // stopped, in that order.
        otherParty.cancel();
        ImWebSocketConnector.INSTANCE.closeWebSocket();
        server.shutdown();
    }
}
