/*
 * Stand-in for the QQ open SDK's entry point (sign-in and share, plain): login and the shares start
 * QQ's screen for a result; its answer, a JSON text under RESULT_KEY of the result Intent, is handed
 * to the listener. Token, expiry and openid are kept for the session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONObject;

/**
 * In this stub, login and both shares do not keep their listener, so an answer reaches only the
 * listener later passed to onActivityResultData or handleResultData, and onActivityResultData
 * ignores requestCode, which the QQ SDK checks before routing a result.
 */
public class Tencent {
    public static final String RESULT_KEY = "key_response";
    private final QQToken token;
    private long expiresAt;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.accessToken != null && token.openId != null && System.currentTimeMillis() < expiresAt;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public String getOpenId() {
        return token.openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(qq(Constants.ACTION_LOGIN).putExtra("scope", scope), Constants.REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(qq(Constants.ACTION_SHARE_QQ).putExtras(params), Constants.REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(qq(Constants.ACTION_SHARE_QZONE).putExtras(params), Constants.REQUEST_QZONE_SHARE);
    }

    private Intent qq(String action) {
        return new Intent(action).putExtra("appid", token.appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return handleResultData(resultCode == Activity.RESULT_OK ? data : null, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(RESULT_KEY);
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }
}
