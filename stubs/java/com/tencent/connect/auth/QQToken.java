/*
 * Stand-in for the QQ open SDK's session token: app id, access token and openid.
 */
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String accessToken;
    public String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
