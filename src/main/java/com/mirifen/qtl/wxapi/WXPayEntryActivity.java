/*
 * Receives WeChat's answer to a payment: set up as WXEntryActivity, the SDK hands the answer to
 * onResp, which turns errCode into the broadcast AppActivity tells the game of ("100001" paid,
 * "100000" cancelled, "100002" failed), then closes.
 */
package com.mirifen.qtl.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXPayEntryActivity extends WXEntryActivity {
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String action = "100002";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                action = "100001";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                action = "100000";
            }
            sendBroadcast(new Intent(action));
        }
        finish();
    }
}
