/*
 * Stand-in for the PictureSelector gallery screen: forResult asks Android for images
 * (ACTION_GET_CONTENT), and obtainMultipleResult turns the picks into LocalMedia, each with a JPEG
 * copy in the cache folder as its compress path when compress(true) was asked; no picks give an
 * empty list.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the gallery request, but in this stub openGallery, isGif, isCamera, enableCrop,
 * withAspectRatio and freeStyleCropEnabled ignore their arguments and only return the builder,
 * unlike PictureSelector, which applies them to its own picker screen.
 */
public class PictureSelector {
    private static Context context;
    private static boolean compress;
    private final Activity activity;
    private int maxSelectNum = 9;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelector compress(boolean compress) {
        PictureSelector.compress = compress;
        return this;
    }

    public PictureSelector isGif(boolean gif) {
        return this;
    }

    public PictureSelector isCamera(boolean camera) {
        return this;
    }

    public PictureSelector enableCrop(boolean crop) {
        return this;
    }

    public PictureSelector withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelector freeStyleCropEnabled(boolean free) {
        return this;
    }

    public void forResult(int requestCode) {
        context = activity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // In this stub maxSelectNum only switches between single and multiple picks, while
        // PictureSelector's picker also stops the selection at that count.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data == null || (data.getData() == null && data.getClipData() == null)) {
            return new ArrayList<>();
        }
        List<Uri> picks = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                picks.add(data.getClipData().getItemAt(i).getUri());
            }
        } else {
            picks.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri pick : picks) {
            result.add(new LocalMedia(compress ? compressed(pick) : null));
        }
        return result;
    }

    private static String compressed(Uri pick) {
        try (InputStream in = context.getContentResolver().openInputStream(pick)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            File file = new File(PictureFileUtils.cacheDir(context), System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
