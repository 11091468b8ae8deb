/* Stand-in for a listener type of the KLSDK platform SDK, which no registry serves. */
package com.mxsdk.listener;

public class ApiListenerInfo {
    public void onSuccess(Object obj) {
    }
}
