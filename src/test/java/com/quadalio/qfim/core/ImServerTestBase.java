package com.quadalio.qfim.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.quadalio.MainLooperWait;
import com.quadalio.qfim.db.dbhelper.model.im.QfMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import imserver.LocalImServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import util.AppContextHolder;

/**
 * Starts the local IM server, points the client at it and records every listener call as text.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ImServerTestBase {

    protected LocalImServer server;
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected final ImListenerRegistry registry = ImListenerRegistry.INSTANCE;
    /** Set after the context: the connector registers its network callback when first used. */
    protected ImWebSocketConnector connector;
    private WebSocket otherParty;

    protected final ImListenerRegistry.ImListener connectionListener = new ImListenerRegistry.ImListener() {
        public void onOpen(Response response) {
            events.add("open");
        }

        public void onLoginSuccess() {
            events.add("loginSuccess");
        }

        public void onLoginFailure(int code, String reason) {
            events.add("loginFailure " + code + " " + reason);
        }

        public void onClosingWithRetry(int code, String reason) {
            events.add("closingWithRetry " + code);
        }

        public void onClosingWithoutRetry(int code, String reason) {
            events.add("closingWithoutRetry " + code);
        }

        public void onFailure(Throwable t, Response response) {
            events.add("failure " + t.getMessage());
        }

        public void onMessageError(String error, String text) {
            events.add("messageError " + text);
        }

        public void onMuteGroupsChanged() {
            events.add("muteGroupsChanged " + registry.getMuteGroupIds());
        }
    };

    protected final ImListenerRegistry.MessageListener messageListener = new ImListenerRegistry.MessageListener() {
        public void onNewMessage(QfMessage message) {
            events.add("new " + message.getId() + " " + message.getContent());
        }

        public void onTypeZeroMessage(QfMessage message) {
            events.add("typeZero " + message.getId());
        }

        public void onMessageRecalled(QfMessage message) {
            events.add("recalled " + message.getId() + " " + message.getType() + " " + message.getContent());
        }

        public void onMessageRead(QfMessage message) {
            events.add("read " + message.getId() + " " + message.getStatus());
        }
    };

    @Before
    public void startServer() throws Exception {
        AppContextHolder.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        connector = ImWebSocketConnector.INSTANCE;
        server = new LocalImServer();
        server.start();
        registry.setWebSocketUrl(server.url(LocalImServer.PATH));
        registry.setToken("token-1");
        registry.addListener(connectionListener);
        registry.getMessageListeners().add(messageListener);
    }

    /**
     * Leaves the next test a quiet connector; a request left waiting would time out there and
     * reconnect to that test's server. A connect to the stopped server fails every request that
     * waits for a login; one that waits for its timeout reconnects and fails the same way.
     */
    @After
    public void stopServer() throws Exception {
        if (otherParty != null) {
            otherParty.cancel();
        }
        connector.closeWebSocket();
        server.shutdown();
        events.clear();
        connector.connectWebSocket();
        await("a quiet connector", () -> events.stream().anyMatch(e -> e.startsWith("failure "))
                && shadowOf(Looper.getMainLooper()).isIdle() && pendingRequests().isEmpty());
        connector.closeWebSocket();
        registry.removeListener(connectionListener);
        registry.getMessageListeners().remove(messageListener);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void await(String what, BooleanSupplier condition) {
        MainLooperWait.await(what, condition, () -> "; events " + events);
    }

    protected static void idleFor(long millis) {
        MainLooperWait.idleFor(millis);
    }

    /**
     * Runs the main looper until no request waits for its answer or its timeout and the connector
     * is connected or closed.
     */
    protected void awaitQuiet() {
        await("a quiet connector", () -> (connector.getWebSocket() == null || connector.getState() == 3)
                && shadowOf(Looper.getMainLooper()).isIdle() && pendingRequests().isEmpty());
    }

    /** AckRequestManager's requests that wait for their answer or timeout, held in a private map. */
    protected static Map<?, ?> pendingRequests() {
        try {
            Field field = AckRequestManager.class.getDeclaredField("pendingRequests");
            field.setAccessible(true);
            return (Map<?, ?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a login succeeded after an event that the cause matches. */
    protected boolean loggedInAfter(Predicate<String> cause) {
        boolean caused = false;
        for (String event : events) {
            if (caused && event.equals("loginSuccess")) {
                return true;
            }
            caused |= cause.test(event);
        }
        return false;
    }

    /** Connects and logs in, waits for a quiet connector, then clears the events. */
    protected void connectAndLogIn() {
        connector.connectWebSocket();
        await("login", () -> events.contains("loginSuccess"));
        awaitQuiet();
        events.clear();
    }

    /** A second client of the server: the other party of the conversation. */
    protected void sendFromOtherParty(String route, JSONObject data) {
        if (otherParty == null) {
            otherParty = new OkHttpClient().newWebSocket(
                    new Request.Builder().url(server.url(LocalImServer.PATH)).build(), new WebSocketListener() {
                    });
            await("other party", () -> server.clientCount() == 2);
        }
        JSONObject frame = new JSONObject();
        frame.put("route", route);
        frame.put("request_id", UUID.randomUUID().toString());
        frame.put("data", data);
        otherParty.send(frame.toString());
    }

    protected static JSONObject message(String id, int type, String content, long sendTime) {
        return new JSONObject().fluentPut("id", id).fluentPut("type", type)
                .fluentPut("content", content).fluentPut("send_time", sendTime);
    }
}
