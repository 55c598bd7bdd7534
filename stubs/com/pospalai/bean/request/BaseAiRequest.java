// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.request.BaseAiRequest (never
// published): the picture to recognise, how many candidates to return and the score a candidate
// needs.
package com.pospalai.bean.request;

import android.graphics.Bitmap;

public class BaseAiRequest {
    private Bitmap bitmap;
    protected int showCount = 5;
    private float categoryThreshold;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getShowCount() {
        return showCount;
    }

    public float getCategoryThreshold() {
        return categoryThreshold;
    }
}
