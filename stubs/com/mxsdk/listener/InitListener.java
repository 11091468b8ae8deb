/* Stand-in for a listener type of the KLSDK platform SDK, which no registry serves. */
package com.mxsdk.listener;

public interface InitListener {
    void Success(String s);
    void fail(String s);
}
