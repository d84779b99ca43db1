/*
 * Holds the IM configuration and the listeners in one place. The URL, token and mute group ids are
 * volatile fields, the three listener lists are CopyOnWriteArrayLists and there is one Handler on
 * the main looper. ImAccountVerifier reads the token at each login. The connector reads the URL
 * when it connects, so changing it affects the next reconnect, as AckRequestManagerTest does.
 */
package com.quadalio.qfim.core

import android.os.Handler
import android.os.Looper
import com.quadalio.qfim.db.dbhelper.model.im.QfMessage
import okhttp3.Response
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The IM settings the app gives (server URL and the user's token) and the listeners of the
 * connection, its messages and its conversations. The lists may change while they are walked: a
 * listener may remove itself from inside a call.
 */
object ImListenerRegistry {

    /**
     * Empty until the app sets it; it must be set before connectWebSocket.
     */
    @Volatile
    private var url = ""

    @Volatile
    private var userToken = ""

    @Volatile
    private var muteGroupIds: List<String> = emptyList()

    private val connectionListeners = CopyOnWriteArrayList<ImListener>()
    private val messageListeners = CopyOnWriteArrayList<MessageListener>()
    private val conversationListeners = CopyOnWriteArrayList<ConversationListener>()
    /**
     * Built when the object first loads, on the main looper that Android or Robolectric provides.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun getWebSocketUrl(): String = url

    fun setWebSocketUrl(webSocketUrl: String) {
        url = webSocketUrl
    }

    fun getToken(): String = userToken

    fun setToken(token: String) {
        userToken = token
    }

    fun addListener(listener: ImListener) {
        connectionListeners.add(listener)
    }

    fun removeListener(listener: ImListener) {
        connectionListeners.remove(listener)
    }

    /**
     * Returns the live list typed read-only; use addListener and removeListener to change it.
     */
    fun getConnectionListeners(): List<ImListener> = connectionListeners

    /** Add to or remove from this list to follow incoming messages. */
    fun getMessageListeners(): MutableList<MessageListener> = messageListeners

    /** Add to or remove from this list to follow unread counts. */
    @JvmStatic
    fun getConversationListeners(): MutableList<ConversationListener> = conversationListeners

    @JvmStatic
    fun getMainHandler(): Handler = handler

    fun updateMuteGroupIds(ids: List<String>) {
        // toList copies the caller's list, so later changes to it don't show here; readers get the
        // whole snapshot that is replaced in one volatile write.
        muteGroupIds = ids.toList()
    }

    fun getMuteGroupIds(): List<String> = muteGroupIds

    /**
     * Only opens a new socket; the login on it is ImAccountVerifier's job on each newly opened
     * socket.
     */
    fun reconnect() {
        ImWebSocketConnector.connectWebSocket()
    }

    /**
     * The connection's events; every method does nothing unless overridden.
     */
    interface ImListener {
        fun onMessageSent(message: QfMessage, id: String) {}
        fun onMessageReceived(message: QfMessage) {}
        fun onFailure(t: Throwable, response: Response?) {}
        fun onLoginSuccess() {}
        fun onConnecting() {}
        fun onOpen(response: Response) {}
        fun onSendFailure(code: Int, reason: String) {}
        fun onClosing(code: Int, reason: String) {}
        fun onTokenUpdated(token: String) {}
        fun onRawMessage(text: String) {}
        fun onReconnecting() {}
        fun onKickedOut(reason: String) {}
        fun onNotice(reason: String, text: String) {}
        fun onTextReceived(text: String) {}
        fun onLoginFailure(code: Int, reason: String) {}
        fun onError(code: Int, reason: String) {}
        fun onReLoginRequired(reason: String, name: String, password: String) {}
        fun onDisconnected() {}
        fun onClosed(code: Int, reason: String) {}
        fun onClosingWithoutRetry(code: Int, reason: String) {}
        fun onClosingWithRetry(code: Int, reason: String) {}
        fun onMessage(text: String) {}
        fun onMessageError(error: String, text: String) {}
        fun onMuteGroupsChanged() {}
    }

    /**
     * These methods have no default bodies, so every implementation supplies all four.
     */
    interface MessageListener {
        fun onNewMessage(message: QfMessage)
        fun onTypeZeroMessage(message: QfMessage)
        fun onMessageRecalled(message: QfMessage)
        fun onMessageRead(message: QfMessage)
    }

    /**
     * A fun interface, so callers can pass a lambda, as ImExample does.
     */
    fun interface ConversationListener {
        fun onUnreadCountChanged()
    }
}
