/*
 * Stand-in for PictureSelector's constants: the request code of the gallery screen.
 */
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int CHOOSE_REQUEST = 90;
}
