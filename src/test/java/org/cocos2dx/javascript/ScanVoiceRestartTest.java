/*
 * Drives three app paths under Robolectric, each test starting from a fresh Game. A QR scan is
 * replayed by starting ActivityScan with the intent AppActivity asked for, decoding text in its
 * CaptureFragment and handing the scan screen's result back to AppActivity. Voice calls go through
 * AppActivity's static Agora methods and its private event handler, and their answers are checked
 * as scripts the game records. The restart is followed through killSelfService on the main
 * looper's fake clock.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import com.mirifen.qtl.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.view.ViewfinderView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** B22, B25, B26: the QR scan, the voice engine and the restart. */
@RunWith(RobolectricTestRunner.class)
public class ScanVoiceRestartTest {
    /** Scans through ActivityScan and QrFragment, the camera's decoder giving text, back into AppActivity. */
    private static void scan(Game game, String text) throws Exception {
        // Starts the scanner for a result; the intent captured here is given both to ActivityScan
        // and to receiveResult, so both sides see the same request.
        AppActivity.callNativeScanQrCode();
        ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(AppActivity.RESULT_CODE_SCAN_QRCODE, started.requestCode);
        Intent request = started.intent;
        ActivityScan scan = Robolectric.buildActivity(ActivityScan.class, request).setup().get();
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // ANIMATION_DELAY is not public, so it is read by reflection; getLong on the viewfinder
        // view checks that the scan screen uses a delay of 20.
        Field delay = ViewfinderView.class.getDeclaredField("ANIMATION_DELAY");
        delay.setAccessible(true);
        assertEquals(20L, delay.getLong(capture.getView().findViewById(R.id.viewfinder_view)));
        // Feeds the decoded text straight to the fragment, as the camera decoder would; a null
        // text takes the failed-decode path.
        capture.handleDecode(text, null);
        assertTrue(scan.isFinishing());
        // Robolectric does not pass results between activities by itself, so without this hand-off
        // AppActivity would never see the scan.
        shadowOf(game.activity).receiveResult(request, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    @Test
    public void scanOutcomes() throws Exception {
        Game game = new Game();
        // A URL carrying id=A1024 must open a dialog whose message starts with that device number;
        // a URL of another shape and a null decode each end in their own toast.
        scan(game, "http://qr.example/d.html?id=A1024");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("开机提示", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("当前设备编号为：A1024\n"));
        scan(game, "http://qr.example/other");
        assertEquals("暂不支持该二维码", ShadowToast.getTextOfLatestToast());
        scan(game, null);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceGoesThroughTheEngine() throws Exception {
        Game game = new Game();
        assertEquals(0, AppActivity.callNativeAgoraJoinChannel("", "club12", "7", 1));
        // A second join while still in the channel must fail with a negative code.
        assertTrue(AppActivity.callNativeAgoraJoinChannel("", "club12", "7", 1) < 0);
        assertEquals(0, AppActivity.callNativeAgoraMute(1));
        assertEquals(0, AppActivity.callNativeAgoraEnableSpeakphone(1));
        assertEquals(0, AppActivity.callNativeAgoraToggleRole(0));
        // Robolectric's retriever reports no duration unless told, so this registers 180000 ms for
        // the file mixed next, which getMixingDuration must then return.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("/sdcard/bgm.mp3"), MediaMetadataRetriever.METADATA_KEY_DURATION, "180000");
        assertEquals(0, AppActivity.callNativeAgoraStartAudioMixing("/sdcard/bgm.mp3", 0, 0, 1));
        assertEquals(180000, AppActivity.callNativeAgoraGetMixingDuration());
        // A negative position is accepted, and the position read while paused is 0.
        assertEquals(0, AppActivity.callNativeAgoraSetMixingPosition(-5));
        assertEquals(0, AppActivity.callNativeAgoraPauseAudioMixing());
        assertEquals(0, AppActivity.callNativeAgoraGetMixingCurrentPosition());
        assertEquals(0, AppActivity.callNativeAgoraSetMixingPosition(60000));
        assertEquals(0, AppActivity.callNativeAgoraResumeAudioMixing());
        // Under Robolectric this sleep advances the fake clock, so after resuming at 60000 the
        // position reads 60000 + 1000 = 61000.
        SystemClock.sleep(1000);
        assertEquals(61000, AppActivity.callNativeAgoraGetMixingCurrentPosition());
        // Both 150 and -3 are accepted with 0.
        assertEquals(0, AppActivity.callNativeAgoraAdjustMixingVolume(150));
        assertEquals(0, AppActivity.callNativeAgoraAdjustMixingVolume(-3));
        assertEquals(0, AppActivity.callNativeAgoraStopAudioMixing());
        // Once mixing is stopped, the duration query gives a negative code instead of 180000.
        assertTrue(AppActivity.callNativeAgoraGetMixingDuration() < 0);

        // The handler is private, so reflection fetches it to deliver a volume report as the
        // engine would.
        Field field = AppActivity.class.getDeclaredField("mRtcEventHandler");
        field.setAccessible(true);
        IRtcEngineEventHandler.AudioVolumeInfo loud = new IRtcEngineEventHandler.AudioVolumeInfo();
        loud.uid = 7;
        loud.volume = 40;
        IRtcEngineEventHandler.AudioVolumeInfo quiet = new IRtcEngineEventHandler.AudioVolumeInfo();
        // uid 8 keeps the default volume 0, so only uid 7 may be named as a speaker.
        quiet.uid = 8;
        ((IRtcEngineEventHandler) field.get(game.activity)).onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{loud, quiet}, 40);
        assertTrue(game.got("cc.vv.utils.voiceSpeakersIndication('7')"));
        assertTrue(Game.scripts.stream().noneMatch(s -> s.contains("('8')")));
        // Leaving frees the channel, so a join of the kind that failed above now succeeds.
        AppActivity.callNativeAgoraLeaveChannel();
        assertEquals(0, AppActivity.callNativeAgoraJoinChannel("", "club13", "7", 0));
    }

    @Test
    public void restartStartsTheAppAfterTheDelay() throws Exception {
        Game game = new Game();
        // Asks for a restart after 1500 ms; the started killSelfService is then created and
        // started by hand, because Robolectric does not run started services on its own.
        AppActivity.restartAPP(game.activity, 1500);
        Intent start = shadowOf(game.activity).getNextStartedService();
        assertEquals(killSelfService.class.getName(), start.getComponent().getClassName());
        killSelfService service = Robolectric.buildService(killSelfService.class, start).create().startCommand(0, 1).get();
        // At 1000 ms, short of the 1500 ms delay, nothing has launched; another 600 ms, 1600 in
        // all, passes the delay, and by then the service must have launched AppActivity and
        // stopped itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, shadowOf(service).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent launch = shadowOf(service).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
