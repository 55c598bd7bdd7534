// Stand-in for the vendor face recognition SDK's com.pospalface.bean.model.FaceBaseModel (never
// published): where the engine's native library is and whether it runs on the GPU.
package com.pospalface.bean.model;

public class FaceBaseModel {
    public String localSo;
    public boolean useGpu;
}
