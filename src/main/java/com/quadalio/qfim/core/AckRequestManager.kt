/*
 * Sends websocket requests that expect an acknowledging response, tracks each by request id, and
 * resends once after a timeout and relogin. sendRequest records a PendingRequest and has a
 * background task send the message and wait; if no response has removed the entry by then,
 * onRequestTimeout runs on the main thread. A first timeout marks the entry, registers an
 * ImListenerAdapter and forces a reconnect; that adapter's onLoginSuccess calls send again with
 * reSend set, and a second timeout or a connection failure fails the callback with -1. onMessage
 * settles a pending request from a response frame, calling onSuccess for code 0 and onFailure
 * otherwise.
 */
package com.quadalio.qfim.core

import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.quadalio.qfim.db.dbhelper.model.im.QfMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Response
import okhttp3.WebSocket

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future

import util.AppContextHolder
import util.BackgroundExecutor
import util.Logger

/**
 * 请求到带ack确认的请求并进行重发
 */
object AckRequestManager {
    /**
     * The loop runs a single pass, so within this class a request goes out once on the first send
     * and once more on the resend after relogin.
     */
    private const val MAX_TRY_TIMES = 1

    private const val RETRY_INTERVAL_MS = 1000L //重试间隔毫秒
    /**
     * Keyed by request id; an entry lives from the first send until a response, a final timeout or
     * a connection failure removes it. It is read from executor worker threads and changed on the
     * main thread.
     */
    private val pendingRequests = ConcurrentHashMap<String, PendingRequest>()
    private var isConnected = false
    /**
     * Timeout handling is posted here, so onRequestTimeout and its failure callback run on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    fun isConnected(): Boolean {
        return isConnected
    }

    fun setConnected(value: Boolean) {
        isConnected = value
    }

    /**
     * True whenever no entry exists, which also holds for an id that was never sent.
     */
    fun isAcknowledged(requestId: String): Boolean {
        return pendingRequests[requestId] == null
    }

    /**
     * 发送请求带确认数据的请求
     * @param message WebSocket 消息
     * @param requestId 请求id
     * @param callback 请求回调
     */
    fun sendRequest(
        webSocket: WebSocket?,
        message: String,
        requestId: String,
        callback: AckCallback,
    ) {
        send(webSocket, message, requestId, false, callback)
    }

    fun send(
        webSocket: WebSocket?,
        message: String,
        requestId: String,
        reSend: Boolean,
        callback: AckCallback,
    ) {
        Logger.print(message)
        Logger.log("im_log", "send--->" + message)
        if (reSend && isAcknowledged(requestId)) {
            return
        }
        // Try counter for this call's worker; each send call has its own.
        val tryTime = intArrayOf(0)
        val future = BackgroundExecutor.submit {
            while (tryTime[0] < MAX_TRY_TIMES) { //重试限定次数
                if (reSend && isAcknowledged(requestId)) {
                    return@submit
                }
                Logger.log("im_log", "ack 发送请求 requestId " + requestId + "--->" + message)
                val socket = ImWebSocketConnector.webSocket
                // The message goes out on the connector's current socket, not the webSocket
                // argument, which only travels on to the timeout and the relogin listener.
                socket?.send(message)
                // The wait grows with the try count: pass 0 sleeps 1000 + 0 × 1000 = 1000 ms, and
                // with MAX_TRY_TIMES at 1 there is no later pass.
                Thread.sleep(RETRY_INTERVAL_MS + tryTime[0] * 1000)
                tryTime[0]++
            }
            // A resend's future is never stored, so cancelling in onMessage cannot stop it; this
            // check keeps an answered resend from timing out.
            if (reSend && pendingRequests[requestId] == null) {
                return@submit
            }
            mainHandler.post {
                onRequestTimeout(
                    requestId, callback, webSocket, message
                )
            }
        }
        // Only the first send records an entry; a resend reuses the entry already marked timedOut,
        // so its next timeout is final.
        if (!reSend) {
            pendingRequests[requestId] = PendingRequest(
                callback, future
            )
        }
    }

    private fun onRequestTimeout(
        requestId: String,
        callback: AckCallback,
        webSocket: WebSocket?,
        message: String,
    ) {
        // With no entry the request was answered or has failed, and its timeout does nothing. On
        // the first timeout, mark the entry and wait for a relogin to resend once. On a second
        // timeout, fail with -1 and drop the entry.
        val request = pendingRequests[requestId] ?: return
        if (!request.timedOut) {
            request.timedOut = true
            request.listener = ImListenerAdapter(callback, requestId, webSocket, message)
            request.listener?.let { ImListenerRegistry.addListener(it) }
            //重试一次失败之后认为是已经断开，重新连接
            Logger.log("im_log", "发送超时，重新连接")
            ImWebSocketConnector.state = ImWebSocketConnector.ConnectionState.STATE_DISCONNECTED
            ImListenerRegistry.reconnect()
            ImConnectionManager.setLoggedIn(false)
        } else {
            callback.onFailure(-1, "over time")
            pendingRequests.remove(requestId)
        }
    }

    /**
     * 请求完成回调执行
     * @param message WebSocket 回调响应消息
     */
    fun onMessage(message: JSONObject) {
        val requestId = message.getString("request_id")
        val route = message.get("route")
        //带ack的请求才需要到map中去找
        if ("response" == route && pendingRequests.containsKey(requestId)) {
            val dataJson = message.getJSONObject("data")
            // fastjson's getIntValue gives 0 for a missing code, so a response without a code
            // counts as success.
            val code = dataJson.getIntValue("code")
            val text = dataJson.getString("text")
            val request = pendingRequests[requestId]
            if (code == 0) request?.callback?.onSuccess(message.toString())
            else {
                // Code 11 also shows the text as a long toast, launched on the main dispatcher
                // whatever thread calls onMessage.
                if (code == 11) {
                    GlobalScope.launch(Dispatchers.Main) {
                        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_LONG).show()
                    }
                }
                request?.callback?.onFailure(code, text)
            }
            // Cancelling interrupts the sleeping sender; a timeout it already posted finds no entry.
            // A timed-out request's relogin listener goes too, so no later failure fails it again.
            request?.future?.cancel(true)
            request?.listener?.let { ImListenerRegistry.removeListener(it) }
            pendingRequests.remove(requestId)
        }
    }

    /**
     * timedOut starts false and turns true on the first timeout, making the next one final;
     * listener stays null until then.
     */
    class PendingRequest(val callback: AckCallback, val future: Future<*>) {
        var timedOut = false
        var listener: ImListenerRegistry.ImListener? = null
    }

    interface AckCallback {
        fun onSuccess(message: String)
        fun onFailure(code: Int, reason: String)
    }

    /**
     * 超时后等待重新登录，登录成功再重发一次，连接失败则按超时回调
     */
    class ImListenerAdapter(
        private val callback: AckCallback,
        private val requestId: String,
        private val socket: WebSocket?, private val message: String,
    ) : ImListenerRegistry.ImListener {
        override fun onMessageSent(message: QfMessage, id: String) {}

        override fun onMessageReceived(message: QfMessage) {}

        /**
         * A connection failure while waiting to resend ends the request like a second timeout: the
         * listener is removed, the callback fails with -1 and the entry is dropped.
         */
        override fun onFailure(t: Throwable, response: Response?) {
            ImListenerRegistry.removeListener(this)
            callback.onFailure(-1, "over time")
            AckRequestManager.pendingRequests.remove(requestId)
        }

        /**
         * The listener removes itself before resending, so a later login cannot trigger another
         * resend.
         */
        override fun onLoginSuccess() {
            Logger.log("im_log", "websocket:" + (socket?.hashCode() ?: 0))
            ImListenerRegistry.removeListener(this)
            AckRequestManager.send(socket, message, requestId, true, callback)
        }

        override fun onConnecting() {}

        override fun onOpen(response: Response) {}

        override fun onSendFailure(code: Int, reason: String) {}

        override fun onClosing(code: Int, reason: String) {}

        override fun onTokenUpdated(token: String) {}

        override fun onRawMessage(text: String) {}

        override fun onReconnecting() {}

        override fun onKickedOut(reason: String) {}

        override fun onNotice(reason: String, text: String) {}

        override fun onTextReceived(text: String) {}
        override fun onLoginFailure(code: Int, reason: String) {}

        override fun onError(code: Int, reason: String) {
        }

        override fun onReLoginRequired(reason: String, name: String, password: String) {
        }

        override fun onDisconnected() {
        }

        override fun onClosed(code: Int, reason: String) {
        }
    }

    /**
     * Source-retained, so it marks error-code values for readers and tools only; CODE_NONE has the
     * same value, -1, that the timeout paths pass to onFailure.
     */
    @MustBeDocumented
    @Target(AnnotationTarget.FIELD,
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FUNCTION)
    @Retention(
        AnnotationRetention.SOURCE)
    annotation class ImErrorCode {
        companion object {
            const val CODE_UNAUTHORIZED = 401
            const val CODE_NONE = -1
        }
    }
}
