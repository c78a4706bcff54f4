/*
 * The QR scan screen: shows QrFragment (the capture view) and returns what it decoded, under
 * CodeUtils.RESULT_TYPE and RESULT_STRING, to the caller.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mirifen.qtl.QrFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ActivityScan extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is attached before the fragment is added. Both outcomes answer RESULT_OK,
        // so the caller tells success from failure only by the RESULT_TYPE extra.
        QrFragment captureFragment = new QrFragment();
        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                Intent intent = new Intent();
                intent.putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
                intent.putExtra(CodeUtils.RESULT_STRING, result);
                // The result set here reaches the caller once finish closes this screen.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onAnalyzeFailed() {
                // A failed decode sets RESULT_FAILED and no RESULT_STRING.
                setResult(RESULT_OK, new Intent().putExtra(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED));
                finish();
            }
        });
        // Replacing into android.R.id.content makes the capture view the whole screen without a
        // layout of its own. Nothing is added to the back stack.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, captureFragment).commit();
    }
}
