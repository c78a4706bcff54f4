/*
 * Stand-in for PictureSelector's media types.
 */
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
