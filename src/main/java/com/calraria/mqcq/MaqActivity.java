/*
 * Base Unity activity that links the game to a platform SDK through overridable onSDK* hooks,
 * which are all empty here. Unity calls the static entry points. These use the static instance set
 * in onCreate and switch to the UI thread before calling a hook. Subclasses report SDK results
 * through the callbackSDK* methods. Those methods update the shared static sdkUid and sdkToken and
 * send JSON to Unity through UnitySendMessage. onCreate fixes the start-up order: overlay,
 * reporter init, listener registration, SDK init (at once or after sdkInitDelay), then
 * onSDKCreate. Each Android lifecycle callback calls super first and then its matching hook.
 */
package com.calraria.mqcq;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MaqActivity extends UnityPlayerActivity {
    public static final String TAG = "MQCQ";
    /**
     * Set in onCreate and read by every static entry point, so Unity must not call those before
     * the activity is created.
     */
    public static MaqActivity instance;

    /**
     * Empty while logged out. callbackSDKLogin fills it and callbackSDKLogout clears it.
     * onUpdateRole forwards role data only while it is non-empty.
     */
    public static String sdkUid = "";
    public static String sdkToken = "";

    /**
     * Time in milliseconds that the black overlay stays on top of the Unity view.
     */
    public int logoDuration = 7000;
    /**
     * Zero runs init directly in onCreate. A positive value, in milliseconds, defers it through
     * initDelay.
     */
    public int sdkInitDelay = 0;
    /**
     * Ensures onSDKInit starts at most once. callbackSDKInit clears the flag on failure so that
     * initSDK can run again.
     */
    public boolean sdkInited = false;

    public void showToast(String msg) {
        // Uses the static instance as its context, so it works only after onCreate.
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static LinearLayout layout;

    private void hideSplashUnityLogo() {
        // A full-screen black layout laid over the Unity player. It is a static field so the
        // delayed runnable can tell whether it has already been removed.
        layout = new LinearLayout(instance);
        layout.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);
        ImageView view = new ImageView(instance);
        // The drawable is looked up by name at runtime; getIdentifier returns 0 when no such
        // resource exists.
        view.setImageResource(getResources().getIdentifier("unity_static_splash", "drawable", getPackageName()));
        layout.addView(view);
        instance.mUnityPlayer.addView(layout);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check and the reset make the overlay removal happen only once.
                if (layout != null) {
                    instance.mUnityPlayer.removeView(layout);
                    layout = null;
                }

                handler.removeCallbacks(this);
            }
        }, logoDuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set first, because the overlay, initSDK and every hook reach the activity
        // through instance.
        instance = this;

        // 隐藏启动 Logo
        initBeforeCreate();
        // 添加接收回调
        addListener();

        if (sdkInitDelay > 0) {
            initDelay();
        } else {
            initSDK();
        }

        // onCreate runs on the UI thread, where runOnUiThread runs its action at once. With no
        // delay, onSDKInit has therefore already run before this hook.
        onSDKCreate(savedInstanceState);
    }

    public void initBeforeCreate() {
        // 隐藏启动 Logo
        hideSplashUnityLogo();
        // 初始化统计
        initReporter();
    }

    public void addListener() {
        onSDKListener();
    }

    public void initSDK() {
        // The flag is set before the hook is posted, so a second call is ignored, for example one
        // from initDelay after a direct call.
        if (sdkInited) {
            return;
        }

        sdkInited = true;
        instance.runOnUiThread(() -> instance.onSDKInit());
    }

    public void initDelay() {
        final Handler handler = new Handler();
        // The handler is created on the UI thread in onCreate, so initSDK runs there once,
        // sdkInitDelay milliseconds later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSDK();
                handler.removeCallbacks(this);
            }
        }, sdkInitDelay);
    }

    public static void onLogin(final String params) {
        instance.runOnUiThread(() -> instance.onSDKLogin(params));
    }

    public static void onCreateRole(final String params) {
        instance.runOnUiThread(() -> {
            // Sent to onSDKUserInfo unfiltered; unlike onUpdateRole, this path has no logged-in
            // uid check.
            instance.onSDKUserInfo(params);
        });
    }

    public static void onUpdateRole(final String params) {
        instance.runOnUiThread(() -> {
            // Drops the update unless a user is logged in and BSDKInfo.lastUid equals sdkUid.
            // callbackSDKLogin calls BSDKInfo.reset with the same uid it stores in sdkUid.
            if (sdkUid.length() > 0 && sdkUid.equals(BSDKInfo.lastUid)) {
                BSDKInfo sdkInfo = new BSDKInfo();
                // Passes false here, while onPay passes true; how that changes the parsing is
                // decided inside BSDKInfo.
                sdkInfo.setInfo(params, false);
                instance.onSDKSubmitRole(sdkInfo);
            }
        });
    }

    public static void onPay(final String params) {
        instance.runOnUiThread(() -> {
            BSDKInfo sdkInfo = new BSDKInfo();
            sdkInfo.setInfo(params, true);
            instance.onSDKPay(sdkInfo);
        });
    }

    public static void loginOut(final String params) {
        instance.runOnUiThread(() -> instance.onSDKLogout(params));
    }

    public void callbackUnity(String event) {
        // Every result goes to the Unity object "main", method onExternalInterface, as a JSON
        // string whose "callback" field names the game-side handler.
        runOnUiThread(() -> UnityPlayer.UnitySendMessage("main", "onExternalInterface", event));
    }

    protected void callbackSDKInit(int code, String msg) {
        if (code == 0) {
            // On success only a log line is written; Unity is not notified.
            Log.i("SDK", "SDK初始化成功");
        } else {
            showToast("SDK初始化失败");
            sdkInited = false;
        }
    }

    protected void callbackSDKLogin(int code, String userId, String token, JSONObject ext) {
        if (code == 0) {
            Log.i("SDK", "登录成功");
            try {
                JSONObject ret = new JSONObject();
                ret.put("userId", userId);
                // Adds a prefix, so "abc,123,s1" is sent as "and,abc,123,s1". sdkToken keeps the
                // value without the prefix.
                ret.put("token", "and," + token);
                ret.put("callback", "loginCallBack");
                // Extra fields are copied as strings. A key named userId, token or callback
                // overwrites the value set above.
                if (ext != null) {
                    Iterator<String> iterator = ext.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        ret.put(key, ext.getString(key));
                    }
                }
                // An empty user id falls back to the raw token, so sdkUid is non-empty whenever
                // the token is. The JSON was already built with the original userId.
                userId = userId.length() > 0  ? userId : token;
                sdkUid = userId;
                sdkToken = token;
                // Done before the Unity callback, so role updates sent in response to the login
                // pass the uid check in onUpdateRole.
                BSDKInfo.reset(userId);
                setReporter(sdkUid);
                callbackUnity(ret.toString());
            } catch (JSONException e) {
                // If building the JSON fails, sdkUid and sdkToken keep their previous values, and
                // the two hooks below still run.
                e.printStackTrace();
            }
            onSDKRNVerify(sdkUid);
            onSDKFloating(true);
        } else {
            Log.i("SDK", "登录失败");
        }
    }

    protected void callbackSDKRNVerify(int code, String msg) {
        Log.i("SDK", "实名认证:[" + code + "]" + msg);
    }

    protected void callbackSDKLogout(int code) {
        if (code == 0) {
            Log.i("SDK", "注销成功");
            // Login state is cleared before Unity is notified, so role updates are dropped from
            // here on.
            sdkUid = "";
            sdkToken = "";
            BSDKInfo.reset("");
            onSDKFloating(false);
            try {
                JSONObject ret = new JSONObject();
                ret.put("callback", "loginOutCallBack");
                callbackUnity(ret.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("SDK", "注销失败");
        }
    }

    protected void callbackSDKPay(int code, String orderid, String payorderid, String extraInfo) {
        if (code == 0) {
            // 支付成功
        } else {
            Log.i("SDK", "支付失败：" + extraInfo);
        }
    }

    protected void callbackSDKExit(int code) {
        if (code == 0) {
            // 退出游戏
            finish();
            // finish alone would leave the process running. The exit code 0 stops the whole
            // process, including the Unity player.
            System.exit(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onSDKStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        onSDKPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        onSDKResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        onSDKRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onSDKStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        onSDKDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        onSDKNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        onSDKActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        onSDKRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        onSDKConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        onSDKSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        onSDKWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press asks to exit; repeats from a held key go to
        // Unity like other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            instance.runOnUiThread(() -> instance.onSDKExit("", event));
            return false;
        }

        // All other keys are passed to the Unity player, whose result becomes the return value.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never finishes the activity; the
        // subclass hook decides what happens.
        onSDKBackPressed(null);
    }

    // 子类重写，用于获取 SDK 发布渠道
    protected String getSDKChannel() {
        // Returns an empty channel unless a subclass overrides it.
        return "";
    }

    // 子类重写，用于获取 OAID
    protected String getSDKOAID() {
        return "";
    }

    // 上报初始化（在 setReporter 之前调用）
    public void initReporter(){
    }

    // 上报点
    public void onReporter(final String event) {
    }

    // 设置上报UID
    public void setReporter(final String uid) {
    }

    // 登录前
    protected void onSDKListener() {
    }

    // 初始化
    protected void onSDKInit() {
    }

    // 请求登录
    protected void onSDKLogin(final String params) {
    }

    // 展示（登录后）/隐藏（退出登录前）浮标
    protected void onSDKFloating(final boolean show) {
    }

    // 实名验证
    protected void onSDKRNVerify(final String params) {
    }

    // 请求登出
    protected void onSDKLogout(final String params) {
    }

    // 上传用户信息
    protected void onSDKUserInfo(final String params) {
    }

    // 游戏角色信息变化时调用
    protected void onSDKSubmitRole(BSDKInfo sdkInfo) {
    }

    // 支付
    protected void onSDKPay(BSDKInfo sdkInfo) {
    }

    // 切到后台
    protected void onSDKPause() {
    }

    // 恢复运行
    protected void onSDKResume() {
    }

    // 回到前台（从后台回 前台）
    protected void onSDKStart() {
    }

    // 请求退出游戏
    protected void onSDKExit(final String params, final KeyEvent event) {
    }

    // 重新启动
    protected void onSDKRestart() {
    }

    // 回到后台
    protected void onSDKStop() {
    }

    // 离开
    protected void onSDKDestroy() {
    }

    // 生命周期
    protected void onSDKCreate(Bundle savedInstanceState) {
    }

    protected void onSDKSaveInstanceState(Bundle savedInstanceState) {
    }

    protected void onSDKActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onSDKRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onSDKWindowFocusChanged(boolean hasFocus) {
    }

    protected void onSDKBackPressed(final KeyEvent event) {
    }

    protected void onSDKNewIntent(Intent intent) {
    }

    protected void onSDKConfigurationChanged(Configuration newConfig) {
    }
}
