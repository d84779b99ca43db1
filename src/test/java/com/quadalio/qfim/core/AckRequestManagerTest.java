/*
 * Tests AckRequestManager against the IM server through ImServerTestBase's connector, server,
 * registry and events. The cases are an answered request, answers with code 11 and with another
 * code, an unanswered request, and an answer queued behind a timeout. Each outcome becomes one
 * string in results, so list equality checks how many callbacks came and what they said. Some
 * tests hold the main looper still so that answers and timeouts queue on main and are handled in
 * arrival order.
 */
package com.quadalio.qfim.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

public class AckRequestManagerTest extends ImServerTestBase {

    /**
     * A CopyOnWriteArrayList, since callbacks and the polling test thread may differ.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final AckRequestManager.AckCallback callback = new AckRequestManager.AckCallback() {
        public void onSuccess(String message) {
            // Reads data.code from the raw answer frame, so {"data":{"code":0,...}} becomes
            // "success 0".
            results.add("success " + JSON.parseObject(message).getJSONObject("data").getIntValue("code"));
        }

        public void onFailure(int code, String reason) {
            results.add("failure " + code + " " + reason);
        }
    };

    /**
     * The request id goes into the frame and to sendRequest, so the server's response frame with
     * that id pairs with this callback.
     */
    private void send(String route, String requestId) {
        JSONObject frame = new JSONObject().fluentPut("route", route).fluentPut("request_id", requestId)
                .fluentPut("data", new JSONObject().fluentPut("id", "m1"));
        AckRequestManager.INSTANCE.sendRequest(connector.getWebSocket(), frame.toString(), requestId, callback);
    }

    /** The sender of a request that waits; done once its 1 s wait is over and its timeout queued. */
    private static Future<?> sender(String requestId) {
        return ((AckRequestManager.PendingRequest) pendingRequests().get(requestId)).getFuture();
    }

    /**
     * Waits without running the main looper, as when the main thread is busy: answers and timeouts
     * are queued there and handled in the order they came.
     */
    private void holdMainUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Sleeps instead of idling, so everything posted to the main looper stays queued.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Sends a code 0 answer, then a frame whose ack shows that the answer is queued on main. */
    private void queueAnswer(String requestId) throws InterruptedException {
        server.sendToAll("{\"route\":\"response\",\"request_id\":\"" + requestId + "\","
                + "\"data\":{\"code\":0,\"text\":\"ok\"}}");
        // This frame follows the answer on the same socket. Once the client has acked mark-<id>,
        // the answer before it has been read and its handling queued on main.
        server.sendToAll("{\"route\":\"mark\",\"request_id\":\"mark-" + requestId + "\"}");
        holdMainUntil("answer queued", () -> framesWithId("mark-" + requestId) == 1);
    }

    /**
     * The match includes the quotes, so "req-lost" doesn't count frames of "mark-req-lost", whose
     * id starts with mark.
     */
    private long framesWithId(String requestId) {
        return server.received().stream().filter(f -> f.contains("\"request_id\":\"" + requestId + "\"")).count();
    }

    @Test
    public void answeredRequestSucceedsWithoutATimeout() {
        connectAndLogIn();
        send("message", "req-ok");

        await("answer", () -> !results.isEmpty());
        assertEquals(List.of("success 0"), results);
        assertTrue(AckRequestManager.INSTANCE.isAcknowledged("req-ok"));
        // 1.5 s outlasts the 1 s wait, so a timeout would have added a second result or started a
        // relogin by now.
        idleFor(1500);
        assertEquals(List.of("success 0"), results);
        assertFalse(events.toString(), events.contains("loginSuccess"));
    }

    @Test
    public void code11FailsAndShowsTheTextAsAToast() {
        connectAndLogIn();
        send("custom", "req-11");
        // The server answers with code 11 itself instead of relying on an automatic answer.
        server.sendToAll("{\"route\":\"response\",\"request_id\":\"req-11\","
                + "\"data\":{\"code\":11,\"text\":\"too often\"}}");

        await("answer", () -> !results.isEmpty());
        assertEquals(List.of("failure 11 too often"), results);
        // The toast is shown from main, so the looper runs a little before it is read.
        idleFor(100);
        assertEquals("too often", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherCodesFailWithoutAToast() {
        connectAndLogIn();
        send("custom", "req-7");
        server.sendToAll("{\"route\":\"response\",\"request_id\":\"req-7\","
                + "\"data\":{\"code\":7,\"text\":\"refused\"}}");

        await("answer", () -> !results.isEmpty());
        assertEquals(List.of("failure 7 refused"), results);
        idleFor(100);
        // Unlike code 11, no toast was shown at all.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unansweredRequestReconnectsLogsInResendsOnceThenFailsOverTime() {
        connectAndLogIn();
        send("custom", "req-lost");

        // With no answer, the timeout reconnects and logs in again, and the request then goes out
        // a second time; no result exists yet.
        await("second login", () -> events.contains("loginSuccess"));
        await("resend", () -> framesWithId("req-lost") == 2);
        assertTrue(results.isEmpty());

        await("over time", () -> !results.isEmpty());
        assertEquals(List.of("failure -1 over time"), results);
        // Still two frames once it fails with -1 "over time", so there is exactly one resend, and
        // the id counts as acknowledged after failure too.
        assertEquals(2, framesWithId("req-lost"));
        assertTrue(AckRequestManager.INSTANCE.isAcknowledged("req-lost"));
    }

    @Test
    public void answerAfterTheTimeoutIsTheRequestsOnlyResult() throws Exception {
        connectAndLogIn();
        send("custom", "req-late");
        // The sender's Future is taken while the request waits; once it is done, the timeout is
        // queued on main but not yet handled.
        Future<?> sender = sender("req-late");
        holdMainUntil("the wait is over", sender::isDone);
        // Queued after the timeout, the answer comes while the relogin listener waits.
        queueAnswer("req-late");
        // The timeout's reconnect then fails, which the relogin listener would hear.
        registry.setWebSocketUrl(server.url("/not-im"));

        // "Expected HTTP 101" is OkHttp's failure when the upgrade gets another status, as
        // "/not-im" gives. The looper must be idle so every queued task has run. Only "success 0"
        // is left: the late answer wins and the timeout adds no failure.
        await("failed reconnect", () -> events.stream().anyMatch(e -> e.startsWith("failure Expected HTTP 101"))
                && shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(List.of("success 0"), results);
    }
}
