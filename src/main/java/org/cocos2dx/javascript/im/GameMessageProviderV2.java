/*
 * Renders GameInviteMessageContentV2 items in the chat list, using the same layout and behaviour
 * as the first invite provider. newView inflates the invite layout and caches the title TextView
 * in a ViewHolder tag. bindView shows only the content text, so des, name and avatar are not
 * displayed. Tapping broadcasts a "joinGame" intent with the room as the int extra "id".
 */
package org.cocos2dx.javascript.im;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirifen.qtl.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = GameInviteMessageContentV2.class)
public class GameMessageProviderV2 extends IContainerItemProvider.MessageProvider<GameInviteMessageContentV2>{

    @Override
    public Spannable getContentSummary(GameInviteMessageContentV2 gameInviteMessageContent) {
        return new SpannableString("[游戏邀请]");
    }

    @Override
    public void onItemClick(View view, int i, GameInviteMessageContentV2 gameInviteMessageContent, UIMessage uiMessage) {
        // The broadcast is the same as the first invite type's, so one "joinGame" receiver serves
        // both message versions.
        view.getContext().sendBroadcast(new Intent("joinGame").putExtra("id",gameInviteMessageContent.getRoom()));
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_game_invite, null);
        ViewHolder holder = new ViewHolder();
        // The title view id comes from the imkit library's R, which item_msg_game_invite must
        // contain.
        holder.message = view.findViewById(io.rong.imkit.R.id.title);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, GameInviteMessageContentV2 gameInviteMessageContent, UIMessage uiMessage) {
        // Uses the holder set in newView and rebinds only the content text on recycled views.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.message.setText(gameInviteMessageContent.getContent());
    }
    class ViewHolder {
        TextView message;
    }
}
