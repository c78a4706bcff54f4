/*
 * Sends files through AppActivity's upload, picker and update calls to the server whose base
 * address is the sk string resource, then checks what comes back. answer waits for the script the
 * app hands the game under a given callback name and unwraps its argument. fetch pulls the data
 * URL out of that JSON and downloads it, so a test can compare the stored bytes with what was
 * sent. Each test creates its own Game, and the update test makes a second one for the failing
 * download.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.luck.picture.lib.config.PictureConfig;
import com.mirifen.qtl.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** B18-B21: uploads to the game server stand-in, the picker and the update download. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {
    /**
     * Strips the callback name plus the two characters ( and ', and the closing ' and ): for
     * cc.shot('X') that is substring(9, 10) = X. Doubled backslashes are then undone.
     */
    private static String answer(Game game, String call) throws Exception {
        assertTrue(Game.waitFor(() -> game.scripts.stream().anyMatch(s -> s.startsWith(call + "('"))));
        String script = game.scripts.stream().filter(s -> s.startsWith(call + "('")).findFirst().get();
        return script.substring(call.length() + 2, script.length() - 2).replace("\\\\", "\\");
    }

    private static byte[] fetch(String answer) throws Exception {
        // The greedy pattern keeps what lies between the last "data":" and the last quote, so data
        // must be the final string field. Escaped slashes are restored to give a usable URL.
        String url = answer.replaceAll(".*\"data\":\"(.*)\".*", "$1").replace("\\/", "/");
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void imageAndAudioUploadsAnswerTheGame() throws Exception {
        Game game = new Game();
        String server = game.activity.getString(R.string.sk);
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        // Only the URL given back under cc.shot is checked, and it must serve the same four bytes
        // that were written.
        AppActivity.callNativeUploadImage(image.getPath(), "cc.shot", server + "/upload", 1, "s", 1001);
        assertTrue(Arrays.equals(new byte[]{1, 2, 3, 4}, fetch(answer(game, "cc.shot"))));

        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), "#!AMR".getBytes());
        AppActivity.callNativeUploadAudioFile(server + "/upload", voice.getPath());
        String answer = answer(game, "cc.vv.voiceMgr.callJsUploadSuccess");
        // The stored name ends in record.amr even though the temp file has another name, and the
        // file served there holds the five bytes written.
        assertTrue(answer.endsWith("record.amr\"}"));
        assertEquals("#!AMR", new String(fetch(answer)));
    }

    @Test
    public void chosenImageIsUploaded() throws Exception {
        Game game = new Game();
        String server = game.activity.getString(R.string.sk);
        // The request sets camera and crop to "0" and max_count to "1", and the answer is to come
        // back under cc.chosen.
        AppActivity.callNativeChooseImage("{\"callback\":\"cc.chosen\",\"url\":\"" + server + "/upload\",\"camera\":\"0\",\"crop\":\"0\",\"max_count\":\"1\"}");
        Intent picker = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // A cancelled pick carries no data. The temporary handler captures any exception thrown on
        // another thread during the 200 ms pause, so the test can assert that none happened; the
        // default handler is reset afterwards.
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        shadowOf(game.activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        Game.waitFor(() -> false, 200);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
        File image = File.createTempFile("pick", ".png");
        // A real PNG is copied in so the pick has decodable image data, unlike the raw bytes used
        // in the upload test.
        Files.copy(new File("src/main/res/mipmap-mdpi/ic_launcher.png").toPath(), image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(game.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(answer(game, "cc.chosen").contains("\"code\":1000"));
        // Exactly one file in picture_cache shows that the picked image was copied into the cache
        // once.
        assertEquals(1, new File(game.activity.getCacheDir(), "picture_cache").list().length);
    }

    @Test
    public void updateDownloadsAndOpensThePackage() throws Exception {
        Game game = new Game();
        String server = game.activity.getString(R.string.sk);
        // With important set to 1, the dialog's negative button must be hidden.
        AppActivity.callNativeAppUpdate("{\"versionMsg\":\"2.0\",\"important\":1,\"versionUrl\":\"" + server + "/files/qtl-2.0.apk\"}");
        Game.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishing marks the end of the download. By then the progress dialog stands
        // at 100, and an install intent has been started for a file whose size matches
        // stubs/files/qtl-2.0.apk.
        assertTrue(Game.waitFor(() -> game.activity.isFinishing()));
        assertEquals(100, AppActivity.waitDialog.getProgress());
        Intent install = shadowOf(game.activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File("stubs/files/qtl-2.0.apk").length(), new File(install.getData().getPath()).length());

        // The wait compares against the first dialog, so it ends only when a new dialog appears;
        // clicking it for a URL expected to fail must end in the failed-download toast.
        Game failing = new Game();
        AppActivity.callNativeAppUpdate("{\"versionMsg\":\"2.1\",\"versionUrl\":\"" + server + "/files/none.apk\"}");
        Game.waitFor(() -> ShadowAlertDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Game.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
    }
}
