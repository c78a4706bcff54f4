/*
 * Robolectric tests of the IM side. They cover the game's custom message contents (parcel and JSON
 * round trips, malformed payloads), their bubble providers, the at-mention plug-in, the
 * conversation screen and the push-notification click. show plays the kit's part: it decodes a
 * payload by its tag and binds it with the provider registered for that content. conversation
 * opens the chat screen with the exact intent that callNativeStartConversation starts from a fresh
 * Game. The game field keeps that Game so tests can check the scripts it received.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mirifen.qtl.R;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

import org.cocos2dx.javascript.im.AtPlugin;
import org.cocos2dx.javascript.im.GameInviteMessageContent;
import org.cocos2dx.javascript.im.GameInviteMessageContentV2;
import org.cocos2dx.javascript.im.GameResultMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C4, D1-D6, B27: the IM kit's messages, plug-ins and the conversation screen. */
@RunWith(RobolectricTestRunner.class)
public class ImTest {
    /**
     * Set by conversation or by the test itself, and read through got.
     */
    private Game game;

    /** The kit's part: decodes a payload by its tag, draws it with the registered provider. */
    @SuppressWarnings("unchecked")
    private static View show(Activity host, String tag, byte[] payload) throws Exception {
        // Decoding by tag and looking up the provider from the content work only if
        // MApplication.onCreate registered both.
        MessageContent content = RongIM.decode(tag, payload);
        IContainerItemProvider.MessageProvider<MessageContent> provider = (IContainerItemProvider.MessageProvider<MessageContent>) RongIM.getMessageTemplate(content);
        View view = provider.newView(host, null);
        provider.bindView(view, 0, new UIMessage(content));
        // The provider is stored in the view's tag, so a test can reach it after show returns.
        view.setTag(R.id.msg, provider);
        return view;
    }

    private ConversationActivity conversation(String club, String name, int num) throws Exception {
        game = new Game();
        // The club id, name and member count go to the game call, and the intent it starts is then
        // used to build the screen.
        AppActivity.callNativeStartConversation(club, name, num);
        Intent started = shadowOf(game.activity).getNextStartedActivity();
        return Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
    }

    @Test
    public void invitesRoundTripAndAreRegistered() throws Exception {
        // Writing to a parcel and reading back from position 0 must keep every field; des and room
        // are spot-checked.
        GameInviteMessageContentV2 v2 = new GameInviteMessageContentV2(123456, "来玩", "http://a/b.png", "老王", "四人");
        Parcel parcel = Parcel.obtain();
        v2.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GameInviteMessageContentV2 back = GameInviteMessageContentV2.CREATOR.createFromParcel(parcel);
        assertEquals("四人", back.getDes());
        assertEquals(123456, back.getRoom());
        // Encoding and then decoding by the "app:GameInviteV2" tag must keep name and content as
        // well.
        GameInviteMessageContentV2 decoded = (GameInviteMessageContentV2) RongIM.decode("app:GameInviteV2", v2.encode());
        assertEquals("老王", decoded.getName());
        assertEquals("来玩", decoded.getContent());
        // A null avatar comes back from encode and decode as an empty string.
        GameInviteMessageContent v1 = (GameInviteMessageContent) RongIM.decode("app:GameInvite", new GameInviteMessageContent(7, "c", null, "n").encode());
        assertEquals(7, v1.getRoom());
        assertEquals("", v1.getAvatar());
    }

    @Test
    public void malformedPayloadsKeepDefaults() throws Exception {
        // Truncated JSON leaves every field at its default: room 0 and content null.
        GameInviteMessageContent invite = new GameInviteMessageContent("{\"room\":5".getBytes("UTF-8"));
        assertEquals(0, invite.getRoom());
        assertNull(invite.getContent());
        // Unparseable bytes give a null end info, while valid JSON without that field gives an
        // empty string.
        assertNull(new GameResultMessage("not json".getBytes("UTF-8")).getEndInfo());
        assertEquals("", new GameResultMessage("{}".getBytes("UTF-8")).getEndInfo());
    }

    @Test
    public void inviteBubbleTapJoinsTheRoom() throws Exception {
        ConversationActivity chat = conversation("12", "快乐亲友圈", 7);
        View bubble = show(chat, "app:GameInvite", new GameInviteMessageContent(778899, "一起来打牌", "", "老王").encode());
        assertEquals("一起来打牌", ((TextView) bubble.findViewById(R.id.title)).getText().toString());
        IContainerItemProvider.MessageProvider<GameInviteMessageContent> provider = (IContainerItemProvider.MessageProvider<GameInviteMessageContent>) bubble.getTag(R.id.msg);
        assertEquals("[游戏邀请]", provider.getContentSummary(null).toString());
        // A join broadcast with id 0 and one sent from another app must both be ignored, so the
        // chat is still open after 200 ms of looper time.
        chat.sendBroadcast(new Intent(ConversationActivity.ACTION_JOIN_GAME).putExtra("id", 0));
        Game.otherApp().sendBroadcast(new Intent(ConversationActivity.ACTION_JOIN_GAME).putExtra("id", 5));
        Game.waitFor(() -> false, 200);
        assertFalse(chat.isFinishing());
        // Tapping an invite tells the game to join its room, with the room number as a quoted
        // string, and closes the chat.
        provider.onItemClick(bubble, 0, new UIMessage(RongIM.decode("app:GameInvite", new GameInviteMessageContent(778899, "", "", "").encode())));
        assertTrue(game.got("cc.vv.userMgr.callJsJoinRoom('778899')"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void resultCardShowsSeatsAndDetail() throws Exception {
        ConversationActivity chat = conversation("12", "快乐亲友圈", 7);
        // Five seats: the first has userid, ip and detail, and the rest are partly empty. This
        // checks how missing fields and a fifth seat are drawn.
        String info = "{\"room\":\"100231\",\"wanfa\":\"四人场\",\"seats\":[{\"name\":\"老王\",\"userid\":\"1001\",\"score\":12,\"ip\":\"::ffff:10.0.0.8\",\"detail\":\"自摸\"},"
                + "{\"name\":\"小李\",\"score\":-12},{\"name\":\"c\"},{\"name\":\"d\"},{\"name\":\"e\"}]}";
        View card = show(chat, "app:GameResult", new GameResultMessage(info).encode());
        // The title puts the room number before its label, and seat 2's negative score keeps its
        // sign.
        assertEquals("对局结束：100231(房号)", ((TextView) card.findViewById(R.id.room)).getText().toString());
        assertEquals("-12", ((TextView) card.findViewById(R.id.score2)).getText().toString());
        assertEquals("d", ((TextView) card.findViewById(R.id.name4)).getText().toString());
        // With two seats, box 2 shows and box 3 is hidden, so unused seats take no space.
        View two = show(chat, "app:GameResult", new GameResultMessage("{\"room\":\"1\",\"seats\":[{\"name\":\"a\"},{\"name\":\"b\"}]}").encode());
        assertEquals(View.VISIBLE, two.findViewById(R.id.box2).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.box3).getVisibility());
        card.findViewById(R.id.box1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("IP : 10.0.0.8", ((TextView) sheet.findViewById(R.id.ip)).getText().toString());
        assertEquals("自摸", ((TextView) sheet.findViewById(R.id.hupai)).getText().toString());
        assertEquals("1001", ((TextView) sheet.findViewById(R.id.userid)).getText().toString());
        assertEquals("四人场", ((TextView) sheet.findViewById(R.id.wanfa)).getText().toString());
    }

    @Test
    public void atPluginReplacesTheFilePluginAndMentionsThePick() throws Exception {
        ConversationActivity chat = conversation("12", "快乐亲友圈", 7);
        List<DefaultExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
        // Only the app's own extension module is left, and its group plug-ins include no file
        // plug-in.
        assertEquals(1, modules.size());
        List<IPluginModule> plugins = modules.get(0).getPluginModules(Conversation.ConversationType.GROUP);
        assertFalse(plugins.stream().anyMatch(p -> p instanceof FilePlugin));
        IPluginModule at = plugins.stream().filter(p -> p instanceof AtPlugin).findFirst().get();
        assertEquals("提醒@", at.obtainTitle(chat));
        assertTrue(at.obtainDrawable(chat) != null);
        // The plug-in is given a fragment attached to the chat, and the picker it opens is read
        // from the chat's started activities.
        Fragment input = new Fragment();
        chat.getSupportFragmentManager().beginTransaction().add(input, "input").commitNow();
        at.onClick(input, null);
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ItemSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The club id 12 goes to the picker as op_val.
        assertEquals(12, picker.getIntExtra("op_val", 0));
        // Both answers carry result code 0, since RESULT_CANCELED is 0. The first has no data and
        // must add nothing. The second carries id, des and icon, and its id becomes the first
        // mention in group 12.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_CANCELED, null);
        shadowOf(chat).receiveResult(picker, 0, new Intent().putExtra("id", "1003").putExtra("des", "阿明").putExtra("icon", "http://a/c.png"));
        assertEquals("1003", RongMentionManager.getInstance().getMentions(Conversation.ConversationType.GROUP, "12").get(0));
    }

    @Test
    public void conversationScreenHandsBackToTheGame() throws Exception {
        ConversationActivity chat = conversation("12", "快乐亲友圈", 7);
        // The title is the club name with the member count in parentheses.
        assertEquals("快乐亲友圈(7)", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        // The friends button sends the game to that club, tells it the native screen closed and
        // starts AppActivity.
        chat.findViewById(R.id.friends).performClick();
        assertTrue(game.got("cc.vv.userMgr.callJsJumpToClub('12')"));
        assertTrue(game.got("cc.vv.userMgr.callJsBackFromNative()"));
        assertEquals(AppActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat = conversation("12", "快乐亲友圈", 7);
        // The button runs callJsRoom with the club id quoted.
        chat.findViewById(R.id.btn).performClick();
        assertTrue(game.got("cc.vv.userMgr.callJsRoom('12')"));
        chat = conversation("12", "快乐亲友圈", 7);
        // The icon only closes the chat.
        chat.findViewById(R.id.icon).performClick();
        assertTrue(chat.isFinishing());
        // With no title set, the screen falls back to its default text.
        AppActivity.conversationTitle = null;
        assertEquals("聊天", ((TextView) Robolectric.buildActivity(ConversationActivity.class).setup().get().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void notificationClickOpensTheGroup() throws Exception {
        game = new Game();
        MApplication.Group group = new MApplication.Group();
        group.name = "周末牌局";
        group.num = 3;
        // A group id present in groupMap gives its name and count as the title. The click
        // broadcast is limited to this package.
        MApplication.groupMap.put("34", group);
        Intent click = new Intent("io.rong.push.intent.MESSAGE_CLICKED").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(click.putExtra("message", new PushNotificationMessage("34", "小李")));
        // 200 ms of looper time lets the receiver run and start the chat.
        Game.waitFor(() -> false, 200);
        assertEquals(ConversationActivity.class.getName(), shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("周末牌局(3)", AppActivity.conversationTitle);
        assertEquals("34", AppActivity.chatClub);
        // An id missing from groupMap gives the default name with a count of 1.
        RuntimeEnvironment.getApplication().sendBroadcast(click.putExtra("message", new PushNotificationMessage("56", "小李")));
        Game.waitFor(() -> false, 200);
        assertEquals("亲友圈(1)", AppActivity.conversationTitle);
    }
}
