// Stand-in for the client of the cloud face recognition service (group list and face search on
// the vendor's cloud), which cannot be reached here: every call answers with an error.
package cn.valririo.www.http.faceTencent;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import app.callback.ApiCallback;
import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.valririo.www.http.vo.ApiRespondData;

public class TencentFaceApi {

    private static void unavailable(ApiCallback callback) {
        ApiRespondData respond = new ApiRespondData();
        respond.setStatus("error");
        respond.setMessage("cloud face service not available");
        callback.error(respond);
    }

    public static void getGroupList(int offset, FaceConfigModel config, ApiCallback callback) {
        unavailable(callback);
    }

    public static void searchFaces(String base64, Bitmap bitmap, FaceConfigModel config, ApiCallback callback) {
        unavailable(callback);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
