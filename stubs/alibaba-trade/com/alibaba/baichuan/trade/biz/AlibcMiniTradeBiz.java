/*
 * Stand-in for Alibaba's trade and sign-in SDK, which no registry here serves (see the README).
 * It keeps only the members AliBcManager calls and answers from their input and its own state.
 */
package com.alibaba.baichuan.trade.biz;

public class AlibcMiniTradeBiz {

    private static boolean debug;

    /**
     * Makes AlibcTrade log each page it opens.
     */
    public static void turnOnDebug() {
        debug = true;
    }

    public static boolean isDebug() {
        return debug;
    }
}
