/* Stand-in for a listener type of the KLSDK platform SDK, which no registry serves. */
package com.mxsdk.listener;

public interface IDdtListener<T> {
    void onSuccess(T data);
}
