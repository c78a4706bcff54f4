/*
 * Robolectric tests of the club screens, run against the local game server that Game starts. They
 * cover the club card's game records, the member grid with the owner's delete, and the item
 * picker, which answers either the game or the calling activity. open builds a screen from an
 * intent, and row binds one list position through the adapter as the RecyclerView would, so tests
 * can read row views without a layout pass. Every check waits with Game.waitFor, because the lists
 * fill only after the server's answers reach the main looper.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mirifen.qtl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** C1-C3: the club screens against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClubScreensTest {
    /**
     * setClass points the given extras at the screen, and setup drives it through create, start
     * and resume before returning it.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Binds the row as the list does and returns its view. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is made for the position's own view type, so lists with mixed row types bind
        // the right layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Fails with a cast error if the id is not a TextView in that row.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void clubCardPagesThroughTheGameRecords() throws Exception {
        new Game();
        // USERID is static and shared across tests, so each test sets it before opening a screen.
        AppActivity.USERID = 1001;
        final ClubCardActivity card = open(ClubCardActivity.class, new Intent().putExtra("id", "1").putExtra("masterid", 1001));
        // The first page holds three records, and last keeps the paging cursor the server
        // returned, here "11".
        assertTrue(Game.waitFor(() -> card.members.size() == 3));
        assertEquals("11", card.last);
        RecyclerView list = card.findViewById(R.id.swipe_target);
        // Row 0 shows the room number with its label, each seat's name and score, and the cost.
        // Row 2 has an empty third name, so a record with fewer players leaves the later seats
        // blank.
        assertEquals("房间号:100231", text(list, 0, R.id.room));
        assertEquals("小李", text(list, 0, R.id.n2));
        assertEquals("-5", text(list, 0, R.id.s4));
        assertEquals("消耗:4", text(list, 0, R.id.Score));
        assertEquals("", text(list, 2, R.id.n3));
        ((SwipeToLoadLayout) card.findViewById(R.id.loadMore)).setLoadingMore(true);
        // Loading more appends two records to the three, and the fifth comes from the second page.
        assertTrue(Game.waitFor(() -> card.members.size() == 5));
        assertEquals("房间号:100235", card.members.get(4).room);
        ((SwipeToLoadLayout) card.findViewById(R.id.loadMore)).setRefreshing(true);
        // Refresh waits for the progress dialog to close, then expects only the first page again,
        // so a refresh replaces the list rather than appending to it.
        assertTrue(Game.waitFor(() -> Uploader.progressDialog == null));
        assertEquals(3, card.members.size());
        // onBackClick takes the clicked view, but it works with null.
        card.onBackClick(null);
        assertTrue(card.isFinishing());
    }

    @Test
    public void membersPageRefreshAndTheOwnerDeletes() throws Exception {
        new Game();
        AppActivity.USERID = 1001;
        // Here USERID 1001 differs from masterid 1002, and later the test expects rows without a
        // click listener.
        final MembersActivity members = open(MembersActivity.class, new Intent().putExtra("id", "1").putExtra("masterid", 1002));
        assertTrue(Game.waitFor(() -> members.members.size() == 5));
        RecyclerView list = members.findViewById(R.id.swipe_target);
        // The members list is a five-column grid, and the first page of five fills exactly one row
        // of it.
        assertEquals(5, ((android.support.v7.widget.GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("5", members.last);
        row(list, 0);
        ((SwipeToLoadLayout) members.findViewById(R.id.loadMore)).setLoadingMore(true);
        // Paging moves last from "5" to "7", and refresh brings both the list and last back to the
        // first page.
        assertTrue(Game.waitFor(() -> members.members.size() == 7 && "7".equals(members.last)));
        ((SwipeToLoadLayout) members.findViewById(R.id.loadMore)).setRefreshing(true);
        assertTrue(Game.waitFor(() -> members.members.size() == 5 && "5".equals(members.last)));
        assertFalse(row(list, 1).hasOnClickListeners());
        // An id the server does not know. The test only waits for the progress dialog to go away,
        // so the screen must close its waiting dialog on a failed load too.
        open(MembersActivity.class, new Intent().putExtra("id", "x"));
        assertTrue(Game.waitFor(() -> Uploader.progressDialog == null));

        AppActivity.USERID = 1002;
        // When USERID equals masterid, row 0 is still not clickable, while a click on row 2 opens
        // a confirmation that names that member.
        final MembersActivity owner = open(MembersActivity.class, new Intent().putExtra("id", "2").putExtra("masterid", 1002));
        assertTrue(Game.waitFor(() -> owner.members.size() == 3));
        list = owner.findViewById(R.id.swipe_target);
        assertFalse(row(list, 0).hasOnClickListeners());
        row(list, 2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除成员：【小陈】", shadowOf(confirm).getMessage().toString());
        // Confirming removes the member from the list and shows a toast.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Game.waitFor(() -> owner.members.size() == 2));
        assertEquals("已删除成员", ShadowToast.getTextOfLatestToast());

        // Member is an inner class, so it needs the activity to build it. A hand-made member 1008
        // is refused by the server, the toast says so, and the list keeps its two members.
        MembersActivity.Member gone = owner.new Member();
        gone.userid = "1008";
        owner.memberAdapter.deleteMember(gone);
        assertTrue(Game.waitFor(() -> "该成员不可删除".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, owner.members.size());
    }

    @Test
    public void itemSelectGivesThePickToTheGameOrTheCaller() throws Exception {
        Game game = new Game();
        AppActivity.USERID = 1003;
        // op 0 lists clubs. The pick is handed to the op_call script as a JSON string with id and
        // des, then the game is told the native screen closed, and the picker finishes.
        final ItemSelectActivity clubs = open(ItemSelectActivity.class, new Intent().putExtra("op", 0).putExtra("op_call", "cc.pick"));
        assertTrue(Game.waitFor(() -> clubs.itemAdapter.getItemCount() == 1));
        RecyclerView list = clubs.findViewById(R.id.recyclerView);
        assertEquals("快乐亲友圈", text(list, 0, R.id.name));
        row(list, 0).performClick();
        assertTrue(game.got("cc.pick('{\"id\":\"1\",\"des\":\"快乐亲友圈\"}')"));
        assertTrue(game.got("cc.vv.userMgr.callJsBackFromNative()"));
        assertTrue(clubs.isFinishing());

        // op 1 with op_val lists people. Without op_call, the pick goes back to the calling
        // activity as the extras id, des and icon.
        final ItemSelectActivity people = open(ItemSelectActivity.class, new Intent().putExtra("op", 1).putExtra("op_val", 2));
        assertTrue(Game.waitFor(() -> people.itemAdapter.getItemCount() >= 2));
        list = people.findViewById(R.id.recyclerView);
        row(list, 1).performClick();
        Intent result = shadowOf(people).getResultIntent();
        assertEquals("1001", result.getStringExtra("id"));
        assertEquals("老王", result.getStringExtra("des"));
        // The icon is the server's file path joined to the base address in R.string.sk.
        assertEquals(people.getString(R.string.sk) + "/files/avatar.png", result.getStringExtra("icon"));
        assertTrue(people.isFinishing());
        // op 5 is only checked for closing its waiting dialog.
        open(ItemSelectActivity.class, new Intent().putExtra("op", 5));
        assertTrue(Game.waitFor(() -> Uploader.progressDialog == null));
    }
}
