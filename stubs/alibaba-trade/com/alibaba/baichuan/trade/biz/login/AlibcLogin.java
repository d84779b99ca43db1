/*
 * Stand-in for Alibaba's trade and sign-in SDK, which no registry here serves (see the README).
 * It keeps only the members AliBcManager calls and answers from their input and its own state.
 */
package com.alibaba.baichuan.trade.biz.login;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;

import java.util.UUID;

/**
 * Sign-in is not rebuilt: once the SDK is ready, showLogin opens a session at once.
 */
public class AlibcLogin {

    private static final int CODE_NOT_INITIALIZED = 1001;
    private static final int CODE_NO_SESSION = 1002;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private String openId;
    private String nick;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (!AlibcTradeSDK.isInitialized()) {
            callback.onFailure(CODE_NOT_INITIALIZED, "AlibcTradeSDK is not initialized");
            return;
        }
        openId = UUID.randomUUID().toString();
        nick = "taobao user";
        callback.onSuccess(0, openId, nick);
    }

    public void logout(AlibcLoginCallback callback) {
        if (openId == null) {
            callback.onFailure(CODE_NO_SESSION, "no session to sign out of");
            return;
        }
        String oldOpenId = openId;
        String oldNick = nick;
        openId = null;
        nick = null;
        callback.onSuccess(0, oldOpenId, oldNick);
    }

    /**
     * The open session as text, or null when there is none.
     */
    public String getSession() {
        return openId == null ? null : "openId=" + openId + ", nick=" + nick;
    }
}
