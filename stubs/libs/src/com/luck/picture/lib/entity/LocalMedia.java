// Stands in for PictureSelector 2.x (com.luck.picture.lib.entity.LocalMedia), which is not served:
// one chosen file.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final boolean compressed;

    public LocalMedia(String path, boolean compressed) {
        this.path = path;
        this.compressed = compressed;
    }

    public String getPath() {
        return path;
    }

    public boolean isCompressed() {
        return compressed;
    }

    /** The file to upload: the selector's own copy in the cache. */
    public String getCompressPath() {
        return compressed ? path : null;
    }
}
