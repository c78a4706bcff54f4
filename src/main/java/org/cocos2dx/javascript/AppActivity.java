/*
 * Bridges the Cocos2d-x JavaScript game layer to native Android services. JavaScript calls the
 * static callNative* methods, and results go back as JavaScript source strings run by
 * callJsMethord on the GL thread. onCreate runs setup only when the activity is the task root: it
 * sets sInstance, the WeChat API, the QQ instance, the Agora engine, the clipboard, location and
 * the broadcast receiver. Most static methods use these without further checks, so they assume
 * onCreate has already run. The receiver and onActivityResult turn system broadcasts, login and
 * payment results, QR scans, picker and file-chooser results into JavaScript callbacks. Lifecycle
 * events are also forwarded to SDKWrapper.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.mirifen.qtl.Manifest;
import com.mirifen.qtl.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * runOnGLThread, inherited from Cocos2dxActivity, is what lets native callbacks reach the
 * JavaScript engine on its own thread.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set only in onCreate and only for the task-root instance; static bridge methods that do not
     * test it for null must not be called before that.
     */
    public static AppActivity sInstance = null;
    public static final String ACTION_MSG = "rMessage";
    /**
     * Broadcast action that makes the receiver tell JavaScript the app became active again.
     */
    public static final String ACTION_JOIN = "rJoin";
    public static String rongYunToken = null;
    public static HashMap<String, JSONObject> conversationList = new HashMap<String, JSONObject>();
    public static String chatClub = null;
    public static String conversationTitle = null;
    protected static HashMap<String, String> clubMap = new HashMap<>();
    protected static HashMap<String, String> clubIconMap = new HashMap<>();
    public static int orgSystemUiFlag;
    public static int USERID = 0;
    /**
     * Callback name and upload URL saved by callNativeChooseImage and read when the picker result
     * reaches onActivityResult; a second request before the first returns overwrites both.
     */
    private static String UPLOAD_CHOOSE_CALLBACK = null;
    private static String UPLOAD_CHOOSE_URL = null;
    /**
     * Created and registered in onCreate; isWXInstall and every WeChat share and login call go
     * through it.
     */
    static IWXAPI iwxapi; // 微信全局变量
    /**
     * Percentage written by the receiver on each battery broadcast; it reads 100 until the first
     * broadcast arrives.
     */
    public static int curBattery = 100;
    /**
     * Request codes that onActivityResult switches on to tell the QR scanner result apart from the
     * file chooser result.
     */
    public static final int RESULT_CODE_SCAN_QRCODE = 70;
    public static final int RESULT_CODE_FILE_CHOOSER = 72;
    //ProgressDialog
    static ProgressDialog waitDialog;
    /**
     * Captured in onCreate and read by callNativeReadCopy, which returns an empty string while
     * this is still null.
     */
    static ClipboardManager clipboard = null;


    /**
     * Posted to the UI thread because window flags and orientation must be changed there. A value
     * of 0 hides the system bars, keeps the screen on and locks landscape; any other value
     * restores the bars, lets the screen sleep and locks portrait.
     */
    public static void changeOrientation(int val) {//0 h 1 v
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (val == 0) {
                    AppActivity.setSystemUIVisible(AppActivity.sInstance, false);
                    AppActivity.sInstance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    AppActivity.sInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    AppActivity.setSystemUIVisible(AppActivity.sInstance, true);
                    AppActivity.sInstance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    AppActivity.sInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    /**
     * Type 1 keeps the backlight on and any other value clears the flag; the result is true
     * whether or not an instance existed to apply it.
     */
    public static boolean callNativeFullAndKeepScreen(final int type) {////背光常开
        if(sInstance!=null) {
            sInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        sInstance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        sInstance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Returns the cached value from the battery broadcast without querying the system.
     */
    public static int callNativeReadBattery() {////电池量
        return curBattery;
    }

    public static String callNativeReadAppVersion() {////得到包版本
        return "1.9";
    }

    /**
     * Each button is added only when its label is non-empty. Pressing it runs the JavaScript named
     * by its callback string with empty parentheses appended, so rightCall "a.b" runs "a.b()".
     * Because the dialog is cancelable, dismissing it by back or an outside tap calls neither
     * function.
     */
    public static void callNativeShowDialog(final String title, final String msg, final String rightStr, final String leftStr, final String rightCall, final String leftCall) {////原生对话框
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContextWrapper contextWrapper = sInstance;
                // Above API 21 the dialog is themed through a wrapper context with Material Light;
                // older versions use the activity's own theme.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    contextWrapper = new ContextWrapper(sInstance);
                    contextWrapper.setTheme(android.R.style.Theme_Material_Light);
                }
                AlertDialog.Builder ab = new AlertDialog.Builder(contextWrapper);
                ab.setTitle(title);
                ab.setMessage(msg);
                if (!TextUtils.isEmpty(leftStr)) {
                    ab.setNegativeButton(leftStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface anInterface, int i) {
                            callJsMethord(leftCall + "()");
                        }
                    });
                }
                if (!TextUtils.isEmpty(rightStr)) {
                    ab.setPositiveButton(rightStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callJsMethord(rightCall + "()");
                        }
                    });
                }
                ab.setCancelable(true);
                ab.show();
            }
        });
    }

    /**
     * finish() runs first so the activity closes before the process is killed outright.
     */
    public static void callNativeKillApp() {
        if (sInstance != null) {
            sInstance.finish();
        }
        Process.killProcess(Process.myPid());
    }


    /**
     * With show true the layout stays immersive but the status bar remains, with dark icons asked
     * for on Flyme and MIUI. With show false, SYSTEM_UI_FLAG_FULLSCREEN is added and the status
     * bar is hidden as well. Below KitKat neither branch changes anything.
     */
    public static void setSystemUIVisible(Activity activity, boolean show) {
        int flag;
        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setFitsSystemWindows(true);
                // Both vendor helpers are tried in turn; each returns false without effect on a
                // ROM that lacks its hook.
                FlymeSetStatusBarLightMode(activity.getWindow(), true);
                MIUISetStatusBarLightMode(activity.getWindow(), true);
                flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(flag);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take
                    // effect; transparent lets the game draw under the bar.
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setFitsSystemWindows(true);

                flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;//全屏
                decorView.setSystemUiVisibility(flag);
                // Logs the visibility the view reports next to the flags just requested.
                System.out.println("当前：" + decorView.getSystemUiVisibility() + "设置：" + flag);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * Meizu's dark status bar icons: sets or clears MEIZU_FLAG_DARK_STATUS_BAR_ICON in the window's
     * meizuFlags; false where the ROM has no such field.
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The static flag bit is read with a null receiver and then ORed in or masked out of
            // the window's meizuFlags; for example bit 0x200 on value 0x10 gives 0x210 for dark
            // and 0x10 otherwise.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // Reassigning the attributes is what makes the window apply the changed field.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MIUI's dark status bar icons: EXTRA_FLAG_STATUS_BAR_DARK_MODE through the window's
     * setExtraFlags; false where the ROM has no such method.
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // getInt on a static field ignores its argument, so passing the class object works.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: dark passes the flag as both and sets the
            // bit, light passes 0 with the flag as mask and clears it.
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the chat of the group targetId, titled with its name and member count.
     */
    public static void callNativeStartConversation(String targetId, String name, int num) {
        // Group id and title are kept in statics before the chat activity starts; name "Club" with
        // num 12 gives the title "Club(12)".
        chatClub = targetId;
        conversationTitle = name + "(" + num + ")";
        sInstance.startActivity(new Intent(sInstance, ConversationActivity.class));
    }

    /**
     * Logs at error level under a fixed tag so JavaScript output shows up in logcat; the result is
     * always true.
     */
    public static boolean callNativeLog(String msg) {
        Log.e("JSLOG", msg);
        return true;
    }

    /**
     * The type argument is not read. When WeChat is missing, a toast is shown on the UI thread and
     * no request is sent; otherwise an authorization request for user info goes out through
     * iwxapi.
     */
    public static void callNativeWXLogin(int type) {
        if (!isWXInstall()) {
            sInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sInstance, "微信未安装", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

    /**
     * Expects string fields camera, crop and max_count. A missing or non-numeric one makes
     * parseInt throw, and the exception is logged so no picker opens. "1" turns camera or crop on.
     * max_count is clamped, so -3 becomes 1 and 12 becomes 9, while 0 passes through.
     */
    public static void callNativeChooseImage(String jsonpara) {
        try {
            JSONObject jsonObject = new JSONObject(jsonpara);
            UPLOAD_CHOOSE_CALLBACK = jsonObject.optString("callback");
            UPLOAD_CHOOSE_URL = jsonObject.optString("url");
            boolean camera = Integer.parseInt(jsonObject.optString("camera")) == 1;
            boolean show_crop = Integer.parseInt(jsonObject.optString("crop")) == 1;
            int maxcount = Integer.parseInt(jsonObject.optString("max_count"));
            if (maxcount < 0) {
                maxcount = 1;
            }
            if (maxcount > 9) {
                maxcount = 9;
            }
            // The picker's cache directory is cleared before each new selection, so earlier
            // compressed files are gone by the time this one returns.
            PictureFileUtils.deleteCacheDirFile(sInstance);
            PictureSelector.create(sInstance)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(maxcount)// 最大图片选择数量 int
                    .compress(true)// 是否压缩 true or false
                    .isGif(false)// gif true or false
                    .isCamera(camera)// 是否显示拍照按钮 true or false
                    .enableCrop(show_crop)// 是否裁剪 true or false
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void callNativePerviewPicture(String arr, int position) {
    }

    public static void callNativeCopy(final String msg) {//复制
        try {
            // Posted to the main looper so the clipboard write and the JavaScript callback work
            // from whatever thread the bridge calls on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) sInstance.getSystemService(CLIPBOARD_SERVICE);
                    //创建ClipData对象
                    ClipData textCd = ClipData.newPlainText("data", msg);
                    //添加ClipData对象到剪切板中
                    clipboard.setPrimaryClip(textCd);
                    // The copied text is escaped before it is put between single quotes, so a
                    // quote or newline in it cannot end the JavaScript string literal.
                    callJsMethord(String.format("cc.vv.userMgr.textCopied('%1$s')", escapeJs(msg)));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 转义后可安全放入JS单引号字符串
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Only the first item of the primary clip is read; no clipboard, no clip or a non-text item
     * all give an empty string.
     */
    public static String callNativeReadCopy() {
        String s = "";
        if (clipboard != null && clipboard.getPrimaryClip() != null) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            if (item != null && item.getText() != null) {
                s = item.getText().toString();
            }
        }
        return s;
    }

    /**
     * Starts an ACTION_VIEW intent for the URL; when no app can handle it, the exception is caught
     * and a toast is shown instead.
     */
    public static void callNativeOpenUrl(String url) {//打开网页
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            sInstance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(sInstance, "未找到浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares the image unrotated; `to` becomes the WeChat scene, where the trailing comment marks
     * 1 as Moments.
     */
    public static void callNativeShareWXImage(String path, int to) {//1到朋友圈
        callNativeShareWxImageRotate(path, to, 0);
    }

    /**
     * An undecodable path returns silently. A non-zero rotate turns the bitmap about its centre
     * with filtering. The 120×120 thumbnail is scaled before the source is recycled, because
     * scaling reads the source's pixels. The thumbnail becomes JPEG bytes through compressImage.
     */
    public static void callNativeShareWxImageRotate(String path, int to, int rotate) {//1到朋友圈
        if (!isWXInstall()) {
            sInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sInstance, "微信未安装", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Bitmap bit = BitmapFactory.decodeFile(path);
        if (bit == null) {
            return;
        }
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate, (float) bit.getWidth() / 2, (float) bit.getHeight() / 2);
            bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
        }
        WXImageObject imageObject = new WXImageObject(bit);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumb = Bitmap.createScaledBitmap(bit, 120, 120, true);
        bit.recycle();
        msg.thumbData = compressImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in whole seconds, so two shares within the same
        // second get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis() / 1000);
        req.message = msg;
        req.scene = to;
        iwxapi.sendReq(req);
    }

    /**
     * Encodes as JPEG at quality 100 into an in-memory buffer and returns its bytes; closing the
     * buffer is only a formality.
     */
    private static byte[] compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        byte[] arr = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Rewrites the file at path with PNG data, whatever its original format; rotate 0 still
     * re-encodes it. Any failure gives false, including an unreadable file, where the null bitmap
     * fails at the first use.
     */
    public static boolean callNativeRotateImage(String path, int rotate) {
        try {
            Bitmap bit = BitmapFactory.decodeFile(path);
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate, (float) bit.getWidth() / 2, (float) bit.getHeight() / 2);
                bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
            }
            // try-with-resources closes the file stream even if encoding or writing throws.
            try (OutputStream outputStream = new FileOutputStream(path)) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bit.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byteArrayOutputStream.writeTo(outputStream);
                byteArrayOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The thumbnail is always the launcher icon encoded as PNG, not an image from the JSON; type
     * becomes the scene, with 1 meaning Moments per the trailing comment.
     */
    public static void callNativeShareWXWeb(String json, int type) {//type 1 朋友圈
        if (!isWXInstall()) {
            sInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sInstance, "微信未安装", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = jsonObject.optString("url");
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = jsonObject.optString("title");
            msg.description = jsonObject.optString("description");
            Bitmap thumb = BitmapFactory.decodeResource(sInstance.getResources(), R.mipmap.ic_launcher);
            ByteArrayOutputStream bt = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, bt);
            msg.thumbData = bt.toByteArray();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = type;
            iwxapi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void callNativeShareWXProgram(final String jsonpara) {
        if (!isWXInstall()) {
            sInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sInstance, "微信未安装", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Runs on a new thread because the thumbnail is fetched over the network, which Android
        // forbids on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonpara);
                    WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                    miniProgramObject.path = jsonObject.optString("page");
                    miniProgramObject.webpageUrl = jsonObject.optString("url");
                    miniProgramObject.userName = jsonObject.optString("gh"); // 小程序原始id
                    miniProgramObject.miniprogramType = jsonObject.optInt("type");
                    miniProgramObject.withShareTicket = true;
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
                    msg.title = jsonObject.optString("title");// 小程序标题
                    msg.description = jsonObject.optString("description");
                    Bitmap thumb = null;
                    // A failed download is only logged; thumb stays null and the share still goes
                    // out without a thumbnail.
                    try {
                        URL u = new URL(jsonObject.optString("displayImage"));
                        try (InputStream in = u.openStream()) {
                            thumb = BitmapFactory.decodeStream(in);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msg.setThumbImage(thumb);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // Mini-program shares always use scene 0, whatever the JSON holds.
                    req.scene = 0;
                    iwxapi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * The upload runs on a new thread, and its server reply is escaped and passed to the
     * JavaScript function named by call. Only requrl and path are handed to Uploader.
     */
    public static void callNativeUploadImage(final String path, final String call, final String requrl, int appid, String secret, int userid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = Uploader.uploadFile(requrl, path);
                callJsMethord(String.format(call + "('%1$s')", escapeJs(result)));
            }
        }).start();
    }

    /**
     * Blocks the calling thread for the whole upload; JavaScript is only notified when the
     * uploader returns a non-null result.
     */
    public static void callNativeUploadAudioFile(String requrl, String filepath) {
        String result = Uploader.uploadAudioFile(requrl, filepath);
        if (result != null) {
            callJsMethord(String.format("cc.vv.voiceMgr.callJsUploadSuccess('%1$s')", escapeJs(result)));
        }
    }

    /**
     * Formats a millisecond timestamp as month and day, but as hours and minutes when it matches
     * today's month and day; a time today at 09:05 gives "09:05".
     */
    public static String timeStampValue(long time) {
        SimpleDateFormat spDay = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat spHour = new SimpleDateFormat("HH:mm");
        String today = spDay.format(new Date());
        String rec = spDay.format(new Date(time));
        if (rec.equalsIgnoreCase(today)) {
            rec = spHour.format(new Date(time));
        }
        return rec;
    }

    /**
     * Copies the server-signed fields from the JSON into a PayReq under WeChat's key names and
     * sends it through a separately created API instance, not iwxapi.
     */
    public static void callNativeWXPay(String js) {////微信支付
        Log.e("##", js);
        try {
            JSONObject wxPayArgs = new JSONObject(js);
            IWXAPI api = WXAPIFactory.createWXAPI(sInstance, "YOUR_WX_APP_ID");
            PayReq request = new PayReq();
            request.appId = wxPayArgs.optString("appid");
            request.partnerId = wxPayArgs.optString("partnerid");
            request.prepayId = wxPayArgs.optString("prepayid");
            request.packageValue = wxPayArgs.optString("package");
            request.nonceStr = wxPayArgs.optString("noncestr");
            request.timeStamp = wxPayArgs.optString("timestamp");
            request.sign = wxPayArgs.optString("sign");
            api.sendReq(request);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The scan result is handled in onActivityResult under RESULT_CODE_SCAN_QRCODE.
     */
    public static void callNativeScanQrCode() {//扫二维码
        Intent intent = new Intent(sInstance, ActivityScan.class);
        sInstance.startActivityForResult(intent, RESULT_CODE_SCAN_QRCODE);
    }


    /**
     * Stores the room id for the game to fetch later through getWantRoom.
     */
    public static void joinRoom(String room) {
        wantRoom = room;
    }

    /**
     * Pending room id; null means no room is waiting.
     */
    public static String wantRoom = null;

    /**
     * Read-and-clear, so each stored room is returned once: "1234" gives 1234, and the next call
     * gives 0. A non-numeric id throws NumberFormatException.
     */
    public static int getWantRoom() {
        String room = wantRoom;
        wantRoom = null;
        return room == null ? 0 : Integer.valueOf(room);
    }

    public static void callNativeShowWaiting(final String msg) {
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uploader owns the dialog instance; callNativeHideWaiting dismisses it the same
                // way on the UI thread.
                Uploader.showProgressDialog(sInstance, msg);
            }
        });
    }

    public static void callNativeHideWaiting() {
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uploader.dismissDialog();
            }
        });
    }

    /**
     * Relies on iwxapi, which exists only after the task-root onCreate.
     */
    public static boolean isWXInstall() {
        return iwxapi.isWXAppInstalled();
    }

    /**
     * Returns 32 uppercase hex characters for the UTF-8 bytes of s; checked exceptions are
     * rethrown unchecked.
     */
    public static String MD5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("utf-8"));
            return toHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each byte becomes two characters, high nibble first. Masking after the shift keeps negative
     * bytes in range, so byte -1 (0xFF) gives "FF".
     */
    private static String toHex(byte[] bytes) {
        char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * Registered in onCreate with the app's broadcast permission, so only senders holding it reach
     * these cases. Each case forwards a result to JavaScript or updates static state.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "YOUR_WX_APP_ID": {
                    // The authorization code from the CODE extra is escaped and passed to
                    // checkCode together with the fixed scope "all".
                    callJsMethord(String.format("cc.vv.userMgr.checkCode('%1$s','%2$s')", escapeJs(intent.getStringExtra("CODE")), "all"));
                }
                break;
                case "joinRoom":
                    AppActivity.joinRoom(intent.getStringExtra("ROOM"));
                    break;
                case ACTION_JOIN: {
                    callJsMethord("cc.vv.userMgr.becomeActive()");
                }
                break;
                case "android.intent.action.BATTERY_CHANGED": {
                    // level over scale gives the percentage; level 45 of scale 50 gives 90.
                    int current = intent.getExtras().getInt("level");// 获得当前电量
                    int total = intent.getExtras().getInt("scale");// 获得手机总电量
                    int percent = current * 100 / total;
                    curBattery = percent;
                }
                break;
                case "100000":///////微信支付
                case "100001":
                case "100002": {
                    // The action string minus 100000 gives the code JavaScript sees: "100002"
                    // becomes payResult('2') and "100000" becomes payResult('0').
                    callJsMethord(String.format("cc.vv.userMgr.payResult('%1$s')", "" + (Integer.valueOf(action) - 100000)));
                }
                break;
                case "shareGame": {
                    callJsMethord("cc.vv.userMgr.callJsSharedSuccess()");
                }
                break;
            }
        }
    };

    /**
     * SDKWrapper sees every result first. Then the request code picks the scanner, file-chooser or
     * picker branch. The QQ SDK checks at the end run after the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult:" + requestCode + "    " + resultCode);
        switch (requestCode) {
            case RESULT_CODE_SCAN_QRCODE: {////扫二维码
                // Returning here also skips the QQ result checks at the end of the method.
                if (data == null) return;
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    System.out.println(result);
                    // Only codes containing "d.html?id=" are accepted. The device number is the
                    // text after the first '=', so ".../d.html?id=A17" shows A17. The boot code is
                    // 1000 plus a value from 0 to 8998, so it lies in 1000 to 9998.
                    if (result.contains("d.html?id=")) {
                        AlertDialog.Builder ab = new AlertDialog.Builder(this);
                        ab.setTitle("开机提示");
                        ab.setMessage(String.format("当前设备编号为：%1$s\n机器本次开机码为：%2$s\n请确认！", result.substring(result.indexOf("=") + 1), 1000 + (int) (Math.random() * 8999)));
                        ab.setPositiveButton("确认", null);
                        ab.show();
                    } else {
                        Toast.makeText(this, "暂不支持该二维码", Toast.LENGTH_LONG).show();
                    }
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
            break;
            // A single-URI callback is served first and gets null on cancel; otherwise the
            // multi-URI callback is given a list. Either callback is cleared after it receives its
            // value.
            case RESULT_CODE_FILE_CHOOSER: {
                ValueCallback<Uri> cb = getUploadCB();
                if (cb != null) {
                    System.out.println("onActivityResult:" + requestCode + "1111CB");
                    cb.onReceiveValue(data == null || resultCode != RESULT_OK ? null : data.getData());
                    clearUploadCB();
                } else {
                    ValueCallback<Uri[]> cb_uv = getUploadCB_UV();
                    if (cb_uv != null) {
                        Uri[] results = null;
                        System.out.println("onActivityResult:" + requestCode + "1111cb_uv");
                        if (resultCode == RESULT_OK) {
                            if (data != null) {
                                String dataString = data.getDataString();
                                ClipData clipData = data.getClipData();
                                if (clipData != null) {
                                    // Multiple selections arrive as ClipData, one URI per item.
                                    results = new Uri[clipData.getItemCount()];
                                    for (int i = 0; i < clipData.getItemCount(); i++) {
                                        ClipData.Item item = clipData.getItemAt(i);
                                        results[i] = item.getUri();
                                    }
                                }
                                // When a data string is present, it replaces the ClipData list
                                // with a one-element array.
                                if (dataString != null) {
                                    results = new Uri[]{Uri.parse(dataString)};
                                }
                            }
                        }
                        cb_uv.onReceiveValue(results);
                        clearUploadCB();
                    }
                }
            }
            break;
            // Only the first selected image's compressed path is uploaded, on a new thread because
            // the upload blocks. Nothing happens if the URL is unset or the selection is empty.
            case PictureConfig.CHOOSE_REQUEST: {
                // 图片选择结果回调
                final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (UPLOAD_CHOOSE_URL != null && selectList != null && !selectList.isEmpty()) {
                            String result = Uploader.uploadFile(UPLOAD_CHOOSE_URL, selectList.get(0).getCompressPath());
                            if (UPLOAD_CHOOSE_CALLBACK != null && result != null) {
                                callJsMethord(String.format(UPLOAD_CHOOSE_CALLBACK + "('%1$s')", escapeJs(result)));
                            }
                        }
                    }
                }).start();
            }
            break;
        }
        // QQ login results are given to qqLoginListener, and QQ or Qzone share results to
        // shareListenner.
        if (requestCode == Constants.REQUEST_LOGIN || requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }

        if (requestCode == Constants.REQUEST_QQ_SHARE || requestCode == Constants.REQUEST_QZONE_SHARE || requestCode == Constants.REQUEST_OLD_SHARE) {
            Tencent.handleResultData(data, shareListenner);
        }
    }

    /**
     * Does nothing before the task-root instance exists; otherwise the toast is shown on the UI
     * thread.
     */
    public static void callNativeShowToast(final String msg) {
        if(sInstance!=null) {
            sInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The translucent status bar lets content draw under it, so the view is padded down by the
     * status bar height.
     */
    protected void setImmerseLayout(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(this.getBaseContext());
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Reads the system dimension resource; 0 when the resource id is not found.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.cusActivityTheme);
        super.onCreate(savedInstanceState);
        // A non-root instance skips all setup, leaving sInstance, the SDKs and the receiver as the
        // first instance set them.
        if (isTaskRoot()) {
            clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            sInstance = this;
            SDKWrapper.getInstance().init(this);
            ZXingLibrary.initDisplayOpinion(this);
            iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            iwxapi.registerApp("YOUR_WX_APP_ID");
            IntentFilter intentFilter = new IntentFilter("YOUR_WX_APP_ID");
            intentFilter.addAction("100001");//成功
            intentFilter.addAction("100002");//失败
            intentFilter.addAction("100000");//取消
            intentFilter.addAction(ACTION_MSG);
            intentFilter.addAction(ACTION_JOIN);
            intentFilter.addAction("shareGame");
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Registering with the permission limits these actions to senders that hold it.
            // onDestroy unregisters inside try/catch because a non-root instance never registered.
            registerReceiver(broadcastReceiver, intentFilter, Manifest.permission.BROADCAST, null);
            setSystemUIVisible(sInstance, true);
            location();
            // After each layout, the navigation bar height is recorded as real screen height minus
            // usable height, for example 2340 - 2210 = 130.
            getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    DisplayMetrics rdm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getRealMetrics(rdm);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int height = rdm.heightPixels - dm.heightPixels;
                    if (navigationHeight != -1) {
                        if (navigationHeight != height) {
                        }
                    }
                    navigationHeight = height;
                }
            });

            // A failed Agora engine creation is rethrown with its stack trace, so the app stops at
            // startup instead of running without voice.
            try {
                mRtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
            } catch (Exception e) {
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            // The instance listeners are copied into statics so the static QQ login and share
            // methods can pass them to the SDK.
            qlListenner = qqLoginListener;
            shareListenner = qqShareListener;
            JPushInterface.init(getApplicationContext());
        }
    }

    /**
     * -1 marks that no layout has been measured yet.
     */
    private int navigationHeight = -1;/// 获取导航高度

    public static IUiListener qlListenner;
    public static IUiListener shareListenner;
    /**
     * Created in onCreate; both QQ login and share go through it.
     */
    private static Tencent mTencent;
    private UserInfo mInfo;

    /**
     * Starts QQ login only when there is no valid session; type is not read. The result arrives
     * through onActivityResult into qqLoginListener.
     */
    public static void callNativeQQLogin(int type) {
        if (!mTencent.isSessionValid()) {
            mTencent.login(sInstance, "all", qlListenner);
        }
    }

    /**
     * Bad JSON returns silently. Type 1 leaves the bundle empty. Type 2 saves the decoded image
     * through BitmapUtils and stops if that gives no path. Type 3 fills title, summary, link and
     * image. The share starts on the UI thread, to QQ for dest 1 and to Qzone otherwise.
     */
    public static void callNativeShareQQ(int type, final int dest, String jsonpara) {//1 分享给朋友 2 小图片 3 分享链接
        Bundle params = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonpara);
            if (jsonObject == null) return;
        } catch (Exception e1) {
            return;
        }
        params = new Bundle();
        if (type == 1) {

        } else if (type == 2) {////图片
            String path = null;
            Bitmap bit = BitmapFactory.decodeFile(jsonObject.optString("image"));
            if (bit != null) {
                // The image is copied through BitmapUtils to get the local path QQ friend shares
                // use, and the decoded bitmap is recycled once saved.
                path = BitmapUtils.saveBitmap(sInstance, bit, "sc1");
                bit.recycle();
            }
            if (path == null) return;
            if (dest == 1) {
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            } else {
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            }
            if (dest == 1) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path);
            } else {
                // Qzone takes a list of image paths, so the original path from the JSON is wrapped
                // in a one-element list.
                ArrayList<String> imgUrlList = new ArrayList<>();
                imgUrlList.add(jsonObject.optString("image"));
                params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgUrlList);
            }
        } else if (type == 3) {//分享链接
            if (dest == 1) {
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            } else {
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            }
            params.putString(QQShare.SHARE_TO_QQ_TITLE, jsonObject.optString("title"));
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, jsonObject.optString("description"));
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, jsonObject.optString("url"));
            if (dest == 1) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, jsonObject.optString("image"));
            } else {
                ArrayList<String> imgUrlList = new ArrayList<>();
                imgUrlList.add(jsonObject.optString("image"));
                params.putStringArrayList(QzoneShare.SHARE_TO_QZONE_KEY_IMAGE_URL, imgUrlList);
            }

        }
        final Bundle params_f = params;
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dest == 1) { //1 QQ好友 其他 QQ空间
                    mTencent.shareToQQ(sInstance, params_f, shareListenner);
                } else {
                    mTencent.shareToQzone(sInstance, params_f, shareListenner);
                }
            }
        });
    }

    /**
     * The token and openid are stored only when token, expiry and openid are all non-empty, and
     * then the profile is fetched. A missing key makes getString throw, and that exception is
     * swallowed.
     */
    IUiListener qqLoginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            try {
                String token = values.getString(Constants.PARAM_ACCESS_TOKEN);
                String expires = values.getString(Constants.PARAM_EXPIRES_IN);
                String openId = values.getString(Constants.PARAM_OPEN_ID);
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                    getQQUserInfo();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs only with a valid session. The listener maps gender 男 to "0", 女 to "1" and anything
     * else to "2", and copies nickname, small avatar URL, city, province and openid into JSON.
     * That JSON is escaped and sent to checkQQCode with scope "all".
     */
    private void getQQUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                    JSONObject json = (JSONObject) response;
                    JSONObject para = new JSONObject();
                    try {
                        para.put("nickname", json.getString("nickname"));
                        String gender = json.getString("gender");
                        if ("男".equals(gender)) {
                            gender = "0";
                        } else if ("女".equals(gender)) {
                            gender = "1";
                        } else {
                            gender = "2";
                        }
                        para.put("gender", gender);
                        para.put("headurl", json.getString("figureurl_qq_1"));
                        para.put("city", json.getString("city"));
                        para.put("province", json.getString("province"));
                        para.put("openid", mTencent.getOpenId());
                        callJsMethord(String.format("cc.vv.userMgr.checkQQCode('%1$s','%2$s')", escapeJs(para.toString()), "all"));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancel() {
                }
            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Every non-empty share completion tells JavaScript the share succeeded.
     */
    IUiListener qqShareListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            callJsMethord("cc.vv.userMgr.callJsSharedSuccess()");
        }
    };

    /**
     * Drops null and empty JSON responses before doComplete runs, so subclasses only override
     * doComplete and see non-empty objects.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }


    /**
     * 通过killSelfService延迟重启APP，并结束当前进程
     */
    public static void restartAPP(Context context, long Delayed) {
        Intent intent = new Intent(context, killSelfService.class);
        //传递包名
        intent.putExtra("PackageName", context.getPackageName());
        intent.putExtra("Delayed", Delayed);
        context.startService(intent);
        Process.killProcess(Process.myPid());

    }

    //--------------------------------------定位部分-----------------start
    public static double longitude = 0;
    public static double latitude = 0;

    /**
     * Builds the JSON by concatenation, for example {"longitude":116.4,"latitude":39.9}.
     */
    public static String callNativeLocation() {//经纬度
        return "{\"longitude\":" + longitude + ",\"latitude\":" + latitude + "}";
    }

    /**
     * Location.distanceBetween puts the distance in metres into res[0]; -1 is returned if it
     * throws.
     */
    public static float callNativeCalcDistance(float latA, float lonA, float latB, float lonB) {
        float f = -1;
        try {
            float[] res = new float[1];
            Location.distanceBetween(latA, lonA, latB, lonB, res);
            Log.e("#", res[0] + "," + latA + "," + lonA + "," + latB + "," + lonB);
            f = res[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    public AMapLocationClient mLocationClient = null;

    /**
     * Sets up a single high-accuracy fix with an address, taking the latest cached result.
     * stopLocation before startLocation ensures a fresh request starts. The fix is delivered to
     * mLocationListener.
     */
    public void location() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
//声明定位参数配置类
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//获取一次定位结果：

        mLocationOption.setOnceLocation(true);

        mLocationOption.setOnceLocationLatest(true);

        mLocationOption.setNeedAddress(true);

/*
*设置定位场景，目前支持三种场景（签到、出行、运动，默认无场景）
*/
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
//停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
//启动异步定位
            mLocationClient.startLocation();
        }
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            longitude = aMapLocation.getLongitude();
            latitude = aMapLocation.getLatitude();
            Log.e("#", aMapLocation.getAddress() + "");
        }
    };
    //--------------------------------------定位部分-----------------end


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView);

        return glSurfaceView;
    }

    /**
     * JavaScript is told the app is active 100 ms after a resume, but only once a pause has
     * happened, so the first resume at launch sends nothing.
     */
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        if (hasPause) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callJsMethord("cc.vv.userMgr.becomeActive()");
                }
            }, 100);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Every JavaScript callback goes through here. The string is run on the GL thread where the
     * JavaScript engine lives, and it is dropped when no instance exists. Callers escape any text
     * they put inside quotes.
     */
    public static void callJsMethord(final String path) {
        System.out.println(path);
        if(sInstance!=null) {
            sInstance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(path);
                }
            });
        }
    }

    /**
     * Set by onPause; onResume checks it so becomeActive only follows a real pause.
     */
    public boolean hasPause = false;

    @Override
    protected void onPause() {
        super.onPause();
        hasPause = true;
        SDKWrapper.getInstance().onPause();
        // JavaScript is told the app went inactive; onResume later sends the matching
        // becomeActive.
        callJsMethord("cc.vv.userMgr.becomeInActive()");
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: the receiver, SDKWrapper, the Agora engine and the
        // location client.
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKWrapper.getInstance().onDestroy();
        RtcEngine.destroy();
        mRtcEngine = null;
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    /**
     * Back is given to JavaScript and reported as handled so the activity does not close; other
     * keys return false for default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppActivity.callJsMethord("cc.vv.nodeMgr.callEscEvent()");
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // SDKWrapper is notified before the superclass here and in the state callbacks below.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    /**
     * Returns 1 at once while the dialog is built on the UI thread. important set to 1 removes the
     * cancel button, and the dialog cannot be dismissed by back. Download starts a FileDownUtils
     * with a non-cancelable horizontal progress dialog.
     */
    public static int callNativeAppUpdate(final String json) {
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(json);
                    ContextWrapper contextWrapper = sInstance;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        contextWrapper = new ContextWrapper(sInstance);
                        contextWrapper.setTheme(android.R.style.Theme_Material_Light);
                    }
                    AlertDialog.Builder ab = new AlertDialog.Builder(contextWrapper);
                    ab.setTitle("更新提示");
                    ab.setMessage(object.optString("versionMsg"));
                    if (object.optInt("important") != 1) {
                        ab.setNegativeButton("取消", null);
                    }
                    ab.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface anInterface, int i) {
                            AppActivity.waitDialog = new ProgressDialog(sInstance);
                            AppActivity.waitDialog.setIndeterminate(false);
                            // 设置ProgressDialog 标题
                            AppActivity.waitDialog.setTitle("下载");
                            // 设置ProgressDialog 的最大进度
                            AppActivity.waitDialog.setMax(100);
                            // 设置ProgressDialog 是否可以按退回按键取消
                            AppActivity.waitDialog.setCancelable(false);
                            // 设置ProgressDialog 为水平进度条
                            waitDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            // 让ProgressDialog显示
                            AppActivity.waitDialog.show();
                            FileDownUtils fileDownUtils = new FileDownUtils(new FileDownUtils.OnHexDownloadListener() {
                                @Override
                                public void OnHexProgress(final int pre) {
                                    AppActivity.sInstance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppActivity.waitDialog.setProgress(pre);
                                        }
                                    });
                                }

                                @Override
                                public void OnError() {
                                    AppActivity.sInstance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(sInstance, "下载失败", Toast.LENGTH_SHORT).show();
                                            AppActivity.waitDialog.dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void OnHexDownloaded(String name) {
                                    // The downloaded file is opened as an APK with
                                    // FLAG_ACTIVITY_NEW_TASK so the installer starts in its own
                                    // task.
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    //执行动作
                                    intent.setAction(Intent.ACTION_VIEW);
                                    //执行的数据类型
                                    intent.setDataAndType(Uri.fromFile(new File(name)), "application/vnd.android.package-archive");
                                    sInstance.startActivity(intent);
                                    // The app kills itself right after starting the installer.
                                    AppActivity.callNativeKillApp();
                                }
                            }, object.optString("versionUrl"));
                            fileDownUtils.start();
                        }
                    });
                    ab.setCancelable(false);
                    ab.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return 1;
    }

    //////////////////////////////////////////////////////Agora//////////////////
    private static RtcEngine mRtcEngine;
    /**
     * Only logs join, warnings and errors; volume reports are forwarded to JavaScript.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {

        }

        @Override
        public void onUserOffline(int uid, int reason) {

        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.e("QTL_TAG", "Agora onJoinChannelSuccess: " + channel + "    " + uid);
        }

        @Override
        public void onWarning(int warn) {
            Log.e("QTL_TAG", "Agora Warn: " + warn);
        }

        @Override
        public void onError(int err) {
            Log.e("QTL_TAG", "Agora Error: " + err);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {

        }

        // 音量回调, 每500毫秒回调一次, 通知JS正在说话的用户
        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            // Each speaker with volume above zero is reported by uid in a separate JavaScript
            // call.
            for (int i = 0; i < speakers.length; i++) {
                if (speakers[i].volume > 0) {
                    callJsMethord(String.format("cc.vv.utils.voiceSpeakersIndication('%1$s')", speakers[i].uid));
                }
            }
        }
    };

    /**
     * Role 1 joins as audience and anything else as broadcaster. Volume indication every 500 ms
     * feeds onAudioVolumeIndication. The uid string must parse as an int or a
     * NumberFormatException is thrown. The SDK's return code is passed back.
     */
    public static int callNativeAgoraJoinChannel(String imtoken, String cname, String uid, int role) {
        int arole = 0;
        if (1 == role) {
            arole = io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE;
        } else {
            arole = io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER;
        }
        mRtcEngine.setChannelProfile(2);
        mRtcEngine.setClientRole(arole);
        mRtcEngine.enableAudioVolumeIndication(500, 3);
        int ret = mRtcEngine.joinChannel(imtoken, cname, null, Integer.parseInt(uid)); // null最好使用空字符串
        return ret;
    }

    /**
     * Any positive sw mutes the local microphone stream, and zero or less unmutes it.
     */
    public static int callNativeAgoraMute(int sw) {
        boolean bsw = false;
        if (sw > 0) {
            bsw = true;
        }
        int nret = mRtcEngine.muteLocalAudioStream(bsw);
        return nret;
    }

    public static void callNativeAgoraLeaveChannel() {
        mRtcEngine.leaveChannel();
    }

    /**
     * Any positive sw routes audio to the speakerphone.
     */
    public static int callNativeAgoraEnableSpeakphone(int sw) {
        boolean bsw = false;
        if (sw > 0) {
            bsw = true;
        }
        return mRtcEngine.setEnableSpeakerphone(bsw);
    }

    /**
     * Uses the same mapping as joining: 1 means audience and anything else broadcaster.
     */
    public static int callNativeAgoraToggleRole(int role) {
        int arole = 0;
        if (1 == role) {
            arole = io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE;
        } else {
            arole = io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER;
        }
        return mRtcEngine.setClientRole(arole);
    }

    /**
     * Positive loopback and replace turn the matching flags on, and loopCnt is passed through
     * unchanged.
     */
    public static int callNativeAgoraStartAudioMixing(String song_url, int loopback, int replace, int loopCnt) {
        boolean loop = false;
        boolean replaceOn = false;
        if (loopback > 0) {
            loop = true;
        }

        if (replace > 0) {
            replaceOn = true;
        }
        int fileid = mRtcEngine.startAudioMixing(song_url, loop, replaceOn, loopCnt);
        return fileid;
    }

    public static int callNativeAgoraStopAudioMixing() {
        return mRtcEngine.stopAudioMixing();
    }

    public static int callNativeAgoraPauseAudioMixing() {
        return mRtcEngine.pauseAudioMixing();
    }

    public static int callNativeAgoraResumeAudioMixing() {
        return mRtcEngine.resumeAudioMixing();
    }

    /**
     * The volume is clamped to 0–100 before it reaches the engine, so 150 becomes 100 and -5
     * becomes 0.
     */
    public static int callNativeAgoraAdjustMixingVolume(int volume) {
        if (volume > 100) {
            volume = 100;
        }

        if (volume < 0) {
            volume = 0;
        }
        int nret = mRtcEngine.adjustAudioMixingVolume(volume);
        return nret;
    }

    public static int callNativeAgoraGetMixingDuration() {
        return mRtcEngine.getAudioMixingDuration();
    }

    public static int callNativeAgoraGetMixingCurrentPosition() {
        return mRtcEngine.getAudioMixingCurrentPosition();
    }

    /**
     * Negative positions are raised to 0 before seeking.
     */
    public static int callNativeAgoraSetMixingPosition(int pos) {
        if (pos < 0) {
            pos = 0;
        }
        return mRtcEngine.setAudioMixingPosition(pos);
    }

}
