/*
 * Stand-in for Alibaba's trade and sign-in SDK, which no registry here serves (see the README).
 * It keeps only the members AliBcManager calls and answers from their input and its own state.
 */
package com.alibaba.baichuan.trade.common;

import com.alibaba.baichuan.trade.common.utils.AlibcLogger;

public class AlibcTradeCommon {

    /**
     * Lets AlibcLogger.i through; errors are always logged.
     */
    public static void turnOnDebug() {
        AlibcLogger.setDebug(true);
    }
}
