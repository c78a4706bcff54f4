/*
 * Robolectric tests of AppActivity, run through the Game helper. Each test builds a fresh
 * activity, then checks what start-up puts in place, how pause, resume and Back reach the game's
 * scripts, and how system and app broadcasts become scripts or stored values. Scripts are checked
 * with game.got, which runs the main looper until the expected line has been handed to the engine
 * or ten seconds pass.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A1-A3: start, life cycle and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startShowsTheEngineFullScreenWithItsServices() throws Exception {
        // The GPS fix is set up before Game builds the activity. The last assertion expects
        // callNativeLocation to report exactly these coordinates as JSON, longitude first.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        AppActivity activity = new Game().activity;

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == activity.broadcastReceiver && w.intentFilter.hasAction("shareGame")));
        assertNotNull(AppActivity.iwxapi);
        // Joining a channel with an empty first argument must still answer 0.
        assertEquals(0, AppActivity.callNativeAgoraJoinChannel("", "room1", "7", 0));
        assertTrue(ShadowLog.getLogsForTag("JPush").size() > 0);
        assertEquals("{\"longitude\":121.47,\"latitude\":31.23}", AppActivity.callNativeLocation());
    }

    @Test
    public void pauseResumeAndBackTellTheGame() throws Exception {
        Game game = new Game();
        game.controller.pause();
        assertTrue(game.got("cc.vv.userMgr.becomeInActive()"));
        game.controller.resume();
        assertTrue(game.got("cc.vv.userMgr.becomeActive()"));
        game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(game.got("cc.vv.nodeMgr.callEscEvent()"));
    }

    @Test
    public void broadcastsReachTheGame() throws Exception {
        Game game = new Game();
        Context app = RuntimeEnvironment.getApplication();
        // Level 30 of scale 60 is half, so callNativeReadBattery must later answer 30 * 100 / 60 =
        // 50.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        app.sendBroadcast(new Intent(AppActivity.ACTION_JOIN));
        app.sendBroadcast(new Intent("shareGame"));
        // The apostrophe in the code must arrive escaped as \' inside the checkCode script.
        app.sendBroadcast(new Intent("YOUR_WX_APP_ID").putExtra("CODE", "c0d'e"));
        // ACTION_JOIN is expected to make the game run becomeActive.
        assertTrue(game.got("cc.vv.userMgr.becomeActive()"));
        assertTrue(game.got("cc.vv.userMgr.callJsSharedSuccess()"));
        assertTrue(game.got("cc.vv.userMgr.checkCode('c0d\\'e','all')"));
        assertEquals(50, AppActivity.callNativeReadBattery());
    }
}
