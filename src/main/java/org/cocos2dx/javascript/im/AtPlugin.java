/*
 * Adds an @ mention entry to the chat input extension, with a drawable icon and a fixed title. A
 * click starts ItemSelectActivity to pick a member of the club held in AppActivity.chatClub. The
 * pick comes back through onActivityResult, which marks the chosen id as mentioned in the group
 * conversation whose target is chatClub.
 */
package org.cocos2dx.javascript.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.mirifen.qtl.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ConversationActivity;
import org.cocos2dx.javascript.ItemSelectActivity;

public class AtPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.ic_at);

    }

    @Override
    public String obtainTitle(Context context) {
        return "提醒@";
    }

    @Override

    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The cast needs the host fragment to sit in a ConversationActivity; the result is
        // delivered to that activity under request code 0.
        ConversationActivity activity= (ConversationActivity) currentFragment.getActivity();
        // Requests the member list of the club in AppActivity.chatClub, passing an empty callback
        // value.
        activity.startActivityForResult(new Intent(currentFragment.getActivity(), ItemSelectActivity.class).putExtra(ItemSelectActivity.KEY_API, ItemSelectActivity.API_TYPE_MEMBER_CLUB).putExtra(ItemSelectActivity.VALUE_API, Integer.valueOf(AppActivity.chatClub)).putExtra(ItemSelectActivity.CALLBACK_API, ""), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick gives no result intent; a pick carries "id", "des" and "icon".
        if (data == null) {
            return;
        }
        TextMessage.obtain("@"+data.getStringExtra("des"));

        new UserInfo(data.getStringExtra("id"),data.getStringExtra("des"),Uri.parse(data.getStringExtra("icon")));
        // Only the picked id reaches the mention manager, under the GROUP type with chatClub as
        // the target.
        RongMentionManager.getInstance().mentionMember(Conversation.ConversationType.GROUP,AppActivity.chatClub,data.getStringExtra("id"));
    }
}
