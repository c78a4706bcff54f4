/*
 * Stand-in for the JPush push SDK: the push service is not here, so init only logs that the app
 * asked for it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName());
    }
}
