package cn.valririo.www.http.faceDetect;

/**
 * Progress of downloading the stored customer faces (ValririoOfflineFaceApi.queryAllFaceInfo).
 */
public interface QueryFaceApiListener {

    void onProgress(int progress);

    void error(String message);

    void success();
}
