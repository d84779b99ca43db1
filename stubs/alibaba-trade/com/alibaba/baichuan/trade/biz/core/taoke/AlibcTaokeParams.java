/*
 * Stand-in for Alibaba's trade and sign-in SDK, which no registry here serves (see the README).
 * It keeps only the members AliBcManager calls and answers from their input and its own state.
 */
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {

    private String pid;

    /**
     * Only the pid is kept: the stand-in opens pages without commission tracking.
     */
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }
}
