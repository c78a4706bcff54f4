/*
 * Writes a bitmap as a JPEG at quality 50 into the app's external files directory and returns the
 * file path, or null if writing fails.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    public static String saveBitmap(Activity ac, Bitmap bmp, String name) {
        String url = null;
        File file = new File(ac.getApplicationContext().getExternalFilesDir(null).toString());
        if (!file.exists()) {
            file.mkdir();
        }
        // The name gets a .jpg suffix, and an existing file of that name is overwritten.
        File f = new File(file, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (out != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
                out.close();
            }
            url = f.toString();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return url;
    }
}
