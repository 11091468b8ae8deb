/*
 * Role and order data that the game sends as a JSON object whose keys are named as the fields.
 * MaqActivity builds one for each role report and each payment; AppActivity copies the fields into
 * the SDK's RoleData and PaymentInfo. lastUid is the uid of the login that role reports belong to.
 */
package com.calraria.mqcq;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BSDKInfo {
    public static String lastUid = "";

    public String info_type = "";
    public String role_id = "";
    public String role_name = "";
    public String server_id = "";
    public String server_name = "";
    public String party_name = "";
    public int role_level;
    public int vip_level;
    public int currency;
    public long create_ts;
    public long update_ts;

    // Read only for a payment.
    public int pay_money;
    public String cp_order = "";
    public String product_name = "";
    public String notice_arg = "";

    public static void reset(String uid) {
        lastUid = uid;
    }

    public void setInfo(String params, boolean pay) {
        try {
            JSONObject json = new JSONObject(params);
            info_type = json.optString("info_type", info_type);
            role_id = json.optString("role_id", role_id);
            role_name = json.optString("role_name", role_name);
            server_id = json.optString("server_id", server_id);
            server_name = json.optString("server_name", server_name);
            party_name = json.optString("party_name", party_name);
            role_level = json.optInt("role_level", role_level);
            vip_level = json.optInt("vip_level", vip_level);
            currency = json.optInt("currency", currency);
            create_ts = json.optLong("create_ts", create_ts);
            update_ts = json.optLong("update_ts", update_ts);
            if (pay) {
                pay_money = json.optInt("pay_money", pay_money);
                cp_order = json.optString("cp_order", cp_order);
                product_name = json.optString("product_name", product_name);
                notice_arg = json.optString("notice_arg", notice_arg);
            }
        } catch (JSONException e) {
            Log.e(MaqActivity.TAG, "bad info: " + params, e);
        }
    }
}
