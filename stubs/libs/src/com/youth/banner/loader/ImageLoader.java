// Stands in for banner 1.4.x (com.youth.banner.loader.ImageLoader), which is not served: the app
// subclasses it (GlideImageLoader) to put each banner path into an ImageView the banner creates.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public abstract class ImageLoader implements Serializable {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
