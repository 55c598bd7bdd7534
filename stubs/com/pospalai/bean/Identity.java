// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.Identity (never published): a
// registered image (id, category, feature bytes) or a match with its score.
package com.pospalai.bean;

public class Identity {
    private String identityID;
    private String categoryID;
    private byte[] feature;
    private float score;

    public void setIdentityID(String identityID) {
        this.identityID = identityID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setFeature(byte[] feature) {
        this.feature = feature;
    }

    public float getScore() {
        return score;
    }

    @Override
    public String toString() {
        return identityID + "/" + categoryID + ":" + score;
    }
}
