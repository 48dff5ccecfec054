// Stands in for the Umeng share SDK (com.umeng.socialize.UMShareAPI), which is not served. The SDK
// needs activity results back from the QQ/Sina clients; the stand-in shares through the system
// chooser, which reports nothing back, so the forwarded result has nothing to do.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
