/* Stand-in for the KLSDK platform SDK's login result: the session that KLSDK.login issues. */
package com.mxsdk.model.data;

public class LoginMessageInfo {
    private final String uid;
    private final String gametoken;
    private final long time;
    private final String sessid;

    public LoginMessageInfo(String uid, String gametoken, long time, String sessid) {
        this.uid = uid;
        this.gametoken = gametoken;
        this.time = time;
        this.sessid = sessid;
    }

    public String getUid() { return uid; }
    public String getGametoken() { return gametoken; }
    public long getTime() { return time; }
    public String getSessid() { return sessid; }
}
