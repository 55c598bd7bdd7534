// Stand-in for the vendor face recognition SDK's com.pospalface.bean.Face (never published): a
// matched face: the id it was registered under and the similarity score.
package com.pospalface.bean;

public class Face {
    public String faceID;
    public float score;
}
