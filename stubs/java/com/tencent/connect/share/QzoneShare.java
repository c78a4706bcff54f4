/*
 * Stand-in for the QQ open SDK's share keys (to Qzone).
 */
package com.tencent.connect.share;

public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_IMAGE_URL = "imageUrl";
}
