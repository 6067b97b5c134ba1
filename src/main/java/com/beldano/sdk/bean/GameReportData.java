package com.beldano.sdk.bean;

/**
 * A role report from the game, sent over the socket.
 */
public class GameReportData {

    /**
     * e.g. "entersvr".
     */
    public String reportType;
    /**
     * Seconds.
     */
    public long time;
    public long regTime;
    public String nickName;
    public String serverId;
    public String roleId;
    public String level;
    public String ext;
}
