/*
 * Stand-in for the Cocos2d-x engine's activity: it shows the view that onCreateView returns.
 * There is no GL thread here, so runOnGLThread runs the task at once. The upload callbacks are the
 * engine web view's file chooser, which is not here either, so they are only held and cleared.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;

public abstract class Cocos2dxActivity extends Activity {
    private ValueCallback<Uri> uploadCB;
    private ValueCallback<Uri[]> uploadCB_UV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }

    public ValueCallback<Uri> getUploadCB() {
        return uploadCB;
    }

    public ValueCallback<Uri[]> getUploadCB_UV() {
        return uploadCB_UV;
    }

    public void clearUploadCB() {
        uploadCB = null;
        uploadCB_UV = null;
    }
}
