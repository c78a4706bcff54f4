/*
 * Shows a club's members in a five-column grid, loads more on demand, and lets the club owner
 * remove members. onCreate reads the club id and the owner id. members() posts userid, clubid and
 * the cursor last from a worker thread and moves the cursor to each parsed Member's id. Back on the
 * UI thread, even after a failure, it appends them and closes the dialog and indicators.
 * Pull-to-refresh resets the cursor and clears the list first. MemberAdapter binds each member. It
 * offers a delete action only to the owner, and never on the owner's own tile. deleteMember posts
 * the removal and drops the member from the list when the server accepts it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.mirifen.qtl.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MembersActivity extends Activity {
    private RecyclerView recyclerView;
    private String clubId;
    private SwipeToLoadLayout loadMore;
    /**
     * Owner's user id, from the "masterid" extra. It is compared with AppActivity.USERID to decide
     * whether delete actions are offered.
     */
    private int masterId = 0;
    /**
     * Paging cursor sent as "last". Refresh resets it to "0", and members() sets it to the id of
     * each member it fetches.
     */
    public String last = "0";
    ArrayList<Member> members = new ArrayList<>();

    MemberAdapter memberAdapter = new MemberAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivity.setSystemUIVisible(this, true);
        setContentView(R.layout.ac_members);
        recyclerView = findViewById(R.id.swipe_target);
        // Grid with five members per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setAdapter(memberAdapter);
        clubId = getIntent().getStringExtra("id");
        loadMore = findViewById(R.id.loadMore);
        loadMore.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cursor is reset along with the list, so the refetch starts from the first
                // page instead of continuing after the old cursor.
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
        members();
    }

    public void members() {
        Uploader.showProgressDialog(this, "请稍等");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Member> page = new ArrayList<>();
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userid", "" + AppActivity.USERID);
                    map.put("clubid", "" + clubId);
                    map.put("last", "" + last);

                    // Blocking POST to /clubMembers on the worker thread.
                    String response = Uploader.postString(getString(R.string.sk), "/clubMembers", map);
                    System.out.println(response);
                    JSONObject json = new JSONObject(response);
                    // Only a response whose code is 1000 adds members.
                    if (json.optInt("code") == 1000) {
                        JSONArray array = json.optJSONArray("data");
                        // A missing or empty array adds nothing, but the UI block below still
                        // redraws and stops the indicators.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                Member member = new Member();
                                member.avatar = item.optString("headurl");
                                member.id = item.optString("id");
                                member.name = item.optString("nickname");
                                member.userid = item.optString("userid");
                                last = member.id;
                                // New members are appended after the existing ones; nothing here
                                // removes duplicates.
                                page.add(member);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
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

    class Member {
        public String name;
        public String userid;
        public String avatar;
        public String id;
    }

    class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                final Member member = members.get(position);
                holder.name.setText(member.name);
                holder.userid.setText(member.userid);
                Glide.with(MembersActivity.this).load(member.avatar).into(holder.avatar);
                // For example, with masterId 5 and USERID 5, the tile with userid "8" gets a
                // delete click and tile "5" gets none. Any other user gets no click on any tile.
                // The listener is set to null in the else branch because views are recycled.
                if (masterId == AppActivity.USERID && !member.userid.equals("" + masterId)) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAlert(member);
                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Asks for confirmation before deleting. The negative button has no listener, so it only
         * closes the dialog.
         */
        public void showAlert(final Member member) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MembersActivity.this);
            alertDialog.setTitle("提示");
            alertDialog.setMessage(String.format("是否删除成员：【%s】", member.name));
            alertDialog.setNegativeButton("取消", null);
            alertDialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteMember(member);
                }
            });
            alertDialog.show();
        }

        /**
         * Posts /deleteClubMember with the current userid, the member's userid and the clubid from
         * a worker thread, then handles the reply on the UI thread.
         */
        public void deleteMember(final Member member) {
            Uploader.showProgressDialog(MembersActivity.this, "请稍等");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userid", "" + AppActivity.USERID);
                    map.put("member", member.userid);
                    map.put("clubid", MembersActivity.this.clubId);
                    final String res = Uploader.postString(MembersActivity.this.getString(R.string.sk), "/deleteClubMember", map);
                    MembersActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Uploader.dismissDialog();
                            // A null response only dismisses the dialog, with no message to the
                            // user.
                            if (res != null) {
                                try {
                                    JSONObject obj = new JSONObject(res);
                                    if (obj.optInt("code") == 1000) {
                                        Toast.makeText(MembersActivity.this, "已删除成员", Toast.LENGTH_SHORT).show();
                                        // Member does not override equals, so remove() matches
                                        // this exact object, which is the one bound to the tapped
                                        // tile.
                                        members.remove(member);
                                        memberAdapter.notifyDataSetChanged();
                                    } else {
                                        // On any code other than 1000, the server's msg text is
                                        // shown and the list is left unchanged.
                                        Toast.makeText(MembersActivity.this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }).start();

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the tile is not given the RecyclerView's layout
            // parameters.
            View view = LayoutInflater.from(MembersActivity.this).inflate(R.layout.member_item, null);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public ImageView avatar;
            public TextView userid;

            ViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                avatar = view.findViewById(R.id.avatar);
                userid = view.findViewById(R.id.userid);
            }
        }
    }
}
