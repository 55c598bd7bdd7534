// Stand-in for the vendor face recognition SDK's com.pospalface.bean.FeatureWithLocation (never
// published): a face found in a picture and its feature.
package com.pospalface.bean;

public class FeatureWithLocation {
    public Location location;
    public byte[] feature;
}
