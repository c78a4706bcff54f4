/*
 * Restarts the app: it waits the "Delayed" extra in ms, starts the launch Intent of the
 * "PackageName" extra and stops itself. It runs in a process of its own, so it outlives the app's.
 */
package org.cocos2dx.javascript;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class killSelfService extends Service {
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent launch = getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("PackageName"));
                startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                killSelfService.this.stopSelf();
            }
        }, intent.getLongExtra("Delayed", 0));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
