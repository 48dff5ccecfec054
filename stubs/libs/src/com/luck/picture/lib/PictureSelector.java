// Stands in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector), which is not served.
// obtainMultipleResult reads the system picker's answer: a content/file Uri in the Intent data (its
// bytes are copied to a file in the app cache) or, from the camera, a thumbnail Bitmap in extra "data"
// (saved there as JPEG). The file's path comes back as one LocalMedia; no data gives an empty list.
// Like the library's own selection config, the last selection's settings are kept statically.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static Context appContext;
    private static boolean compress;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    static void begin(Activity activity, boolean compressResult) {
        appContext = activity.getApplicationContext();
        compress = compressResult;
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || appContext == null) return result;
        Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
        if (data.getData() == null && !(thumbnail instanceof Bitmap)) return result;
        File file = new File(appContext.getCacheDir(), "picture_" + System.currentTimeMillis() + "." + extension(data));
        try (OutputStream out = new FileOutputStream(file)) {
            if (data.getData() != null) {
                try (InputStream in = appContext.getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            } else {
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException | SecurityException e) {
            return result;
        }
        result.add(new LocalMedia(file.getAbsolutePath(), compress));
        return result;
    }

    private static String extension(Intent data) {
        if (data.getData() == null) return "jpg";
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(appContext.getContentResolver().getType(data.getData()));
        if (ext == null) ext = MimeTypeMap.getFileExtensionFromUrl(data.getData().toString());
        return ext == null || ext.isEmpty() ? "jpg" : ext;
    }
}
