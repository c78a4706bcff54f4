/*
 * Stand-in for PictureSelector's file tools: the cache folder of compressed copies.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {
    public static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_cache");
        dir.mkdirs();
        return dir;
    }

    public static void deleteCacheDirFile(Context context) {
        for (File file : cacheDir(context).listFiles()) {
            file.delete();
        }
    }
}
