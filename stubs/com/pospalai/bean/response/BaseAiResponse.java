// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.response.BaseAiResponse (never
// published): the picture a result belongs to.
package com.pospalai.bean.response;

import android.graphics.Bitmap;

public class BaseAiResponse {
    private transient Bitmap bitmap;

    public BaseAiResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
