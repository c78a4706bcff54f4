/*
 * Checks how WeChat and QQ answers reach the game. WeChat replies are built as SDK objects and
 * passed to fresh WXEntryActivity or WXPayEntryActivity screens, whose handling must finish the
 * screen and then record a script for the game, show a toast or start AppActivity. QQ replies are
 * fed back through receiveResult on the intents AppActivity started. Other tests check that
 * broadcasts from another app's context record no login or payment script, and that with WeChat
 * absent the WeChat calls only show toasts and payment starts nothing.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mirifen.qtl.wxapi.WXEntryActivity;
import com.mirifen.qtl.wxapi.WXPayEntryActivity;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C5, C6, B23, B24 and A3's WeChat part: WeChat's answers through its SDK, QQ's through its screens. */
@RunWith(RobolectricTestRunner.class)
public class WeChatQqTest {
    /**
     * Gives a fresh screen for each reply, since each handled reply finishes the screen it arrives
     * on.
     */
    private static WXEntryActivity entry() {
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    @Test
    public void loginAndShareAnswersReachTheGame() throws Exception {
        Game game = new Game();
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = BaseResp.ErrCode.ERR_OK;
        login.code = "081x";
        WXEntryActivity activity = entry();
        // A successful login must pass the code to checkCode with 'all' and close the screen; a
        // successful share calls callJsSharedSuccess with no arguments.
        activity.onResp(login);
        assertTrue(game.got("cc.vv.userMgr.checkCode('081x','all')"));
        assertTrue(activity.isFinishing());
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        entry().onResp(share);
        assertTrue(game.got("cc.vv.userMgr.callJsSharedSuccess()"));
    }

    @Test
    public void cancelAndDenialShowToasts() throws Exception {
        new Game();
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity activity = entry();
        // The same reply object is reused with a new error code on a fresh screen; cancel and
        // auth-denied each end in their own toast.
        activity.onResp(share);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        share.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry().onResp(share);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageFromWeChatOpensTheGameWithItsRoom() throws Exception {
        new Game();
        WXAppExtendObject extend = new WXAppExtendObject();
        // extInfo carries the room as text, and the screen relaunches AppActivity. The first
        // getWantRoom gives 556677 and the next gives 0, so the room is cleared once it is read.
        extend.extInfo = "556677";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(extend);
        WXEntryActivity activity = entry();
        activity.onReq(req);
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(556677, AppActivity.getWantRoom());
        assertEquals(0, AppActivity.getWantRoom());
    }

    @Test
    public void paymentAnswersGivePayResult() throws Exception {
        Game game = new Game();
        // Each row maps an SDK error code to the digit expected in payResult: OK to 1, user cancel
        // to 0 and a communication error to 2.
        int[][] answers = {{BaseResp.ErrCode.ERR_OK, 1}, {BaseResp.ErrCode.ERR_USER_CANCEL, 0}, {BaseResp.ErrCode.ERR_COMM, 2}};
        for (int[] answer : answers) {
            PayResp pay = new PayResp();
            pay.errCode = answer[0];
            WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            activity.onResp(pay);
            assertTrue(activity.isFinishing());
            assertTrue(game.got("cc.vv.userMgr.payResult('" + answer[1] + "')"));
        }
    }

    @Test
    public void otherAppsCannotFakeLoginCodesOrPayResults() throws Exception {
        new Game();
        // Broadcasts from another app's context with these action strings, one of them carrying a
        // CODE extra, must record no payResult or checkCode script within the 200 ms pause.
        Context other = Game.otherApp();
        other.sendBroadcast(new Intent("100001"));
        other.sendBroadcast(new Intent("YOUR_WX_APP_ID").putExtra("CODE", "fake"));
        Game.waitFor(() -> false, 200);
        assertTrue(Game.scripts.stream().noneMatch(s -> s.contains("payResult") || s.contains("checkCode")));
    }

    @Test
    public void withoutWeChatEveryWeChatCallSaysSo() throws Exception {
        Game game = new Game();
        // WeChat is reported as not installed, so the login, image, web and program calls each
        // show a toast: four in all, the last with the not-installed text. The pay call then must
        // start no activity.
        assertFalse(AppActivity.isWXInstall());
        AppActivity.callNativeWXLogin(1);
        AppActivity.callNativeShareWXImage("/none.png", 0);
        AppActivity.callNativeShareWXWeb("{}", 1);
        AppActivity.callNativeShareWXProgram("{}");
        Game.waitFor(() -> false, 100);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
        AppActivity.callNativeWXPay("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void qqLoginAndShareGoThroughQqScreens() throws Exception {
        Game game = new Game();
        // The first QQ login starts the login screen for a result; once its token answer is
        // received, a second login starts no screen.
        AppActivity.callNativeQQLogin(1);
        Intent login = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals(Constants.ACTION_LOGIN, login.getAction());
        shadowOf(game.activity).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.RESULT_KEY, "{\"access_token\":\"t0\",\"expires_in\":\"7776000\",\"openid\":\"o1\"}"));
        AppActivity.callNativeQQLogin(1);
        assertNull(shadowOf(game.activity).getNextStartedActivityForResult());

        // After a short pause, the share screen's intent must carry the QQ share action and the
        // title from the JSON; a ret 0 answer counts as a shared success.
        AppActivity.callNativeShareQQ(3, 1, "{\"title\":\"来玩\",\"description\":\"d\",\"url\":\"http://x/y\",\"image\":\"http://x/i.png\"}");
        Game.waitFor(() -> false, 100);
        Intent share = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals(Constants.ACTION_SHARE_QQ, share.getAction());
        assertEquals("来玩", share.getStringExtra(QQShare.SHARE_TO_QQ_TITLE));
        shadowOf(game.activity).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra(Tencent.RESULT_KEY, "{\"ret\":0}"));
        assertTrue(game.got("cc.vv.userMgr.callJsSharedSuccess()"));

        File image = File.createTempFile("share", ".png");
        Files.copy(new File("src/main/res/mipmap-mdpi/ic_launcher.png").toPath(), image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // A local image path with these arguments must open the QZone share as an image type, with
        // the path as the first local URL.
        AppActivity.callNativeShareQQ(2, 2, "{\"image\":\"" + image.getPath() + "\"}");
        Game.waitFor(() -> false, 100);
        Intent zone = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals(Constants.ACTION_SHARE_QZONE, zone.getAction());
        assertEquals(QQShare.SHARE_TO_QQ_TYPE_IMAGE, zone.getIntExtra(QQShare.SHARE_TO_QQ_KEY_TYPE, 0));
        assertEquals(image.getPath(), zone.getStringArrayListExtra(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL).get(0));
    }
}
