package com.quadalio.qfim.core;

import com.alibaba.fastjson.JSONObject;
import com.quadalio.MainLooperWait;
import com.quadalio.qfim.db.dbhelper.model.im.QfMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import imserver.LocalImServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import v4.AppContextHolder;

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

    @After
    public void stopServer() throws Exception {
        registry.removeListener(connectionListener);
        registry.getMessageListeners().remove(messageListener);
        if (otherParty != null) {
            otherParty.cancel();
        }
        connector.closeWebSocket();
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void await(String what, BooleanSupplier condition) {
        MainLooperWait.await(what, condition, () -> "; events " + events);
    }

    protected static void idleFor(long millis) {
        MainLooperWait.idleFor(millis);
    }

    protected long count(String event) {
        return events.stream().filter(event::equals).count();
    }

    protected void connectAndLogIn() {
        connector.connectWebSocket();
        await("login", () -> events.contains("loginSuccess"));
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
