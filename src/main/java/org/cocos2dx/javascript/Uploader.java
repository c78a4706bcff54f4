/*
 * Shows or dismisses one shared progress dialog and posts a single file as a multipart/form-data
 * request, returning the response body as text. uploadFile sends any file under field "image" with
 * the name image.jpg. uploadAudioFile sends it under field "record", taking the name and audio
 * content type from the path's last three characters. Both return null unless the server answers
 * 200.
 */
package org.cocos2dx.javascript;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirifen.qtl.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Uploader {
    /**
     * Only one dialog is tracked, and showProgressDialog dismisses the previous one before
     * creating another.
     */
    public static ProgressDialog progressDialog = null;

    public static void showProgressDialog(final Context activity, final String message) {
        dismissDialog();

        LayoutInflater inflater = LayoutInflater.from(activity);

        int theme = android.R.style.Theme_Light;
        Context dialogContext = new ContextThemeWrapper(activity, theme);
        // ProgressDialog.show displays the dialog first. Its content is then replaced by the
        // inflated progress_dialog layout, whose msg text shows the message or is hidden when the
        // message is null.
        progressDialog = ProgressDialog.show(dialogContext, null, message, true);

        View v = inflater.inflate(R.layout.progress_dialog, null);
        TextView tvMsg = v.findViewById(R.id.msg);
        if (tvMsg != null && message != null) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(message);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        progressDialog.setContentView(v);
        // The back key can close the dialog, but the field is cleared only by dismissDialog.
        progressDialog.setCancelable(true);
    }

    public static void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * POSTs data form-encoded (UTF-8) to the server address plus path and returns the
     * body of a 200 answer, else null.
     */
    public static String postString(String address, String path, HashMap<String, String> data) {
        String result = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection uc = (HttpURLConnection) new URL(address + path).openConnection();
            uc.setDoOutput(true);
            uc.setRequestMethod("POST");
            uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            uc.setConnectTimeout(30000);
            try (OutputStream os = uc.getOutputStream()) {
                os.write(body.toString().getBytes("UTF-8"));
            }
            if (uc.getResponseCode() == 200) {
                try (InputStream is = uc.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] bs = new byte[1024];
                    int len;
                    while ((len = is.read(bs)) != -1) {
                        bytes.write(bs, 0, len);
                    }
                    result = bytes.toString("UTF-8");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String uploadFile(String requrl, String path) {
        String newName = "image.jpg";

        HttpURLConnection uc = null;
        String result = null;
        String end = "\r\n";
        String twoHyphens = "--";
        try {
            // Each part starts with "--" plus this boundary, and the body ends with "--*****--";
            // the boundary must not appear inside the file bytes.
            String boundary = "*****";
            URL url = new URL(requrl);
            uc = (HttpURLConnection) url.openConnection();
            uc.setDoInput(true);
            uc.setDoOutput(true);
            uc.setUseCaches(false);
            uc.setRequestMethod("POST");
            uc.setRequestProperty("Connection", "Keep-Alive");
            uc.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            uc.setRequestProperty("Charset", "UTF-8");
            // Only connecting is limited to 30 seconds; no read timeout is set, so waiting for the
            // response uses the connection default.
            uc.setConnectTimeout(30000);
            DataOutputStream ds = new DataOutputStream(uc.getOutputStream());
            // For a path /x/a.jpg the body is: --*****, the Content-Disposition line with name
            // image and filename image.jpg, Content-Type image/jpeg, a blank line, the file bytes
            // copied 1024 at a time, CRLF, then the closing boundary. With a null path only the
            // closing boundary is sent.
            if (path != null) {
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; " + "name=\"image\";"
                        + "filename=\"" + newName + "\"" + end);
                ds.writeBytes("Content-Type: image/jpeg" + end);
                ds.writeBytes(end);
                File file = new File(path);
                try (InputStream is = new FileInputStream(file)) {
                    int bytes = 1024;
                    byte[] bs = new byte[bytes];
                    int len = 0;
                    while ((len = is.read(bs)) != -1) {
                        ds.write(bs, 0, len);
                    }
                }
                ds.writeBytes(end);
            }
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            ds.flush();
            // getResponseCode sends the request and waits for the status; any code other than 200
            // leaves result null.
            int code = uc.getResponseCode();
            if (code == 200) {
                InputStreamReader is = new InputStreamReader(uc.getInputStream(), "utf-8");
                StringBuffer b = new StringBuffer();
                int ch;
                // The body is decoded as UTF-8 and read one char at a time.
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                result = b.toString();
                is.close();
            }
            Log.e("@@@", String.valueOf(result));
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String uploadAudioFile(String requrl, String path) {
        // The extension is the last three characters. So /sdcard/voice.amr gives amr, the name
        // record.amr and Content-Type audio/amr.
        String fileext = path.substring(path.length() - 3);
        String newName = "record." + fileext;

        HttpURLConnection uc = null;
        String result = null;
        String end = "\r\n";
        String twoHyphens = "--";
        try {
            String boundary = "*****";
            URL url = new URL(requrl);
            uc = (HttpURLConnection) url.openConnection();
            uc.setDoInput(true);
            uc.setDoOutput(true);
            uc.setUseCaches(false);
            uc.setRequestMethod("POST");
            uc.setRequestProperty("Connection", "Keep-Alive");
            uc.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            uc.setRequestProperty("Charset", "UTF-8");
            uc.setConnectTimeout(30000);
            DataOutputStream ds = new DataOutputStream(uc.getOutputStream());
            if (path != null) {
                ds.writeBytes(twoHyphens + boundary + end);
                // Same part layout as uploadFile, but under the field name record.
                ds.writeBytes("Content-Disposition: form-data; " + "name=\"record\";"
                        + "filename=\"" + newName + "\"" + end);
                ds.writeBytes("Content-Type: audio/" + fileext + end);
                ds.writeBytes(end);
                File file = new File(path);
                try (InputStream is = new FileInputStream(file)) {
                    int bytes = 1024;
                    byte[] bs = new byte[bytes];
                    int len = 0;
                    while ((len = is.read(bs)) != -1) {
                        ds.write(bs, 0, len);
                    }
                }
                ds.writeBytes(end);
            }
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            ds.flush();
            // Handles the response as uploadFile does: text only on 200, otherwise null.
            int code = uc.getResponseCode();
            if (code == 200) {
                InputStreamReader is = new InputStreamReader(uc.getInputStream(), "utf-8");
                StringBuffer b = new StringBuffer();
                int ch;
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                result = b.toString();
                is.close();
            }
            Log.e("@@@", String.valueOf(result));
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
