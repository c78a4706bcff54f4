/*
 * Where the game's SDK services hook in: init creates each class named in the sdk_services array
 * (this app names none) and every life-cycle call of AppActivity is handed on to them.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.mirifen.qtl.R;

import java.util.ArrayList;
import java.util.List;

public class SDKWrapper {
    /**
     * What an SDK service implements to take part in the app's life cycle.
     */
    public interface SDKClass {
        /**
         * Called once from SDKWrapper.init, right after the class is created and before it joins
         * the list.
         */
        void init(Context context);

        void setGLSurfaceView(GLSurfaceView view);

        void onResume();

        void onPause();

        void onDestroy();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNewIntent(Intent intent);

        void onRestart();

        void onStop();

        void onStart();

        void onConfigurationChanged(Configuration newConfig);

        void onRestoreInstanceState(Bundle savedInstanceState);

        void onSaveInstanceState(Bundle outState);
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SDKWrapper instance = new SDKWrapper();
    /**
     * Holds only the services whose construction and init succeeded. The forwarding methods call
     * them in sdk_services order.
     */
    private final List<SDKClass> sdkClasses = new ArrayList<>();

    public static SDKWrapper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Clearing first means a second init replaces the earlier instances instead of adding to
        // them.
        sdkClasses.clear();
        for (String name : context.getResources().getStringArray(R.array.sdk_services)) {
            try {
                // Each name needs a public no-argument constructor and must implement SDKClass. A
                // missing class, a failing constructor, a wrong type or an exception from init is
                // printed and that service skipped, while the rest still load.
                SDKClass sdk = (SDKClass) Class.forName(name).newInstance();
                sdk.init(context);
                sdkClasses.add(sdk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The forwarding methods keep no state of their own. They reach only the services kept by the
     * last init, and they do nothing before the first one.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        for (SDKClass sdk : sdkClasses) sdk.setGLSurfaceView(view);
    }

    public void onResume() {
        for (SDKClass sdk : sdkClasses) sdk.onResume();
    }

    public void onPause() {
        for (SDKClass sdk : sdkClasses) sdk.onPause();
    }

    public void onDestroy() {
        for (SDKClass sdk : sdkClasses) sdk.onDestroy();
    }

    /**
     * Arguments are passed on unchanged, including null ones.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        for (SDKClass sdk : sdkClasses) sdk.onNewIntent(intent);
    }

    public void onRestart() {
        for (SDKClass sdk : sdkClasses) sdk.onRestart();
    }

    public void onStop() {
        for (SDKClass sdk : sdkClasses) sdk.onStop();
    }

    public void onStart() {
        for (SDKClass sdk : sdkClasses) sdk.onStart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKClass sdk : sdkClasses) sdk.onConfigurationChanged(newConfig);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass sdk : sdkClasses) sdk.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKClass sdk : sdkClasses) sdk.onSaveInstanceState(outState);
    }
}
