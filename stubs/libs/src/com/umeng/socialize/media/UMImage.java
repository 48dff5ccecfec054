// Stands in for the Umeng share SDK (com.umeng.socialize.media.UMImage), which is not served: a
// thumbnail image given as a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    /** The stand-in share sends text only, so the image itself is not read. */
    public UMImage(Context context, int resId) {
    }
}
