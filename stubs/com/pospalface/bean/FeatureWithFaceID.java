// Stand-in for the vendor face recognition SDK's com.pospalface.bean.FeatureWithFaceID (never
// published): a face feature to register under a face id.
package com.pospalface.bean;

public class FeatureWithFaceID {
    public String faceID;
    public byte[] feature;
}
