package com.quadalio.qfim.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quadalio.qfim.db.dbhelper.model.im.QfMessage;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import imserver.LocalImServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import imstore.MessageStore;

public class ImWebSocketConnectorTest extends ImServerTestBase {

    private final MessageStore store = MessageStore.INSTANCE;

    @Test
    public void connectOpensThenLogsInAndAnnouncesBoth() throws Exception {
        // The state is CONNECTING until the handshake is answered, and this server never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            registry.setWebSocketUrl("ws://" + silent.getInetAddress().getHostName() + ":"
                    + silent.getLocalPort() + LocalImServer.PATH);
            connector.connectWebSocket();
            assertEquals(2, connector.getState());
            connector.closeWebSocket();
        }
        registry.setWebSocketUrl(server.url(LocalImServer.PATH));
        connector.connectWebSocket();

        await("login", () -> events.contains("loginSuccess"));
        awaitQuiet();
        assertEquals(List.of("open", "loginSuccess"), events.stream().distinct().collect(Collectors.toList()));
        assertEquals(3, connector.getState());
        assertTrue(ImAccountVerifier.INSTANCE.isVerified());
        assertTrue(ImConnectionManager.INSTANCE.isLoggedIn());
        JSONObject login = JSON.parseObject(server.received().get(0));
        assertEquals("login", login.getString("route"));
        assertEquals("token-1", login.getJSONObject("data").getString("token"));
    }

    @Test
    public void loginWithAnEmptyTokenFails() {
        registry.setToken("");
        connector.connectWebSocket();

        await("login failure", () -> events.contains("loginFailure 401 invalid token"));
        assertFalse(ImAccountVerifier.INSTANCE.isVerified());
        assertFalse(events.contains("loginSuccess"));
    }

    @Test
    public void incomingMessageIsAckedStoredAndAnnouncedOnce() {
        connectAndLogIn();
        sendFromOtherParty("message", message("m1", 1, "hello", 1700000000123L));
        await("new message", () -> events.contains("new m1 hello"));

        QfMessage stored = store.getMessageById("m1");
        assertEquals("hello", stored.getContent());
        assertEquals(2, stored.getSend_status());
        assertEquals(1700000000123L, stored.getSend_time());
        assertTrue(ImConnectionManager.INSTANCE.getMessages().contains(stored));
        await("ack", () -> server.received().stream().map(JSON::parseObject).anyMatch(
                f -> "response".equals(f.getString("route")) && "message".equals(f.getString("request_route"))));

        // The same id again is stored anew but not announced again.
        sendFromOtherParty("message", message("m1", 1, "hello again", 1700000000124L));
        await("second copy stored", () -> "hello again".equals(store.getMessageById("m1").getContent()));
        idleFor(200);
        assertEquals(1, events.stream().filter(e -> e.startsWith("new m1")).count());
    }

    @Test
    public void sendTimeEndingIn000GetsTheClockMillisAdded() {
        connectAndLogIn();
        long before = System.currentTimeMillis() % 1000;
        sendFromOtherParty("message", message("t1", 1, "x", 1700000000000L));
        await("message", () -> store.hasMessage("t1"));
        long after = System.currentTimeMillis() % 1000;

        long added = store.getMessageById("t1").getSend_time() - 1700000000000L;
        assertTrue("added " + added, before <= after ? added >= before && added <= after
                : added >= before || added <= after);
    }

    @Test
    public void typeZeroMessageIsOnlyAnnounced() {
        connectAndLogIn();
        sendFromOtherParty("message", message("z1", 0, "typing", 1700000000123L));

        await("type zero", () -> events.contains("typeZero z1"));
        assertFalse(store.hasMessage("z1"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("new z1")));
    }

    @Test
    public void recallWithTextReplacesTheMessage() {
        connectAndLogIn();
        sendFromOtherParty("message", message("r1", 1, "oops", 1700000000123L));
        await("message", () -> events.contains("new r1 oops"));

        sendFromOtherParty("recall", new JSONObject().fluentPut("id", "r1").fluentPut("text", "recalled"));
        await("recall", () -> events.contains("recalled r1 -1 recalled"));
        assertEquals(-1, store.getMessageById("r1").getType());
        assertEquals("recalled", store.getMessageById("r1").getContent());
    }

    @Test
    public void recallWithoutTextRemovesTheMessage() {
        connectAndLogIn();
        sendFromOtherParty("message", message("r2", 1, "oops", 1700000000123L));
        await("message", () -> events.contains("new r2 oops"));

        sendFromOtherParty("recall", new JSONObject().fluentPut("id", "r2").fluentPut("text", ""));
        await("recall", () -> events.contains("recalled r2 1 oops"));
        assertFalse(store.hasMessage("r2"));
        assertTrue(ImConnectionManager.INSTANCE.getMessages().stream().noneMatch(m -> "r2".equals(m.getId())));
    }

    @Test
    public void recallOrReadOfAnUnknownIdIsCaughtAndTellsNoOne() {
        connectAndLogIn();
        sendFromOtherParty("recall", new JSONObject().fluentPut("id", "nope").fluentPut("text", "x"));
        sendFromOtherParty("read", new JSONObject().fluentPut("id", "nope"));
        sendFromOtherParty("message", message("after", 1, "still here", 1700000000123L));

        await("later message", () -> events.contains("new after still here"));
        assertTrue(events.stream().noneMatch(e -> e.startsWith("recalled") || e.startsWith("read")));
    }

    @Test
    public void readMarksTheStoredMessageRead() {
        connectAndLogIn();
        sendFromOtherParty("message", message("d1", 1, "hi", 1700000000123L));
        await("message", () -> events.contains("new d1 hi"));

        sendFromOtherParty("read", new JSONObject().fluentPut("id", "d1"));
        await("read", () -> events.contains("read d1 2"));
        assertEquals(2, store.getMessageById("d1").getStatus());
    }

    @Test
    public void muteGroupChatsUpdatesTheMutedIds() {
        connectAndLogIn();
        sendFromOtherParty("mute_group_chats",
                new JSONObject().fluentPut("group_chat_ids", new JSONArray(List.of("g1", "g2"))));

        await("mute", () -> events.contains("muteGroupsChanged [g1, g2]"));
        assertEquals(List.of("g1", "g2"), registry.getMuteGroupIds());
    }

    @Test
    public void frameThatIsNotJsonReachesListenersAsMessageError() {
        connectAndLogIn();
        server.sendToAll("not json");

        await("message error", () -> events.contains("messageError not json"));
    }

    @Test
    public void close3005ClosesWithoutReconnecting() {
        connectAndLogIn();
        server.closeClients(3005, "kicked");

        await("closing", () -> events.contains("closingWithoutRetry 3005"));
        await("socket dropped", () -> connector.getWebSocket() == null);
        idleFor(500);
        assertFalse(events.toString(), events.contains("open"));
        assertEquals(1, connector.getState());
        assertNull(connector.getWebSocket());
    }

    @Test
    public void close3006AndOtherCodesReconnectAndLogInAgain() {
        connectAndLogIn();
        server.closeClients(3006, "again");
        await("relogin after 3006", () -> loggedInAfter("closingWithRetry 3006"::equals));
        awaitQuiet();

        server.closeClients(4000, "other");
        await("relogin after 4000", () -> loggedInAfter("closingWithRetry 4000"::equals));
    }

    @Test
    public void droppedConnectionFailsAndReconnects() throws Exception {
        connectAndLogIn();
        server.dropClients();

        // The drop reads as the end of the stream (no message) or as a reset.
        await("relogin after the failure", () -> loggedInAfter(
                e -> e.equals("failure null") || e.startsWith("failure Connection reset")));
    }

    @Test
    public void failureWithAnotherMessageDoesNotReconnect() throws Exception {
        registry.setWebSocketUrl(server.url("/not-im"));
        connector.connectWebSocket();

        await("failure", () -> events.stream().anyMatch(e -> e.startsWith("failure Expected HTTP 101")));
        idleFor(500);
        assertEquals(1, server.requestCount());
        assertEquals(1, connector.getState());
    }

    @Test
    public void closeWebSocketDropsTheSocket() {
        connectAndLogIn();
        connector.closeWebSocket();

        assertNull(connector.getWebSocket());
        assertEquals(1, connector.getState());
        await("server sees the client go", () -> server.clientCount() == 0);
    }

    @Test
    public void connectsFromTwoThreadsAtOnceLeaveNoSocketOpenAfterClose() throws Exception {
        Thread[] threads = new Thread[2];
        AtomicInteger started = new AtomicInteger();
        AtomicInteger ended = new AtomicInteger();
        // Runs the sockets' calls, each until its socket is done. The first connect waits inside
        // newWebSocket until the other one is in connectWebSocket too: here, or at its lock.
        ThreadPoolExecutor calls = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable call) {
                if (started.incrementAndGet() == 1) {
                    Thread other = threads[threads[0] == Thread.currentThread() ? 1 : 0];
                    while (started.get() < 2 && other.getState() != Thread.State.BLOCKED) {
                        Thread.onSpinWait();
                    }
                }
                super.execute(() -> {
                    try {
                        call.run();
                    } finally {
                        ended.incrementAndGet();
                    }
                });
            }
        };
        Field client = ImWebSocketConnector.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, new OkHttpClient.Builder().dispatcher(new Dispatcher(calls)).build());
        try {
            threads[0] = new Thread(connector::connectWebSocket);
            threads[1] = new Thread(connector::connectWebSocket);
            threads[0].start();
            threads[1].start();
            threads[0].join();
            threads[1].join();
            await("login", () -> events.contains("loginSuccess"));
            awaitQuiet();
            connector.closeWebSocket();

            await("every socket done", () -> ended.get() == started.get());
        } finally {
            client.set(null, null);
        }
    }
}
