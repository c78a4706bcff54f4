package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mirifen.qtl.R;

import gameserver.GameServer;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the engine's part for the tests and the launcher: starts AppActivity as Android does,
 * keeps every script the app hands to the engine and lets the main looper and background work run.
 */
public class Game {
    public static final List<String> scripts = new ArrayList<>();
    public final ActivityController<AppActivity> controller;
    public final AppActivity activity;

    static {
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                super.println(line);
                if (line.startsWith("evalString: ")) {
                    synchronized (scripts) {
                        scripts.add(line.substring(12));
                    }
                }
            }
        });
    }

    public Game() throws Exception {
        GameServer.start(RuntimeEnvironment.getApplication().getString(R.string.sk));
        scripts.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper and waits until the condition holds, for ten seconds at most. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(condition, 10000);
    }

    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** Another app on the device, for broadcasts that don't come from this one. */
    public static Context otherApp() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        return RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0);
    }

    /** Waits until the game has been handed the script. */
    public boolean got(final String script) throws Exception {
        return waitFor(() -> {
            synchronized (scripts) {
                return scripts.contains(script);
            }
        });
    }
}
