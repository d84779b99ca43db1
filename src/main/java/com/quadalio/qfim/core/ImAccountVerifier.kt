/*
 * Sends a login frame carrying ImListenerRegistry's token over the connector's socket through
 * AckRequestManager. On success it sets verified, marks ImConnectionManager logged in and calls
 * onLoginSuccess on each listener. On failure it clears verified and calls onLoginFailure with the
 * code and reason.
 */
package com.quadalio.qfim.core

import com.alibaba.fastjson.JSONObject
import java.util.UUID

/**
 * Logs the user in on each newly opened socket with the token the app gave ImListenerRegistry.
 */
object ImAccountVerifier {

    /**
     * Volatile, because the ack callbacks write it and isVerified may be read from another thread.
     */
    @Volatile
    private var verified = false

    fun isVerified(): Boolean = verified

    fun verify(listeners: List<ImListenerRegistry.ImListener>) {
        // The same id goes into the frame and to sendRequest, which pairs the server's answer with
        // this callback.
        val requestId = UUID.randomUUID().toString()
        val request = JSONObject()
        request["route"] = "login"
        request["request_id"] = requestId
        request["data"] = JSONObject().fluentPut("token", ImListenerRegistry.getToken())
        AckRequestManager.sendRequest(
            ImWebSocketConnector.webSocket, request.toString(), requestId,
            object : AckRequestManager.AckCallback {
                override fun onSuccess(message: String) {
                    verified = true
                    ImConnectionManager.setLoggedIn(true)
                    for (listener in listeners) {
                        listener.onLoginSuccess()
                    }
                }

                override fun onFailure(code: Int, reason: String) {
                    verified = false
                    for (listener in listeners) {
                        listener.onLoginFailure(code, reason)
                    }
                }
            })
    }
}
