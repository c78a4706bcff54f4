/*
 * Lazily builds a single HttpProxyCacheServer for audio. It caches into a per-type directory,
 * capped at 1024 * 1024 * 1024 bytes (1 GiB), with file names from CacheFileNameGenerator.
 */
package org.cocos2dx.javascript;

import android.os.Environment;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public class HttpProxyCacheUtil {
    private static HttpProxyCacheServer audioProxy;
    public static String TAG = "HttpProxyCacheUtil";
    public static String AUDIO = "audio";

    public static File getMediaCacheFile(String type) {
        String cacheDir;//缓存路径
        // With external storage mounted, the app's external files directory for the type is used;
        // otherwise a subdirectory such as files/audio in internal storage. mkdirs creates any
        // missing parents.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = AppActivity.getContext().getExternalFilesDir(type).getAbsolutePath();
        } else {
            cacheDir = AppActivity.getContext().getFilesDir().getAbsolutePath() + File.separator + type;
        }
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.d(TAG, "getMediaCacheFile ====> " + cacheDir);
        return file;
    }

    public static HttpProxyCacheServer getAudioProxy() {
        // Built on the first call and reused afterwards.
        if (audioProxy == null) {
            audioProxy = new HttpProxyCacheServer.Builder(AppActivity.getContext())
                    .cacheDirectory(getMediaCacheFile(AUDIO))
                    .maxCacheSize(1024 * 1024 * 1024L)
                    .fileNameGenerator(new CacheFileNameGenerator())
                    .build();
        }
        return audioProxy;
    }
}
