/*
 * Stand-in for Alibaba's trade and sign-in SDK, which no registry here serves (see the README).
 * It keeps only the members AliBcManager calls and answers from their input and its own state.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    private static Application application;

    /**
     * Marks the SDK ready for this application and answers onSuccess.
     */
    public static void asyncInit(Application app, AlibcTradeInitCallback callback) {
        application = app;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return application != null;
    }
}
