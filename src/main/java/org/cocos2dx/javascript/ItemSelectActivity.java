/*
 * Shows a list of clubs or club members fetched from the server and reports the one the user
 * picks. The KEY_API extra chooses the endpoint and the JSON fields that supply each row's name,
 * icon and id. onCreate posts the request on a worker thread, fills itemArrayList, and refreshes
 * ItemAdapter on the UI thread. Tapping a row sends the choice to the JavaScript callback named by
 * the CALLBACK_API extra. If there is no callback, it returns the choice in a result Intent and
 * finishes.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirifen.qtl.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemSelectActivity extends AppCompatActivity {
    /**
     * Int extra holding API_TYPE_MY_CLUB or API_TYPE_MEMBER_CLUB; when it is absent the value is
     * 0, which selects the club list.
     */
    public static final String KEY_API = "op";
    public static final int API_TYPE_MY_CLUB = 0;
    public static final int API_TYPE_MEMBER_CLUB = 1;

    /**
     * String extra naming the JS function that receives the selection. When it is empty or absent,
     * the result-Intent path is used instead.
     */
    public static final String CALLBACK_API = "op_call";
    /**
     * Int extra holding the club number, sent as "club" when the member list is requested.
     */
    public static final String VALUE_API = "op_val";

    /**
     * JSON field names chosen in onCreate for the selected endpoint and used to pull name, icon
     * and id from each array element.
     */
    public String displayNameKey;
    public String displayIconKey;
    public String displayIdKey;
    /**
     * Null until a response is parsed, which is why getItemCount checks for null and reports 0.
     */
    public ArrayList<SelectItem> itemArrayList;
    private RecyclerView recyclerView;
    ItemAdapter itemAdapter = new ItemAdapter();
    private String callBack;
    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity, then JS is told the native screen closed.
        // The callback path of a row tap also ends here.
        super.onBackPressed();
        AppActivity.callJsMethord("cc.vv.userMgr.callJsBackFromNative()");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_select);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSelectActivity.this.onBackPressed();
            }
        };
        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(io.rong.imkit.R.id.icon).setOnClickListener(onClickListener);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(itemAdapter);
        callBack = getIntent().getStringExtra(CALLBACK_API);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window
                        .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xfffd6530);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is dismissed when the request ends, whatever its answer.
        Uploader.showProgressDialog(this, "请稍等");

        final String op;

        HashMap<String, String> data = new HashMap<>();
        data.put("userid", "" + AppActivity.USERID);
        // Each case sets the endpoint and the field keys. For example, API_TYPE_MEMBER_CLUB with
        // op_val 7 posts club=7 to /clubMembers and reads nickname, headurl and userid.
        switch (getIntent().getIntExtra(KEY_API, 0)) {
            case API_TYPE_MY_CLUB:
                op = "/clubsOfUser";
                displayNameKey = "club_name";
                displayIconKey = "club_logo";
                displayIdKey = "clubid";
                break;
            case API_TYPE_MEMBER_CLUB:
                data.put("club", "" + getIntent().getIntExtra(VALUE_API, 0));
                op = "/clubMembers";
                displayNameKey = "nickname";
                displayIconKey = "headurl";
                displayIdKey = "userid";
                break;
            // An unknown type leaves op empty and the display keys unset.
            default:
                op = "";
                break;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SelectItem> items = new ArrayList<>();
                try {
                    // Blocking POST on the worker thread. op and data are captured by the
                    // anonymous Runnable, which is why op is declared final.
                    String res = Uploader.postString(getString(R.string.sk), op, data);
                    if (res != null) {
                        // Rows are read only when the code is 1000.
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.optInt("code") == 1000) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                // Missing fields come back from optString as empty strings, so a
                                // row is still added.
                                items.add(new SelectItem(o.optString(displayNameKey), o.optString(displayIconKey), o.optString(displayIdKey)));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // A new list replaces any earlier one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Uploader.dismissDialog();
                            itemArrayList = items;
                            itemAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * One selectable row. Note that the constructor takes name, icon, id in that order, which
     * differs from the field order.
     */
    class SelectItem {
        public String name;
        public String id;
        public String icon;

        public SelectItem(String name, String icon, String id) {
            this.name = name;
            this.id = id;
            this.icon = icon;
        }
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

        @Override
        public int getItemCount() {
            return itemArrayList == null ? 0 : itemArrayList.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, null);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final SelectItem item = itemArrayList.get(position);
            // Glide loads the icon URL into the row's ImageView in the background.
            Glide.with(ItemSelectActivity.this).load(item.icon).into(holder.icon);
            holder.name.setText(item.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With a callback name, the choice goes to JS; without one, it goes back
                        // to the calling activity.
                        if (!TextUtils.isEmpty(callBack)) {
                            JSONObject object = new JSONObject();
                            // Each key is added once to a new object, which gives, for example,
                            // {"id":"12","des":"Club"}.
                            object.accumulate("id", item.id);
                            object.accumulate("des", item.name);
                            // escape for embedding in a single-quoted JS string literal
                            String json = object.toString().replace("\\", "\\\\").replace("'", "\\'");
                            // The callback name is used as-is as the function, and the escaped
                            // JSON is passed as one single-quoted argument. For example, callback
                            // cc.pick gives cc.pick('{"id":"12","des":"Club"}').
                            AppActivity.callJsMethord(String.format("%1$s('%2$s')", callBack, json));
                            ItemSelectActivity.this.onBackPressed();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("id", "" + item.id);
                            intent.putExtra("des", "" + item.name);
                            intent.putExtra("icon", "" + item.icon);
                            // The extras are returned with result code 0, and finish() hands them
                            // to the caller.
                            setResult(0, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;

            public Holder(View item) {
                super(item);
                name = item.findViewById(R.id.name);
                // The icon view is looked up with an id from io.rong.imkit.R rather than the app's
                // own R.
                icon = item.findViewById(io.rong.imkit.R.id.icon);
            }
        }
    }
}
