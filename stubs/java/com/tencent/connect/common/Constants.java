/*
 * Stand-in for the QQ open SDK's constants: request codes of QQ's screens, their actions and the
 * keys of a sign-in answer.
 */
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 1101;
    public static final int REQUEST_APPBAR = 1102;
    public static final int REQUEST_QQ_SHARE = 1103;
    public static final int REQUEST_QZONE_SHARE = 1104;
    public static final int REQUEST_OLD_SHARE = 1105;
    public static final String ACTION_LOGIN = "com.tencent.qq.action.LOGIN";
    public static final String ACTION_SHARE_QQ = "com.tencent.qq.action.SHARE_QQ";
    public static final String ACTION_SHARE_QZONE = "com.tencent.qq.action.SHARE_QZONE";
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";
}
