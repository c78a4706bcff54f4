/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent pass each incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. A launch request from WeChat opens
 * AppActivity and hands the message's extInfo to AppActivity.joinRoom. A successful response
 * becomes a broadcast: the login code under action APPID, or the share result under SHAREGAME.
 * Cancel and denial show a toast. Both paths close this activity afterwards.
 */
package com.mirifen.qtl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.AppActivity;
import org.jetbrains.annotations.Nullable;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Used both to register with the SDK and as the broadcast action that carries the login code.
     */
    public static final String APPID = "YOUR_WX_APP_ID";
    public static final String SHAREGAME = "shareGame";
    public static final String JOINROOM = "joinRoom";

    /**
     * 微信分享的类型
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享
    Activity activity;

    IWXAPI iwxapi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, APPID, true);
        iwxapi.registerApp(APPID);
        iwxapi.handleIntent(getIntent(), this);
        activity = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the latest intent when the activity is reused.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        System.out.println("#########:" + req.transaction);
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                onLauncherByWX((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    private void onLauncherByWX(ShowMessageFromWX.Req req) {
        WXMediaMessage message = req.message;
        // The cast expects the message to carry app extension data; its extInfo is the string
        // given to joinRoom.
        WXAppExtendObject extendObject = (WXAppExtendObject) message.mediaObject;

        Intent intent = new Intent(this, AppActivity.class);
        // AppActivity is started before joinRoom is called, and this activity then finishes so it
        // leaves no screen behind.
        startActivity(intent);

        AppActivity.joinRoom(extendObject.extInfo);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("#########:" + resp.errCode);
        try {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The response type is matched against the local values 1 for login and 2 for
                    // share; any other type sends nothing.
                    switch (resp.getType()) {
                        case RETURN_MSG_TYPE_LOGIN:
                            //登录回调
                            String code = ((SendAuth.Resp) resp).code;
                            sendBroadcast(new Intent(APPID).putExtra("CODE", code));
                            //广播登录api中验证
                            break;
                        case RETURN_MSG_TYPE_SHARE:
                            //分享回调
                            sendBroadcast(new Intent(SHAREGAME));
                            break;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消
                    Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //分享失败
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every handled response, including error codes and caught exceptions, so the
        // activity closes after each callback.
        onBackPressed();
    }
}
