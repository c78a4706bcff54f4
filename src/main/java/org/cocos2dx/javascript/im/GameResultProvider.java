/*
 * Renders GameResultMessage items as a result card with the room, wanfa and up to four seats.
 * newView inflates the layout once and caches the room and wanfa views plus four per-seat box,
 * avatar, score and name views in a ViewHolder. bindView parses the message's JSON again on every
 * bind and fills seats in order, hiding any slot without a seat. Tapping a seat box calls
 * showDetail, which opens a bottom sheet with that seat's score, name, user id, avatar, detail
 * text and IP.
 */
package org.cocos2dx.javascript.im;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirifen.qtl.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.cocos2dx.javascript.GlideRoundTransform;

@ProviderTag(messageContent = GameResultMessage.class)
public class GameResultProvider extends IContainerItemProvider.MessageProvider<GameResultMessage> {

    @Override
    public Spannable getContentSummary(GameResultMessage gameResultMessage) {
        return new SpannableString("[游戏结果]");
    }

    /**
     * Taps on the card itself do nothing; only the per-seat boxes set in bindView respond.
     */
    @Override
    public void onItemClick(View view, int i, GameResultMessage gameResultMessage, UIMessage uiMessage) {
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflates with the parent but does not attach it, so the layout's own parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_result, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.room = view.findViewById(R.id.room);
        holder.wanfa = view.findViewById(R.id.wanfa);
        // Slot indexes 0 to 3 map to the views ending in 1 to 4 in item_game_result.
        holder.avatar[0] = view.findViewById(R.id.avatar1);
        holder.avatar[1] = view.findViewById(R.id.avatar2);
        holder.avatar[2] = view.findViewById(R.id.avatar3);
        holder.avatar[3] = view.findViewById(R.id.avatar4);
        holder.score[0] = view.findViewById(R.id.score1);
        holder.score[1] = view.findViewById(R.id.score2);
        holder.score[2] = view.findViewById(R.id.score3);
        holder.score[3] = view.findViewById(R.id.score4);
        holder.name[0] = view.findViewById(R.id.name1);
        holder.name[1] = view.findViewById(R.id.name2);
        holder.name[2] = view.findViewById(R.id.name3);
        holder.name[3] = view.findViewById(R.id.name4);
        holder.box[0] = view.findViewById(R.id.box1);
        holder.box[1] = view.findViewById(R.id.box2);
        holder.box[2] = view.findViewById(R.id.box3);
        holder.box[3] = view.findViewById(R.id.box4);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, GameResultMessage gameResultMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The JSON is parsed on every bind, so the card always reflects the message's current
        // endInfo string.
        final GameResultMessage.EndInfo endInfo = gameResultMessage.getParseEndInfo();
        // getParseEndInfo always returns an object, so this branch always runs; a failed parse
        // shows empty text and hides all four seats.
        if (endInfo != null) {
            holder.room.setText("对局结束：" + endInfo.roomId + "(房号)");
            holder.wanfa.setText(endInfo.wanfa);
            for (int i1 = 0; i1 < 4; i1++) {
                // Only the first four seats appear. With three seats, slots 0 to 2 are filled and
                // slot 3 is hidden.
                if (endInfo.seats.size() > i1) {
                    final GameResultMessage.Seat seat = endInfo.seats.get(i1);
                    // The listener is replaced on each bind, so a recycled view opens the current
                    // message's seat and not one from an earlier bind.
                    holder.box[i1].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDetail(view, endInfo, seat);
                        }
                    });
                    holder.box[i1].setVisibility(View.VISIBLE);
                    // Loads the avatar asynchronously into the cached ImageView with the
                    // GlideRoundTransform applied.
                    Glide.with(view.getContext()).load(seat.avatar).transform(new GlideRoundTransform(view.getContext(), 3)).into(holder.avatar[i1]);
                    holder.score[i1].setText(seat.score + "");
                    holder.name[i1].setText(seat.name);
                } else {
                    // Hiding is needed because a recycled view may still show a seat from an
                    // earlier message.
                    holder.box[i1].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds a new bottom sheet on every tap. The views are looked up only after setContentView,
     * because the dialog has no result_detail views before it.
     */
    public void showDetail(View view, GameResultMessage.EndInfo end, GameResultMessage.Seat seat) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(view.getContext());
        bottomSheetDialog.setContentView(R.layout.result_detail);
        TextView score = bottomSheetDialog.findViewById(R.id.score);
        score.setText("" + seat.score);
        TextView wanfa = bottomSheetDialog.findViewById(R.id.wanfa);
        wanfa.setText(end.wanfa);
        TextView username = bottomSheetDialog.findViewById(R.id.username);
        TextView userid = bottomSheetDialog.findViewById(R.id.userid);
        username.setText(seat.name);
        userid.setText(seat.userid);
        Glide.with(view.getContext()).load(seat.avatar).into((ImageView) bottomSheetDialog.findViewById(R.id.avatar));
        TextView hupai = bottomSheetDialog.findViewById(R.id.hupai);
        hupai.setText("" + seat.detail);
        TextView ip = bottomSheetDialog.findViewById(R.id.ip);
        ip.setText("IP : " + seat.ip);
        bottomSheetDialog.show();
    }

    /**
     * The arrays hold four entries each, matching the four seat slots filled in newView and the
     * four-pass loop in bindView.
     */
    class ViewHolder {
        TextView room;
        TextView wanfa;
        LinearLayout[] box = new LinearLayout[4];
        TextView[] score = new TextView[4];
        TextView[] name = new TextView[4];
        ImageView[] avatar = new ImageView[4];
    }
}
