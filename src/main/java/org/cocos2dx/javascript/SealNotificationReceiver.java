/*
 * Receives push broadcasts and, only for the clicked-message action, opens the chat for the
 * message's target id through AppActivity.callNativeStartConversation. The name and count passed
 * come from MApplication.groupMap when it holds that id; otherwise a fixed default label and 1 are
 * used. The two onNotificationMessage methods only log the sender name and return false, and
 * onReceive does not call them.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends BroadcastReceiver {

    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        Log.e("融云", pushNotificationMessage.getSenderName());
        return false;
    }

    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        Log.e("Clicked", pushNotificationMessage.getSenderName());
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println(intent.getAction());
        switch (intent.getAction()) {
            case "io.rong.push.intent.MESSAGE_CLICKED":
                try {
                    // Any exception in this block, such as a missing or malformed extra, is caught
                    // and printed, so the broadcast ends without opening a chat.
                    PushNotificationMessage message = intent.getParcelableExtra("message");
                    System.out.println();
                    String name = "亲友圈";
                    int num=1;
                    // The null check and the key check both run before either lookup, so an
                    // unknown target keeps both defaults.
                    if(MApplication.groupMap!=null&&MApplication.groupMap.containsKey(message.getTargetId())){
                        name=MApplication.groupMap.get(message.getTargetId()).name;
                        num=MApplication.groupMap.get(message.getTargetId()).num;
                    }
                    AppActivity.callNativeStartConversation(message.getTargetId(),name,num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }
}
