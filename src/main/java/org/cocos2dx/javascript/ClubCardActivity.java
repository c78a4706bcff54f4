/*
 * Shows a club's consumption records as a scrolling list that is fetched page by page from the
 * server. onCreate attaches MemberAdapter to the RecyclerView and sends both pull-to-refresh and
 * load-more to members(). members() posts userid, clubid and the cursor last on a worker thread.
 * It turns each keyed group in the response into a Record of Seats. It then goes back to the UI
 * thread, even after a failure, to append them to the members list, redraw the adapter and stop
 * the swipe indicators. A pull-to-refresh empties the list and resets the cursor first.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.mirifen.qtl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubCardActivity extends Activity {
    private RecyclerView recyclerView;
    private String clubId;
    private SwipeToLoadLayout loadMore;
    private int masterId = 0;
    /**
     * Paging cursor sent as "last". It starts at "0", and after each parse it holds the id of the
     * last seat entry read, so the next request continues from there.
     */
    public String last = "0";
    /**
     * Backing list read by MemberAdapter. It is changed only on the UI thread, each time followed
     * by notifyDataSetChanged.
     */
    ArrayList<Record> members = new ArrayList<>();

    MemberAdapter memberAdapter = new MemberAdapter();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivity.setSystemUIVisible(this, true);
        setContentView(R.layout.activity_club_card);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(memberAdapter);
        // Club id taken from the launching Intent's "id" extra. It is concatenated into the
        // request, so a missing extra is sent as the string "null".
        clubId = getIntent().getStringExtra("id");
        loadMore = findViewById(R.id.loadMore);
        // A pull-to-refresh empties the list and starts again from the first page.
        loadMore.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                last = "0";
                members.clear();
                memberAdapter.notifyDataSetChanged();
                members();
            }
        });
        loadMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                members();
            }
        });
        masterId = getIntent().getIntExtra("masterid", 0);
        // First fetch. The progress dialog it opens stays up until the UI-thread block in
        // members() dismisses it.
        members();
    }

    /**
     * Fetches the next page and appends it. The network call and parsing run off the UI thread,
     * and only the adapter and swipe-layout updates are posted back through runOnUiThread, because
     * views may only be touched there.
     */
    public void members() {
        Uploader.showProgressDialog(this, "请稍等");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Record> page = new ArrayList<>();
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userid", "" + AppActivity.USERID);
                    map.put("clubid", "" + ClubCardActivity.this.clubId);
                    map.put("last", "" + last);

                    // Blocking POST to /clubConsumeRecord2 on the host given by R.string.sk. A
                    // null response skips parsing but still reaches the UI block below.
                    String response = Uploader.postString(ClubCardActivity.this.getString(R.string.sk), "/clubConsumeRecord2", map);
                    System.out.println(response);
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        // Only a response whose code is 1000 is parsed; any other code leaves the
                        // list unchanged.
                        if (json.optInt("code") == 1000) {
                            // "data" is an object in which each key names one record and maps to
                            // an array of seat entries. For example, a key with three entries
                            // becomes one Record holding three Seats.
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                Iterator<String> iterator = data.keys();
                                while(iterator.hasNext()){
                                    String key = iterator.next();
                                    JSONArray entries = data.optJSONArray(key);
                                    Record rec = new Record();
                                    rec.seats = new ArrayList<>();
                                    for (int i = 0; i < entries.length(); i++) {
                                        JSONObject entry = entries.getJSONObject(i);
                                        Seat seat = new Seat();
                                        seat.score = entry.optString("score");
                                        seat.name = entry.optString("name");
                                        seat.avatar = "";
                                        seat.userid = entry.optString("userid");
                                        // The record-level value, room and time are reassigned for
                                        // every seat entry, so each Record ends up with the values
                                        // from its last entry.
                                        rec.value = entry.optString("value");
                                        // the room number follows a 13-character prefix in the key
                                        rec.room = "房间号:" + key.substring(13);
                                        rec.time = entry.optString("time");
                                        rec.seats.add(seat);
                                        // The cursor moves forward with every entry and ends as
                                        // the id of the last entry processed across all keys.
                                        last = entry.optString("id");
                                    }
                                    // Each key gives exactly one Record, added after the rows
                                    // already in the list.
                                    page.add(rec);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after an exception too, so the dialog and the swipe indicators always
                    // close.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            members.addAll(page);
                            memberAdapter.notifyDataSetChanged();
                            loadMore.setLoadingMore(false);
                            loadMore.setRefreshing(false);
                            Uploader.dismissDialog();
                        }
                    });
                }
            }
        }).start();
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * One list row: a room label, a time, a value, and the seats parsed from one key of "data".
     */
    class Record {
        public String room;
        public String time;
        public ArrayList<Seat> seats;
        public String value;
    }
    class Seat {
        public String name;
        public String score;
        public String avatar;
        public String userid;
    }

    /**
     * Binds each Record to an item_card view that has four name/score slots.
     */
    class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Record member = members.get(position);
            holder.room.setText(member.room);
            holder.time.setText(member.time);
            holder.v.setText(member.value);
            // Seats 0 and 1 are read without checks, so every record must have at least two seats.
            // Slots 3 and 4 are cleared when they are missing, so a recycled view does not keep
            // text from an earlier row.
            holder.s1.setText(member.seats.get(0).score);
            holder.n1.setText(member.seats.get(0).name);
            holder.s2.setText(member.seats.get(1).score);
            holder.n2.setText(member.seats.get(1).name);

            if (member.seats.size() > 2) {
                holder.s3.setText(member.seats.get(2).score);
                holder.n3.setText(member.seats.get(2).name);
            } else {
                holder.s3.setText("");
                holder.n3.setText("");
            }

            if (member.seats.size() >3) {
                holder.s4.setText(member.seats.get(3).score);
                holder.n4.setText(member.seats.get(3).name);
            } else {
                holder.s4.setText("");
                holder.n4.setText("");
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row is not given the RecyclerView's layout
            // parameters.
            View view = LayoutInflater.from(ClubCardActivity.this).inflate(R.layout.item_card, null);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView room;
            public TextView time;
            public TextView n1;
            public TextView n2;
            public TextView n3;
            public TextView n4;
            public TextView s1;
            public TextView s2;
            public TextView s3;
            public TextView s4;
            public TextView v;

            ViewHolder(View view) {
                super(view);
                room = view.findViewById(R.id.room);
                // The time view is looked up with an id from io.rong.imkit.R rather than the app's
                // own R.
                time = view.findViewById(io.rong.imkit.R.id.time);
                n4 = view.findViewById(R.id.n4);
                n3 = view.findViewById(R.id.n3);
                n2 = view.findViewById(R.id.n2);
                n1 = view.findViewById(R.id.n1);
                s1 = view.findViewById(R.id.s1);
                s2 = view.findViewById(R.id.s2);
                s3 = view.findViewById(R.id.s3);
                s4 = view.findViewById(R.id.s4);
                // v, found by R.id.Score, shows the record's value; s1 to s4 show the individual
                // seat scores.
                v = view.findViewById(R.id.Score);
            }
        }
    }
}
