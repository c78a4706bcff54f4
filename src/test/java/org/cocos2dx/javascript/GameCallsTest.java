/*
 * Robolectric tests of the static AppActivity calls that the game makes without a server. They
 * cover orientation and window flags, values read back, dialogs, toasts, the waiting dialog, the
 * clipboard, URLs, image rotation and shutting down. Many calls post their work to the main
 * looper, so a test often runs Game.waitFor with a condition that is never true for 50 ms, only to
 * let that work run before asserting.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirifen.qtl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** B1-B17: the game's calls that need no server. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * Reads FLAG_KEEP_SCREEN_ON from the window's current attributes.
     */
    private static boolean keptOn(AppActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void orientationAndScreenFlags() throws Exception {
        AppActivity activity = new Game().activity;
        // Orientation 0 asks for landscape and keeps the screen on. Orientation 1 asks for
        // portrait with only the immersive-sticky and layout-fullscreen flags, and lets the screen
        // turn off.
        AppActivity.changeOrientation(0);
        Game.waitFor(() -> false, 50);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(5124, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue(keptOn(activity));
        AppActivity.changeOrientation(1);
        Game.waitFor(() -> false, 50);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertFalse(keptOn(activity));
        // callNativeFullAndKeepScreen answers true at once, but the flag itself is set only after
        // the looper runs.
        assertTrue(AppActivity.callNativeFullAndKeepScreen(1));
        Game.waitFor(() -> false, 50);
        assertTrue(keptOn(activity));
        AppActivity.callNativeFullAndKeepScreen(0);
        Game.waitFor(() -> false, 50);
        assertFalse(keptOn(activity));
    }

    @Test
    public void valuesTheGameReads() throws Exception {
        new Game();
        assertEquals("1.9", AppActivity.callNativeReadAppVersion());
        // MD5 must give the digest in upper-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", AppActivity.MD5("abc"));
        long now = System.currentTimeMillis();
        // timeStampValue gives hours and minutes for a moment today, and month and day for a
        // moment three days back. 86400000 ms is one day.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now)), AppActivity.timeStampValue(now));
        assertEquals(new SimpleDateFormat("MM月dd日").format(new Date(now - 3 * 86400000L)), AppActivity.timeStampValue(now - 3 * 86400000L));
        // getWantRoom returns the room given to joinRoom once, then 0, so a wanted room is taken
        // only one time.
        AppActivity.joinRoom("123456");
        assertEquals(123456, AppActivity.getWantRoom());
        assertEquals(0, AppActivity.getWantRoom());
        // One hundredth of a degree of longitude on the equator is about 1113.2 m, checked here to
        // within 2 m.
        assertEquals(1113.2, AppActivity.callNativeCalcDistance(0f, 0f, 0f, 0.01f), 2);
        assertTrue(AppActivity.callNativeLog("hello"));
        // callNativeLog writes the text under the JSLOG tag.
        assertEquals("hello", ShadowLog.getLogsForTag("JSLOG").get(0).msg);
    }

    @Test
    public void dialogButtonsCallTheGame() throws Exception {
        Game game = new Game();
        // An empty button text leaves that button hidden. The other button runs its script name
        // with () appended.
        AppActivity.callNativeShowDialog("标题", "内容", "确定", "", "cc.ok", "cc.no");
        Game.waitFor(() -> false, 50);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("内容", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(game.got("cc.ok()"));
        AppActivity.callNativeShowDialog("t", "m", "", "取消", "cc.ok", "cc.no");
        Game.waitFor(() -> false, 50);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(game.got("cc.no()"));
    }

    @Test
    public void toastWaitingClipboardAndUrl() throws Exception {
        Game game = new Game();
        AppActivity.callNativeShowToast("你好");
        Game.waitFor(() -> false, 50);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        AppActivity.callNativeShowWaiting("请稍等");
        Game.waitFor(() -> false, 50);
        // The waiting dialog is kept in Uploader.progressDialog. Hiding it dismisses the dialog
        // and clears that field.
        assertTrue(Uploader.progressDialog.isShowing());
        assertEquals("请稍等", ((TextView) Uploader.progressDialog.findViewById(R.id.msg)).getText().toString());
        AppActivity.callNativeHideWaiting();
        Game.waitFor(() -> false, 50);
        assertTrue(Uploader.progressDialog == null && !ShadowAlertDialog.getLatestDialog().isShowing());
        // Copying reports the text to the game escaped for a JS string: the apostrophe becomes \'
        // and the newline becomes \n.
        AppActivity.callNativeCopy("it's\n");
        assertTrue(game.got("cc.vv.userMgr.textCopied('it\\'s\\n')"));
        assertEquals("it's\n", AppActivity.callNativeReadCopy());
        ((ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newRawUri("pic", Uri.parse("content://a/b")));
        // A clip that holds a URI and no text reads back as an empty string.
        assertEquals("", AppActivity.callNativeReadCopy());
        AppActivity.callNativeOpenUrl("http://example.com/a");
        Intent view = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/a", view.getDataString());
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, and the
        // app turns that failure into the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppActivity.callNativeOpenUrl("http://example.com/b");
        assertEquals("未找到浏览器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotateImageRewritesTheFileTurned() throws Exception {
        new Game();
        File file = File.createTempFile("rotate", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 40×20 image turned by 90 degrees must read back from disk as 20×40, so the file itself
        // is rewritten.
        assertTrue(AppActivity.callNativeRotateImage(file.getPath(), 90));
        Bitmap turned = BitmapFactory.decodeFile(file.getPath());
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }

    @Test
    public void killAppFinishesTheActivity() throws Exception {
        AppActivity activity = new Game().activity;
        // Killing the app must at least finish the activity.
        AppActivity.callNativeKillApp();
        assertTrue(activity.isFinishing());
    }
}
