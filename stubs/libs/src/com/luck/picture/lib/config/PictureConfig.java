// Stands in for PictureSelector 2.x (com.luck.picture.lib.config.PictureConfig), which is not served.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
}
