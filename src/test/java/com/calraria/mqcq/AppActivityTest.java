/*
 * Robolectric tests that start AppActivity and check what reaches the KLSDK stub and the
 * UnityPlayer stub by reading their log lines back from ShadowLog. Each test builds a fresh
 * activity through setup(), so it has run create, start and resume. The static login state in
 * MaqActivity and BSDKInfo is cleared before each launch. The tests then drive the MaqActivity
 * entry points, key events and lifecycle steps, and compare the resulting "KLSDK" and "Unity" log
 * messages against exact expected text.
 */
package com.calraria.mqcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The %s takes the info_type under test. The fixed values come back renamed in the setExtData
     * line: server_id becomes zoneid, currency becomes balance, and create_ts and update_ts become
     * rolectime and rolelevelmtime.
     */
    private static final String ROLE = "{\"info_type\":\"%s\",\"role_id\":\"r1\",\"role_name\":\"Ann\","
            + "\"role_level\":12,\"server_id\":\"s3\",\"server_name\":\"East\",\"vip_level\":2,"
            + "\"currency\":300,\"party_name\":\"Pine\",\"create_ts\":1700000000,\"update_ts\":1700000500}";

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /**
     * The uid, token and lastUid are static, so they outlive a single test. They are blanked here
     * before the activity is built, so a login from an earlier test can't leak into this one.
     */
    @Before
    public void launch() {
        MaqActivity.sdkUid = "";
        MaqActivity.sdkToken = "";
        BSDKInfo.reset("");
        ShadowLog.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Only the message text is kept. Callers compare whole lines or prefixes of the lines.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Gives null when nothing was logged under the tag, rather than throwing on an empty list.
     */
    private static String last(String tag) {
        List<String> logs = logs(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1);
    }

    /**
     * The UnityPlayer stub logs as "gameObject.method message". Parsing from the first '{'
     * therefore yields the JSON that was sent to main.onExternalInterface.
     */
    private static JSONObject sentToUnity() throws Exception {
        String msg = last("Unity");
        assertTrue(msg, msg.startsWith("main.onExternalInterface {"));
        return new JSONObject(msg.substring(msg.indexOf('{')));
    }

    @Test
    public void startShowsUnityWithSplashAndInitsSdk() {
        assertSame(activity.mUnityPlayer, activity.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0));
        assertSame(activity.mUnityPlayer, MaqActivity.layout.getParent());
        assertNotNull(((ImageView) MaqActivity.layout.getChildAt(0)).getDrawable());
        assertTrue(activity.sdkInited);
        assertEquals("SDK初始化成功", last("SDK"));
        // initInterface comes first, which shows the SDK is initialised before the create, start
        // and resume steps are forwarded.
        assertEquals(Arrays.asList("initInterface appId=668", "onCreate", "onStart", "onResume"), logs("KLSDK"));

        // Advancing the main looper by logoDuration runs the delayed splash removal. After that
        // both the overlay and the UnityPlayer's children are gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.logoDuration));
        assertNull(MaqActivity.layout);
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }

    @Test
    public void failedInitShowsToastAndLetsInitRunAgain() {
        // APP_KEY is static. It is put back in the finally block so that later tests still
        // initialise successfully.
        String key = AppActivity.APP_KEY;
        // With an empty key, the stub's initInterface takes its fail branch.
        AppActivity.APP_KEY = "";
        try {
            AppActivity failed = Robolectric.buildActivity(AppActivity.class).setup().get();
            assertEquals("SDK初始化失败", ShadowToast.getTextOfLatestToast());
            assertFalse(failed.sdkInited);

            AppActivity.APP_KEY = key;
            // This shows that initSDK may be called again after a failure and then sets sdkInited.
            failed.initSDK();
            assertTrue(failed.sdkInited);
            assertEquals("SDK初始化成功", last("SDK"));
        } finally {
            AppActivity.APP_KEY = key;
        }
    }

    @Test
    public void loginSendsSessionToUnity() throws Exception {
        MaqActivity.onLogin("");

        JSONObject sent = sentToUnity();
        assertEquals("loginCallBack", sent.getString("callback"));
        String uid = sent.getString("userId");
        // The token sent to Unity is "and," followed by the three comma-separated parts of
        // sdkToken. Part 2 is the login time in seconds and part 3 is the stub's sessid; part 1 is
        // not checked.
        String[] token = sent.getString("token").split(",");
        assertEquals(4, token.length);
        assertEquals("and", token[0]);
        // A 5-second tolerance covers the gap between the stub stamping the time and this check.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(token[2]), 5);
        assertEquals("login uid=" + uid + " sessid=" + token[3], last("KLSDK"));
        assertEquals(uid, MaqActivity.sdkUid);
        // sdkToken holds the token without the "and," prefix.
        assertEquals(sent.getString("token"), "and," + MaqActivity.sdkToken);
        assertEquals(uid, BSDKInfo.lastUid);
    }

    @Test
    public void logoutClearsLoginAndTellsUnity() throws Exception {
        MaqActivity.onLogin("");
        MaqActivity.loginOut("");

        JSONObject sent = sentToUnity();
        assertEquals("loginOutCallBack", sent.getString("callback"));
        // The logout message carries only the callback key.
        assertEquals(1, sent.length());
        assertEquals("", MaqActivity.sdkUid);
        assertEquals("", MaqActivity.sdkToken);
        assertEquals("", BSDKInfo.lastUid);
    }

    @Test
    public void roleReportsReachSdkOnlyWhileLoggedIn() {
        // This drops the lifecycle lines that setup() logged, so that an empty list means no role
        // call reached the SDK.
        ShadowLog.clear();
        MaqActivity.onUpdateRole(String.format(ROLE, "create"));
        assertTrue(logs("KLSDK").isEmpty());

        MaqActivity.onLogin("");
        MaqActivity.onUpdateRole(String.format(ROLE, "create"));
        assertEquals("setExtData scene_Id=createRole roleid=r1 rolename=Ann rolelevel=12 zoneid=s3 zonename=East"
                + " balance=300 vip=2 partyname=Pine rolectime=1700000000 rolelevelmtime=1700000500", last("KLSDK"));
        // The uppercase "ENTER" still maps to enterServer, so the info_type match is expected to
        // ignore case.
        MaqActivity.onUpdateRole(String.format(ROLE, "ENTER"));
        assertTrue(last("KLSDK").startsWith("setExtData scene_Id=enterServer roleid=r1 "));
        MaqActivity.onUpdateRole(String.format(ROLE, "upgrade"));
        assertTrue(last("KLSDK").startsWith("setExtData scene_Id=levelUp roleid=r1 "));

        // After logout, role reports are expected to be dropped again, as they were before login.
        MaqActivity.loginOut("");
        ShadowLog.clear();
        MaqActivity.onUpdateRole(String.format(ROLE, "enter"));
        assertTrue(logs("KLSDK").isEmpty());
    }

    @Test
    public void payReachesSdkAndStaysUnpaid() {
        MaqActivity.onPay("{\"pay_money\":6,\"cp_order\":\"o-1\",\"product_name\":\"60 gems\",\"notice_arg\":\"x\","
                + "\"role_id\":\"r1\",\"role_name\":\"Ann\",\"role_level\":12,\"server_id\":\"s3\"}");

        // With no login, agent is empty and uid shows only ":". The istest flag is expected to be
        // 1.
        assertEquals("payment appid=668 agent= amount=6 billno=o-1 subject=60 gems extrainfo=x istest=1"
                + " roleid=r1 rolename=Ann rolelevel=12 serverid=s3 uid=: unpaid", last("KLSDK"));
    }

    @Test
    public void setInfoReadsPayFieldsOnlyForPayAndSurvivesBadJson() {
        BSDKInfo role = new BSDKInfo();
        // Passing pay=false must leave the pay fields at their defaults even though the JSON holds
        // them.
        role.setInfo("{\"role_id\":\"r1\",\"pay_money\":6,\"cp_order\":\"o-1\",\"notice_arg\":\"x\"}", false);
        assertEquals("r1", role.role_id);
        assertEquals(0, role.pay_money);
        assertEquals("", role.cp_order);
        assertEquals("", role.notice_arg);

        BSDKInfo bad = new BSDKInfo();
        // Invalid JSON is caught and logged inside setInfo. Every field keeps the value it started
        // with.
        bad.setInfo("{not json", true);
        assertEquals("", bad.role_id);
        assertEquals(0, bad.pay_money);
    }

    @Test
    public void backKeyExitsThroughSdk() {
        // The array lets the anonymous SecurityManager record the exit status for the assertions
        // below.
        int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // checkExit throws, so a System.exit call made on the exit path ends in this catch instead
        // of stopping the JVM. checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals(0, status[0]);
        } finally {
            System.setSecurityManager(old);
        }
        // The stub's exit listener succeeds at once, so the exit code and finish() run in the same
        // call.
        assertEquals("exit", last("KLSDK"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressedGoesToSdkAndActivityStays() {
        // The back action is expected to go to the SDK's onKeyDown with a null event and not to
        // finish the activity.
        activity.onBackPressed();

        assertEquals("onKeyDown " + KeyEvent.KEYCODE_BACK + " null", last("KLSDK"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherKeysAndHeldBackGoToUnity() {
        ShadowLog.clear();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // A repeat count of 1 marks the key as held. A held back key is expected to go to Unity,
        // not to the SDK's exit.
        KeyEvent held = KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, held));

        // The two lines are one injectEvent each, for KEYCODE_A and for the held back key.
        assertEquals(2, logs("Unity").size());
        assertEquals("injectEvent " + held, logs("Unity").get(1));
        assertTrue(logs("KLSDK").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesSdk() {
        ShadowLog.clear();
        // restart() is expected to forward onRestart and then onStart, which accounts for the two
        // entries between onStop and onResume.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("ping"));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Only onConfigurationChanged is expected, so the activity must take the change in place.
        // Recreating it would add pause, stop and destroy entries.
        controller.configurationChange(landscape);
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(2, new String[] {"android.permission.CAMERA"}, new int[] {0});
        controller.pause().stop().destroy();

        // Only the first word of each message is kept, because the intent, configuration and
        // argument text that follows it varies.
        List<String> calls = logs("KLSDK").stream().map(msg -> msg.split(" ")[0]).collect(Collectors.toList());
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onConfigurationChanged", "onActivityResult", "onRequestPermissionsResult", "onPause",
                "onStop", "onDestroy"), calls);
    }
}
