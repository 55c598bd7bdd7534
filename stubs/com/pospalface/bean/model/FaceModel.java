// Stand-in for the vendor face recognition SDK's com.pospalface.bean.model.FaceModel (never
// published): the face model's files under a base folder: the downloaded archive, the folder it
// unpacks to and the engine library in it. The vendor's archive key is not part of this stand-in,
// so ziK is empty and an encrypted archive does not open.
package com.pospalface.bean.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceModel extends FaceBaseModel {
    public String downloadLocalPath;
    public String toFloderPath;
    public List<String> keepFileNames = new ArrayList<>();
    public String ziK = "";
    public int qualityControl;

    public FaceModel(String baseDir, int qualityControl, boolean useGpu) {
        this.toFloderPath = baseDir + File.separator + "face_model";
        this.downloadLocalPath = toFloderPath + ".zip";
        this.localSo = toFloderPath + File.separator + "libFAIRecognizer.so";
        this.qualityControl = qualityControl;
        this.useGpu = useGpu;
    }
}
