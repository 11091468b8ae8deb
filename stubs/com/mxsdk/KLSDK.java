/*
 * Stand-in for the KLSDK platform SDK (sign-in and billing), which no registry serves. Login issues
 * a guest session, logout ends it and tells the user listener, exit always succeeds, and a payment
 * is logged and left unpaid. Every call is logged under the tag "KLSDK".
 */
package com.mxsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;

import com.mxsdk.listener.ApiListenerInfo;
import com.mxsdk.listener.IDdtListener;
import com.mxsdk.listener.IKLExitListener;
import com.mxsdk.listener.InitListener;
import com.mxsdk.listener.UserApiListenerInfo;
import com.mxsdk.model.data.LoginMessageInfo;
import com.mxsdk.model.data.PaymentInfo;
import com.mxsdk.model.data.RoleData;

import java.util.Arrays;
import java.util.UUID;

public class KLSDK {
    private static final String TAG = "KLSDK";
    private static final KLSDK instance = new KLSDK();

    private UserApiListenerInfo userListener;
    private LoginMessageInfo session;
    private int guests;

    public static KLSDK getInstance() {
        return instance;
    }

    public void setUserListener(UserApiListenerInfo listener) {
        userListener = listener;
    }

    public void initInterface(Activity activity, int appId, String appKey, InitListener listener) {
        Log.i(TAG, "initInterface appId=" + appId);
        if (appId > 0 && appKey != null && !appKey.isEmpty()) {
            listener.Success("init ok");
        } else {
            listener.fail("appId or appKey missing");
        }
    }

    public void login(Activity activity, int appId, String appKey, IDdtListener<LoginMessageInfo> listener) {
        session = new LoginMessageInfo("guest" + (++guests), UUID.randomUUID().toString(),
                System.currentTimeMillis() / 1000, UUID.randomUUID().toString());
        Log.i(TAG, "login uid=" + session.getUid() + " sessid=" + session.getSessid());
        listener.onSuccess(session);
    }

    public void switchAccount() {
        Log.i(TAG, "switchAccount: session " + (session == null ? "none" : session.getUid()) + " ended");
        LoginMessageInfo ended = session;
        session = null;
        if (userListener != null) {
            userListener.onLogout(ended);
        }
    }

    public void exit(Activity activity, IKLExitListener listener) {
        Log.i(TAG, "exit");
        listener.exitSuccess("exit");
    }

    public void payment(Activity activity, PaymentInfo info, ApiListenerInfo listener) {
        // No billing is reached from here, so the order is never paid and onSuccess never runs.
        Log.i(TAG, "payment " + info + ": unpaid");
    }

    public void setExtData(Activity activity, RoleData role) {
        Log.i(TAG, "setExtData " + role);
    }

    public void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }
    public void onStart(Activity activity) { Log.i(TAG, "onStart"); }
    public void onResume(Activity activity) { Log.i(TAG, "onResume"); }
    public void onPause(Activity activity) { Log.i(TAG, "onPause"); }
    public void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }
    public void onStop(Activity activity) { Log.i(TAG, "onStop"); }
    public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged " + newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown " + keyCode + " " + event);
    }
}
