/*
 * Downloads a URL on a thread of its own into the app's external files folder, reporting the
 * percentage while it reads, then the file's path, or an error.
 */
package org.cocos2dx.javascript;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownUtils {
    /**
     * All three callbacks run on the download thread, not the main thread, so a listener that
     * touches views has to post to the UI itself.
     */
    public interface OnHexDownloadListener {
        void OnHexProgress(int pre);

        void OnHexDownloaded(String name);

        void OnError();
    }

    private final OnHexDownloadListener listener;
    private final String url;

    public FileDownUtils(OnHexDownloadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    /**
     * Each call starts its own download on a new thread and returns at once.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection uc = (HttpURLConnection) new URL(url).openConnection();
                    uc.setConnectTimeout(30000);
                    // Any code other than 200, even another 2xx, goes to OnError.
                    if (uc.getResponseCode() != 200) {
                        throw new Exception("HTTP " + uc.getResponseCode());
                    }
                    // getContentLength is -1 when the server sends no length. Progress then stays
                    // at 0 until OnHexDownloaded.
                    long length = uc.getContentLength();
                    // The file is named after the URL's last path segment and put in the external
                    // files folder of AppActivity.sInstance, which must already be set.
                    File file = new File(AppActivity.sInstance.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
                    try (InputStream is = uc.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                        byte[] bs = new byte[8192];
                        long done = 0;
                        int len, shown = -1;
                        while ((len = is.read(bs)) != -1) {
                            os.write(bs, 0, len);
                            done += len;
                            // A percentage is sent only when it changes. For a 1,000,000-byte
                            // file, the first 8192-byte chunk gives 819200/1000000 = 0 and the
                            // second gives 1638400/1000000 = 1. Since shown starts at -1, the
                            // first chunk reports 0.
                            int pre = length > 0 ? (int) (done * 100 / length) : 0;
                            if (pre != shown) {
                                shown = pre;
                                listener.OnHexProgress(pre);
                            }
                        }
                    }
                    // The try-with-resources has closed both streams by now, so the file is
                    // complete when its path is handed on.
                    listener.OnHexDownloaded(file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every failure ends here, including a non-200 code. A partly written file is
                    // left where it is.
                    listener.OnError();
                }
            }
        }).start();
    }
}
