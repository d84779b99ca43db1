/*
 * Stand-in for Alibaba's trade and sign-in SDK, which no registry here serves (see the README).
 * It keeps only the members AliBcManager calls and answers from their input and its own state.
 */
package com.alibaba.baichuan.trade.biz.context;

import android.content.Intent;

public class AlibcTradeResult {

    /** What was started: the Taobao client or the browser. */
    public final Intent intent;

    public AlibcTradeResult(Intent intent) {
        this.intent = intent;
    }
}
