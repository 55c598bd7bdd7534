// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.RecItem (never published): one
// result of a classifier, filled by the engine.
package com.pospalai.bean;

public class RecItem {
    private String category;
    private float score;

    public String getCategory() {
        return category;
    }

    public String getCategoryID() {
        return category;
    }

    public float getScore() {
        return score;
    }

    @Override
    public String toString() {
        return category + ":" + score;
    }
}
