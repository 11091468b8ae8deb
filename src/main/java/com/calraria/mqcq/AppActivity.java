/*
 * Connects the base activity's onSDK* hooks to the KLSDK singleton. Each override forwards its
 * call to the SDK. The SDK's asynchronous listeners report back through the base class's
 * callbackSDK* methods, where code 0 means success. Init and login send the same APP_ID and
 * APP_KEY. A logout request goes out through switchAccount, and its result arrives later through
 * the user listener that onSDKListener registers before init. Payment and role data are copied
 * field by field from a BSDKInfo that the base class builds from Unity's parameter strings, and
 * numeric fields become text by concatenation.
 */
package com.calraria.mqcq;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mxsdk.KLSDK;
import com.mxsdk.listener.ApiListenerInfo;
import com.mxsdk.listener.IDdtListener;
import com.mxsdk.listener.IKLExitListener;
import com.mxsdk.listener.InitListener;
import com.mxsdk.listener.UserApiListenerInfo;
import com.mxsdk.model.data.LoginMessageInfo;
import com.mxsdk.model.data.PaymentInfo;
import com.mxsdk.model.data.RoleData;

public class AppActivity extends MaqActivity {
    /**
     * Sent to init, to login and to every PaymentInfo. It is static, so the anonymous listeners
     * and all calls share one value.
     */
    static int APP_ID = 668;
    static String APP_KEY ="YOUR_APP_KEY";
    @Override
    protected void onSDKListener() {
        // The base onCreate registers this before init runs. Any logout the SDK reports, including
        // one after switchAccount, reaches callbackSDKLogout with code 0, which clears the stored
        // uid and token and notifies Unity.
        KLSDK.getInstance().setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object object) {
                callbackSDKLogout(0);
            }
        });
    }
    @Override
    protected void onSDKInit() {
        // Failure reports code 1, which makes the base class clear sdkInited so that a later
        // initSDK call can try again.
        KLSDK.getInstance().initInterface(this, APP_ID, APP_KEY, new InitListener() {
            @Override
            public void Success(String s) {
                callbackSDKInit(0,s);
            }

            @Override
            public void fail(String s) {
                callbackSDKInit(1,s);
            }
        });
    }
    @Override
    protected void onSDKLogin(String args) {
        // Only the success path is handled. When the result is null, nothing reaches the base
        // class, so Unity gets no login callback.
        KLSDK.getInstance().login(this, APP_ID, APP_KEY, new IDdtListener<LoginMessageInfo>() {
            @Override
            public void onSuccess(LoginMessageInfo data) {
                if(data!=null){
                    String userId = data.getUid();
                    // Joins three values with commas. For example, gametoken "abc", time 123 and
                    // sessid "s1" give "abc,123,s1", and callbackSDKLogin then adds the "and,"
                    // prefix before it goes to Unity.
                    String token = data.getGametoken()+","+data.getTime()+","+data.getSessid();
                    callbackSDKLogin(0, userId, token, null);
                }
            }
        });
    }
    @Override
    protected void onSDKLogout(String args) {
        // Gives no result here; the outcome arrives through the user listener set in
        // onSDKListener.
        KLSDK.getInstance().switchAccount();
    }

    @Override
    protected void onSDKExit(String args, KeyEvent event) {
        // Only a successful exit calls callbackSDKExit(0), which finishes the activity and ends
        // the process.
        KLSDK.getInstance().exit(this, new IKLExitListener() {
            @Override
            public void exitSuccess(String s) {
                callbackSDKExit(0);
            }

            @Override
            public void fail(String s) {

            }
        });

    }

    @Override
    protected void onSDKPay(BSDKInfo pay) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setAppid(APP_ID);
        paymentInfo.setAppKey(APP_KEY);
        paymentInfo.setAgent("");
        // Concatenating with "" turns pay_money into its string form, so 6 becomes "6". role_level
        // is converted the same way.
        paymentInfo.setAmount(pay.pay_money+"");
        paymentInfo.setBillno(pay.cp_order);
        paymentInfo.setExtrainfo(pay.notice_arg);
        paymentInfo.setSubject(pay.product_name);
        paymentInfo.setIstest("1");
        paymentInfo.setRoleid(pay.role_id);
        paymentInfo.setRolename(pay.role_name);
        paymentInfo.setRolelevel(pay.role_level+"");
        paymentInfo.setServerid(pay.server_id);
        paymentInfo.setUid("");
        KLSDK.getInstance().payment(this, paymentInfo,
                new ApiListenerInfo() {
                    @Override
                    public void onSuccess(Object p) {

                    }
                });
    }
    @Override
    protected void onSDKSubmitRole(BSDKInfo role) {
        RoleData roleData = new RoleData();

        // Matching ignores case, so "CREATE" also maps to createRole. Every info_type other than
        // create or enter, including unknown ones, is reported as levelUp.
        if(role.info_type.equalsIgnoreCase("create")){
            roleData.setScene_Id("createRole");
        }else if(role.info_type.equalsIgnoreCase("enter")){
            roleData.setScene_Id("enterServer");
        }else{
            roleData.setScene_Id("levelUp");
        }

        roleData.setRoleid(role.role_id);
        roleData.setRolename(role.role_name);
        roleData.setRolelevel(role.role_level +"");
        roleData.setZoneid(role.server_id);
        roleData.setZonename(role.server_name);
        // Numeric fields become strings by concatenation, as in onSDKPay. create_ts and update_ts
        // are passed in whatever unit BSDKInfo holds them.
        roleData.setBalance(role.currency +"");
        roleData.setVip(role.vip_level +"");
        roleData.setPartyname(role.party_name);
        roleData.setRolectime(role.create_ts +"");
        roleData.setRolelevelmtime(role.update_ts +"");
        // Reached only through the base onUpdateRole, and only when the logged-in uid matches
        // BSDKInfo.lastUid.
        KLSDK.getInstance().setExtData(this, roleData);
    }
    @Override
    protected void onSDKCreate(Bundle savedInstanceState) {
        // Runs at the end of the base onCreate, after init has been started or scheduled.
        KLSDK.getInstance().onCreate(this);
    }

    @Override
    protected void onSDKActivityResult(int requestCode, int resultCode, Intent data) {
        KLSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    protected void onSDKDestroy() {
        KLSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onSDKPause() {
        KLSDK.getInstance().onPause(this);
    }

    @Override
    protected void onSDKRestart() {
        KLSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onSDKStart() {
        KLSDK.getInstance().onStart(this);
    }

    @Override
    protected void onSDKResume() {
        KLSDK.getInstance().onResume(this);
    }

    @Override
    protected void onSDKStop() {
        KLSDK.getInstance().onStop(this);
    }

    @Override
    protected void onSDKNewIntent(Intent intent) {
        KLSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSDKConfigurationChanged(Configuration newConfig) {
        KLSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSDKRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        KLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSDKBackPressed(KeyEvent event) {
        // Forwards the back press to the SDK as a KEYCODE_BACK key-down. The base onBackPressed
        // always passes a null event.
        KLSDK.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, event);
    }
}
