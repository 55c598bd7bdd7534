// Stand-in for uCrop's com.yalantis.ucrop.model.AspectRatio (crop ratio model; the library is not among the build's dependencies):
// a title and the x and y parts of the ratio, as given.
package com.yalantis.ucrop.model;

public class AspectRatio {
    private final String title;
    private final float x;
    private final float y;

    public AspectRatio(String title, float x, float y) {
        this.title = title;
        this.x = x;
        this.y = y;
    }

    public String getAspectRatioTitle() {
        return title;
    }

    public float getAspectRatioX() {
        return x;
    }

    public float getAspectRatioY() {
        return y;
    }
}
