/*
 * Renders GameInviteMessageContent items in the chat list. newView inflates the invite layout and
 * caches its title TextView in a ViewHolder stored as the view tag. bindView fills that TextView
 * with the message content. The conversation list shows a fixed summary string, and tapping an
 * item broadcasts a "joinGame" intent with the room number as the int extra "id".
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

@ProviderTag(messageContent = GameInviteMessageContent.class)
public class GameMessageProvider extends IContainerItemProvider.MessageProvider<GameInviteMessageContent>{

    @Override
    public Spannable getContentSummary(GameInviteMessageContent gameInviteMessageContent) {
        return new SpannableString("[游戏邀请]");
    }

    @Override
    public void onItemClick(View view, int i, GameInviteMessageContent gameInviteMessageContent, UIMessage uiMessage) {
        // The room goes out as an int, so receivers must read "id" as an int extra.
        view.getContext().sendBroadcast(new Intent("joinGame").putExtra("id",gameInviteMessageContent.getRoom()));
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_game_invite, null);
        ViewHolder holder = new ViewHolder();
        // The title id comes from the imkit library's R, so item_msg_game_invite must contain a
        // view with that id or the holder gets null.
        holder.message = view.findViewById(io.rong.imkit.R.id.title);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, GameInviteMessageContent gameInviteMessageContent, UIMessage uiMessage) {
        // Relies on the holder set in newView; recycled views keep their tag, so only the text is
        // rebound.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.message.setText(gameInviteMessageContent.getContent());
    }
    class ViewHolder {
        TextView message;
    }
}
