/*
 * Keeps one OkHttp WebSocket to the IM server open and turns incoming text frames into
 * message-store updates and listener callbacks. connectWebSocket builds the client once and a
 * request for each connection. It attaches a listener whose callbacks update state, pass events to
 * the registry's listeners on the main dispatcher, and reopen the socket through closeWebSocket
 * and connectWebSocket after server closes and some failures. Both of those methods hold this
 * object's lock and share closedCount, so a late failure from a socket that has already been
 * replaced is ignored. Incoming frames are acknowledged through sendAck unless they are responses,
 * then handled by their route field.
 */
package com.quadalio.qfim.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.quadalio.qfim.db.dbhelper.model.im.QfMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import imstore.MessageStore
import java.util.concurrent.TimeUnit
import util.AppContextHolder
import util.Logger

/**

 * - WebSocket 实时连接、消息接收与异常重连
 * - 支持关闭连接及发送消息回执
 * - 维护连接状态及监听网络状态

 */
object ImWebSocketConnector {

    /**
     * Source-only annotation used only as a namespace for the int constants that `state` takes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ConnectionState {
        companion object {
            const val STATE_DISCONNECTED = 1
            const val STATE_CONNECTING = 2
            const val STATE_CONNECTED = 3
        }
    }

    /**
     * Set to CONNECTING at the start of each connect, CONNECTED in onOpen, and DISCONNECTED on
     * close or on a failure of the current socket.
     */
    var state: Int = ConnectionState.STATE_DISCONNECTED
    /**
     * Written under the object lock, but read without it by sendAck; volatile makes the latest
     * socket visible to those reads.
     */
    @Volatile
    var webSocket: WebSocket? = null

    /** Counts the sockets closeWebSocket has dropped; each connect keeps the count it started at. */
    @Volatile
    private var closedCount = 0
    /**
     * Built on first connect and reused for every later socket, so its ping interval and timeouts
     * apply to all connections.
     */
    private var client: OkHttpClient? = null
    /**
     * Cleared by each closeWebSocket, so the next connect reads the URL from ImListenerRegistry
     * again.
     */
    private var request: Request? = null

    /**
     * Becomes true on the first lost network and is not reset here, so after any loss every later
     * onAvailable with a verified account schedules a reconnect.
     */
    private var networkAvailable: Boolean = false

    /**
     * Runs on first access to the object, so the network callback is registered once for the
     * process lifetime.
     */
    init {
        val request = NetworkRequest.Builder().build()
        val manager =
            AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // An empty NetworkRequest.Builder is used, so the callback hears about networks matching
        // the builder's default capabilities.
        manager.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Logger.log("im_log", "网络状态-->onAvailable")
                // 网络断开过且账号校验通过时重新连接
                if (networkAvailable && ImAccountVerifier.isVerified()) {
                    // The reconnect runs on GlobalScope's default dispatcher after the delay, not
                    // on the callback thread; connectWebSocket's lock orders it against other
                    // connects.
                    GlobalScope.launch {
                        delay(500L) // 延迟 500ms 后重新连接
                        connectWebSocket()
                    }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                Logger.log("im_log", "网络状态-->onLost")
                // Only this callback marks that a loss happened; onAvailable checks the flag
                // before reconnecting.
                networkAvailable = true
            }
        })
    }

    /**
     * 连接WebSoket
     */
    @Synchronized
    fun connectWebSocket() {
        state = ConnectionState.STATE_CONNECTING
        Logger.log("im_log", "connectWebSocket...")
        // Any old socket is dropped before a new one is opened, so at most one socket is held in
        // `webSocket`; connects and closes hold the connector's lock, so two threads can't both
        // open one.
        if (webSocket != null) {
            closeWebSocket()
        }
        // The client is kept across reconnects; only the socket and request are replaced.
        if (client == null) {
            // 创建连接实例
            client = OkHttpClient.Builder()
                .pingInterval(10, TimeUnit.SECONDS)
                .callTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
        }

        // closeWebSocket above has just set request to null whenever a socket existed, so on
        // reconnects this branch always builds a fresh request.
        if (request == null) {
            request = Request.Builder()
                .url(ImListenerRegistry.getWebSocketUrl())
                .build()
        }

        // Taken after any closeWebSocket call above, so it matches closedCount until this new
        // socket is itself dropped.
        val closedAtConnect = closedCount
        // client is non-null here, so let always runs and webSocket always receives the new
        // socket.
        webSocket = client?.let { client ->

            client.newWebSocket(request!!, object : WebSocketListener() {


                // Listeners are told on the main dispatcher; this callback runs on OkHttp's socket
                // thread, so state changes here before listeners hear of it.
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    super.onClosed(webSocket, code, reason)
                    Logger.log("im_log", "onClosed code:$code,reason:$reason")
                    state = ConnectionState.STATE_DISCONNECTED
                    GlobalScope.launch(Dispatchers.Main) {
                        for (listener in ImListenerRegistry.getConnectionListeners()) {
                            listener.onClosed(code, reason)
                        }
                    }
                }


                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    super.onClosing(webSocket, code, reason)
                    Logger.log("im_log", "onClosing code:$code,reason:$reason")
                    // Code 3005 closes without reconnecting. Code 3006 and every other code close
                    // and then reconnect at once, with no delay. Code 3006 and the default case
                    // currently do the same thing.
                    when (code) {
                        3005 ->  // 关闭后不再重连
                        {
                            GlobalScope.launch(Dispatchers.Main) {
                                for (listener in ImListenerRegistry.getConnectionListeners()) {
                                    listener.onClosingWithoutRetry(code, reason)
                                }
                            }
                            // Drops the socket and clears request, so nothing reconnects until
                            // connectWebSocket is called again from outside.
                            closeWebSocket()
                        }

                        3006 ->
                        {
                            GlobalScope.launch(Dispatchers.Main) {
                                for (listener in ImListenerRegistry.getConnectionListeners()) {
                                    listener.onClosingWithRetry(code, reason)
                                }
                            }

                            // Calling connect from inside this callback is allowed because the
                            // lock is reentrant and onClosing runs on a different thread from any
                            // connect in progress.
                            closeWebSocket()
                            // 重新连接
                            connectWebSocket()
                        }

                        else -> {
                            GlobalScope.launch(Dispatchers.Main) {
                                for (listener in ImListenerRegistry.getConnectionListeners()) {
                                    listener.onClosingWithRetry(code, reason)
                                }
                            }
                            closeWebSocket()
                            // 重新连接
                            connectWebSocket()
                        }
                    }
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    super.onFailure(webSocket, t, response)
                    Logger.log(
                        "im_log",
                        "code:${response?.toString()} onFailure:${t.message}"
                    )
                    // A socket that closeWebSocket already dropped fails with "Socket closed"; it
                    // is no longer this connection, so neither state nor listeners hear of it. A
                    // failure that comes before newWebSocket returns is still this connection's.
                    if (closedAtConnect != closedCount) return
                    // Reached only for the socket that is still current, so a replaced socket
                    // cannot mark the new connection disconnected.
                    state = ConnectionState.STATE_DISCONNECTED
                    GlobalScope.launch(Dispatchers.Main) {
                        for (listener in ImListenerRegistry.getConnectionListeners()) {
                            listener.onFailure(t, response)
                        }
                    }
                    // Decision by message text: a ping timeout, "Connection reset" or "Software
                    // caused connection abort" closes and reconnects. An empty or null message
                    // also closes and reconnects. Any other non-empty message returns with the
                    // state DISCONNECTED and no reconnect; for example, "timeout" stops here.
                    val message = t.message
                    message?.let {
                        // 发生异常时需要关闭连接后再重新连接
                        if (it.contains("sent ping but didn't receive pong within")){
                            closeWebSocket()
                        }else if (!TextUtils.isEmpty(it)){
                            if (it.contains("Connection reset")){
                                closeWebSocket()
                            }else if (it.contains("Software caused connection abort")){
                                closeWebSocket()
                            }else{
                                // 其它情况不重连
                                return
                            }
                        }else{
                            closeWebSocket()
                        }
                    } ?: closeWebSocket()
                    // Reconnects immediately, with no backoff. If the server keeps failing with
                    // one of the matched messages, this loops once per failure.
                    connectWebSocket()
                }

                // Binary frames are only logged; no listener or store sees them.
                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    super.onMessage(webSocket, bytes)
                    Logger.log("im_log", "onMessage")
                }

                // State becomes CONNECTED before listeners are notified, and account verification
                // starts only after the open listeners have been scheduled.
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    super.onOpen(webSocket, response)
                    state = ConnectionState.STATE_CONNECTED
                    GlobalScope.launch(Dispatchers.Main) {
                        for (listener in ImListenerRegistry.getConnectionListeners()) {
                            listener.onOpen(response)
                        }
                    }
                    Logger.log("im_log", "socket 连接--> onOpen:$response")
                    // Receives the connection listener list, presumably so it can report the
                    // outcome to them.
                    ImAccountVerifier.verify(
                        ImListenerRegistry.getConnectionListeners()
                    )
                }

                // Every text frame reaches the listeners' onMessage raw, before parsing, even if
                // it later proves not to be JSON.
                override fun onMessage(webSocket: WebSocket, text: String) {
                    super.onMessage(webSocket, text)
                    Logger.log("im_log", "onMessage:$text")
                    GlobalScope.launch(Dispatchers.Main) {
                        for (listener in ImListenerRegistry.getConnectionListeners()) {
                            listener.onMessage(text)
                        }
                    }
                    // Defaults are kept if parsing fails partway; the route "" then matches no
                    // branch below.
                    var parsedObject: JSONObject? = null
                    var route = ""
                    var data = ""
                    try {
                        parsedObject = JSON.parseObject(text)
                        // If "route" is missing or not a string, the cast throws. parsedObject is
                        // already set, so AckRequestManager still gets the frame, but no ack is
                        // sent and no route branch runs.
                        route = parsedObject!!["route"] as String
                        data = parsedObject["data"].toString()
                        // Frames with route "response" are replies to this client's own requests,
                        // so they are not acknowledged. All other routes get an ack that echoes
                        // their route and request_id.
                        if (route != "response") {
                            sendAck(parsedObject)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        GlobalScope.launch(Dispatchers.Main) {
                            for (listener in ImListenerRegistry.getConnectionListeners()) {
                                listener.onMessageError(e.message.toString(), text)
                            }
                        }
                    }
                    // A frame that failed JSON parsing stops here, after onMessageError has been
                    // scheduled.
                    val jsonObject = parsedObject ?: return
                    // Every parsed frame, of any route, is offered to AckRequestManager on the
                    // main dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        // 处理响应
                        AckRequestManager.onMessage(jsonObject)
                    }
                    when (route) {
                        "mute_group_chats" -> {
                            // Any missing field here throws out of onMessage, since this branch
                            // has no try; the listeners' onMuteGroupsChanged is then not called.
                            val dataJsonObject = jsonObject.getJSONObject("data")
                            val groupChatIds =
                                dataJsonObject.getJSONArray("group_chat_ids")
                            val chatIds = groupChatIds.toJavaList(String::class.java)
                            ImListenerRegistry.updateMuteGroupIds(chatIds)
                            // 免打扰群更新后通知
                            GlobalScope.launch(Dispatchers.Main) {
                                for (listener in ImListenerRegistry.getConnectionListeners()) {
                                    listener.onMuteGroupsChanged()
                                }
                            }
                        }

                        "recall" -> try { // 处理撤回回执
                            val dataJsonObject = jsonObject.getJSONObject("data")
                            // 需要的是回执 id，即需要撤回的消息 id
                            val id = dataJsonObject.getString("id")
                            // An exception in this block is only printed, so listeners are not
                            // told of the recall.
                            val message: QfMessage = MessageStore.getMessageById(id)
                            // text 为空时删除消息，否则替换消息内容
                            val text = dataJsonObject.getString("text")
                            // An empty text removes the message from ImConnectionManager and the
                            // store. A non-empty text keeps the message but marks it type -1 and
                            // replaces its content with that text.
                            if (text.isEmpty()) {
                                ImConnectionManager.removeMessage(message)
                                MessageStore.deleteMessage(message)
                            } else {
                                message.type = -1
                                message.content = text
                                MessageStore.updateMessage(message)
                            }

                            // Listeners receive the same message object in both cases, including
                            // one already deleted from the store.
                            GlobalScope.launch(Dispatchers.Main) {
                                for (listener in ImListenerRegistry.getMessageListeners()) {
                                    listener.onMessageRecalled(message)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "read" -> try { // 已读回执
                            val dataJsonObject = jsonObject.getJSONObject("data")
                            val id = dataJsonObject.getString("id")
                            val message: QfMessage = MessageStore.getMessageById(id)
                            // Status 2 is written to the stored message before listeners see it,
                            // so a reload from the store shows it as read.
                            message.status = 2
                            MessageStore.updateMessage(message)
                            GlobalScope.launch(Dispatchers.Main) {
                                // 消息状态已读
                                for (listener in ImListenerRegistry.getMessageListeners()) {
                                    listener.onMessageRead(message)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        "message" -> {
                            // Uses the raw "data" string captured during parsing. This branch has
                            // no try, so a bad payload throws out of onMessage.
                            val message =
                                JSON.parseObject(data, QfMessage::class.java)
                            var sendTime = message.send_time
                            // A send time ending in "000" gets the last three digits of the
                            // current clock added. For example, 12000 with the clock ending in 456
                            // becomes 12456. Values not ending in "000" are kept as they are.
                            if (sendTime.toString().endsWith("000")) {
                                val currentTimeString =
                                    System.currentTimeMillis().toString()
                                val substring = currentTimeString.substring(
                                    currentTimeString.length - 3,
                                    currentTimeString.length
                                )
                                sendTime += substring.toLong()
                            }
                            message.send_time = sendTime
                            // Type 0 messages go only to onTypeZeroMessage listeners and are never
                            // saved or marked received.
                            if (message.type == 0) {
                                GlobalScope.launch(Dispatchers.Main) {
                                    for (listener in ImListenerRegistry.getMessageListeners()) {
                                        listener.onTypeZeroMessage(message)
                                    }
                                }
                            } else {
                                // Status 2 is set before saving, so the stored copy carries it.
                                message.send_status = 2
                                // Checked before the save so that a message seen for the first
                                // time triggers onNewMessage. A duplicate id is still saved again
                                // but is not announced twice.
                                val hasMessage = MessageStore.hasMessage(message.id)
                                ImConnectionManager.saveMessage(message)

                                // 本地不存在该消息时通知新消息
                                if (!hasMessage) {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        for (listener in ImListenerRegistry.getMessageListeners()) {
                                            listener.onNewMessage(message)
                                        }
                                    }
                                }
                            }
                        }

                        else -> {}
                    }
                }
            })
        }
    }

    /**
     * 断开WebSoket连接
     */
    @Synchronized
    fun closeWebSocket() {
        // Both cancel and close are called; request is cleared so the next connect builds a fresh
        // one. The socket is counted as dropped before it is cancelled, so its own failure finds
        // it no longer current.
        state = ConnectionState.STATE_DISCONNECTED
        closedCount++
        val socket = webSocket
        // Cleared before cancel so that concurrent readers such as sendAck no longer see the
        // socket being dropped.
        webSocket = null
        request = null
        // Safe-call on both lines, so closing with no open socket only resets state, closedCount
        // and request.
        socket?.cancel()
        socket?.close(1000, "bye")
    }

    /**
     * 发送消息回执
     */
    private fun sendAck(jsonObject: JSONObject) {
        // Values are copied as they came, so a missing request_id is sent back as null.
        val route = jsonObject["route"]
        val requestId = jsonObject["request_id"]
        val ack = JSONObject()
        ack["route"] = "response"
        ack["request_route"] = route
        ack["request_id"] = requestId
        Logger.log("im_log", "sendAck-->$ack")
        // Sent on whatever socket is current when the ack is built; if none is open, the ack is
        // dropped without error.
        webSocket?.send(ack.toString())
    }
}
