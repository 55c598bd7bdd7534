/*
 * Sends a face image to a remote identify endpoint and turns the answer into event-bus posts. The
 * first candidate whose confidence reaches FaceController.DEFAULT_THRESHOLD is posted as an
 * InputEvent of type 8 carrying its person id, and the listener gets success. Server or transport
 * errors are posted as a ToastEvent with a readable message. The groups to search come from
 * FaceController.group_ids, or fall back to the current user's id. getGroupList asks the same
 * service for its group ids.
 */
package cn.valririo.www.http.faceDetect;

import app.callback.ApiClient;
import app.callback.ApiCallback;

import android.graphics.Bitmap;

import app.config.RamStatic;
import app.resources.StringIds;
import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.DefaultRetryPolicy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger2;

public class ValririoFaceApi {

    public static final String POAPAL_URL = "https://face-api.example:5050/";
    public static final String URL_PAR_FACE_IDENTIFY = "face/identify";
    public static final String URL_PAR_FACE_GROUPS = "face/getgroupids";

    public static final String FACE_VALRIRIO_APPID = "YOUR_APP_ID";
    public static final String TAG_FACE_IDENTIFY = "identify";

    /**
     * 人脸识别，候选人置信度达到阈值时发送人脸输入事件
     */
    public static final void faceIndentify(Bitmap bitmap, final FaceConfigModel faceConfigModel, final ApiCallback listener) {
        Map parameters = new HashMap<>();
        // Groups are sent as indexed keys. For example, ["7","9"] becomes group_ids[0]=7 and
        // group_ids[1]=9; the size-1 branch gives the same result as the loop.
        if (ListUtil.isNotEmpty(FaceController.group_ids)) {
            if (FaceController.group_ids.size() == 1) {
                parameters.put("group_ids[0]", FaceController.group_ids.get(0));
            } else {
                for (int i = 0; i < FaceController.group_ids.size(); i++) {
                    parameters.put("group_ids[" + i + "]", FaceController.group_ids.get(i));
                }
            }
        } else {
            // Falls back to the user's own group, the id under which ValririoCalculateRodsFaceApi
            // registers faces.
            parameters.put("group_ids[0]", RamStatic.userOption.getUserId() + "");
        }

        parameters.put("appid", FACE_VALRIRIO_APPID);

        String url = POAPAL_URL + URL_PAR_FACE_IDENTIFY;

        ApiRequestValririoFace req = new ApiRequestValririoFace(url, parameters, ValririoApiRespond.Data.class, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    ValririoApiRespond.Data data = (ValririoApiRespond.Data) respondData.getResult();
                    List<ValririoApiRespond.Data.Candidate> list = data.getCandidates();
                    if (ListUtil.isNotEmpty(list)) {
                        for (ValririoApiRespond.Data.Candidate candidate : list) {
                            // Candidates are checked in list order; the first one at or above the
                            // threshold wins, and success is reported once before returning.
                            if (candidate.getConfidence() >= FaceController.DEFAULT_THRESHOLD) {
                                String personId = candidate.getPerson_id();
                                InputEvent event = new InputEvent();
                                //人脸识别结果的输入类型
                                event.setType(8);
                                event.setData(personId);
                                BusProvider.getInstance().post(event);
                                listener.success(respondData);
                                return;
                            }
                        }
                    }
                } else {
                    String msg = respondData.getAllErrorMessage();
                    if (msg != null) {
                        // A "not exists" error is replaced with the localized no-face-data text.
                        if (msg.contains("not exists")) {
                            msg = ManagerApp.getAppContext().getString(StringIds.no_customer_face_data);
                        }
                    }

                    // A blank message becomes the generic interface-error text followed by the
                    // response message.
                    if (StringUtil2.isBlank(msg)) {
                        msg = ManagerApp.getAppContext().getString(StringIds.interface_error) + respondData.getMessage();
                    }

                    ToastEvent event = new ToastEvent();
                    event.setErrorMsg(msg);
                    BusProvider.getInstance().post(event);
                }
                // Reached when the server reports failure, and also when no candidate passes the
                // threshold; in the second case no toast is posted.
                listener.error(respondData);
            }

            @Override
            public void error(ApiRespondData respondData) {
                String msg = respondData.getAllErrorMessage();
                if (msg != null) {
                    if (msg.contains("not exists")) {
                        msg = ManagerApp.getAppContext().getString(StringIds.no_customer_face_data);
                    }
                }

                if (StringUtil2.isBlank(msg)) {
                    msg = ManagerApp.getAppContext().getString(StringIds.interface_error) + respondData.getMessage();
                }
                ToastEvent event = new ToastEvent();
                event.setErrorMsg(msg);
                BusProvider.getInstance().post(event);
                listener.error(respondData);
            }
        });

        // Declares the upload part named "image" with a JPEG content type; the pixels come from
        // the bitmap set next.
        req.setFileInfo("image", "test.jpg", null, "image/jpeg");
        req.setBitmap(bitmap);
        // Volley policy: 10 s timeout, 0 retries, backoff multiplier 0, so a slow identify fails
        // once and is never re-sent.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0));
        ManagerApp.getRequestQueue().add(req);
        Logger2.debug("dbg---->faceIndentifyUrl=" + url);
    }

    /**
     * Sends only the app id; the reply is parsed into ValririoApiRespond.Data and passed to
     * listener.
     */
    public static void getGroupList(ApiCallback listener) {
        Map<String, Object> parameters = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>(1);
        parameters.put("appid", FACE_VALRIRIO_APPID);

        String url = POAPAL_URL + URL_PAR_FACE_GROUPS;

        Logger2.debug("dbg---->faceGroupsUrl=" + url);
        ApiClient.addRequestWithHeaders(url, headers, ManagerApp.getAppContext(), parameters, ValririoApiRespond.Data.class, null, null, listener);
    }
}
