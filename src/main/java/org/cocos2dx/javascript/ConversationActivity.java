/*
 * Hosts a chat screen and hands control back to the game's JavaScript layer. onCreate registers a
 * receiver for ACTION_JOIN_GAME, tints the status bar on API 21 and above, and wires the header
 * buttons. Each button calls a cc.vv.userMgr function through AppActivity.callJsMethord and then
 * goes back. onBackPressed notifies JS, starts AppActivity and finishes, so every exit passes
 * through it. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirifen.qtl.Manifest;
import com.mirifen.qtl.R;

import org.cocos2dx.javascript.im.AtPlugin;

public class ConversationActivity extends FragmentActivity {
    /**
     * Broadcast action that makes this screen join a room, when the broadcast carries a nonzero
     * int "id" extra.
     */
    public static final String ACTION_JOIN_GAME = "joinGame";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_JOIN_GAME);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter, Manifest.permission.BROADCAST, null);
        try {
            // setStatusBarColor exists only from API 21, so older devices keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window
                        .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0xfffd6530);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.conversation);
        findViewById(io.rong.imkit.R.id.icon).setOnClickListener(backClick);
        findViewById(R.id.back).setOnClickListener(backClick);
        findViewById(R.id.btn).setOnClickListener(creatClick);
        findViewById(R.id.friends).setOnClickListener(friendsClick);
        TextView title = findViewById(io.rong.imkit.R.id.title);
        title.setText(AppActivity.conversationTitle == null ? "聊天" : AppActivity.conversationTitle);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_JOIN_GAME:
                    int id = intent.getIntExtra("id", 0);
                    // A missing or zero id is ignored, and the screen stays open.
                    if (id != 0) {
                        // The id is formatted as a decimal inside single quotes; for example, id
                        // 1234 produces cc.vv.userMgr.callJsJoinRoom('1234').
                        AppActivity.callJsMethord(String.format("cc.vv.userMgr.callJsJoinRoom('%d')", id));
                        ConversationActivity.this.onBackPressed();
                    }
                    break;
            }
        }
    };

    View.OnClickListener friendsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // chatClub is inserted with %s, so a null value reaches JS as the text 'null'.
            AppActivity.callJsMethord(String.format("cc.vv.userMgr.callJsJumpToClub('%s')", AppActivity.chatClub));
            ConversationActivity.this.onBackPressed();
        }
    };

    View.OnClickListener creatClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppActivity.callJsMethord(String.format("cc.vv.userMgr.callJsRoom('%s')", AppActivity.chatClub));
            ConversationActivity.this.onBackPressed();
        }
    };
    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ConversationActivity.this.onBackPressed();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the member picked for the @ plug-in
        new AtPlugin().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppActivity.callJsMethord("cc.vv.userMgr.callJsBackFromNative()");
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
