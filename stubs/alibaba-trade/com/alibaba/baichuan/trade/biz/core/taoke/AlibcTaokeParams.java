/*
 * Stand-in for Alibaba's trade and sign-in SDK, which no registry here serves (see the README).
 * It keeps only the members AliBcManager calls and answers from their input and its own state.
 */
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    /**
     * The stand-in opens pages without commission tracking, so it keeps none of these.
     */
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }

    public void setPid(String pid) {
    }
}
