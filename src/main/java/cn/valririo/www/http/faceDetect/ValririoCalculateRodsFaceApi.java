/*
 * Keeps a USB-connected device's face library in step with a remote face service, and registers
 * new faces on that service. updateFaceDb() connects the device client if needed and asks the
 * device for the timestamp of its face library. It then fetches changes from the server's updatedb
 * endpoint, starting at that timestamp. Each fetched page is written to face_db.json in the data
 * directory, and that file is pushed to the device; this repeats while the server reports num > 0.
 * The static isFaceDbUpdating flag stops a second sync from starting while one is running.
 * newPerson deletes a person, registers the new face, then starts this sync.
 */
package cn.valririo.www.http.faceDetect;

import app.callback.ApiClient;
import app.callback.ApiCallback;

import android.graphics.Bitmap;

import app.ai.parse.CalcRodsUsbClient;
import app.config.RamStatic;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.bean.CalculateRodsFaceResponse;
import cn.valririo.www.http.faceTencent.TencentFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.ai.AiRespondData;

import app.settings.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import log.Logger2;

public class ValririoCalculateRodsFaceApi {

    /**
     * Base address of the face service; each request URL is this value plus one of the URL_PAR_
     * paths below.
     */
    public static final String POAPAL_URL = "http://192.168.1.58:5070/";
    //添加一个person
    public static final String URL_PAR_FACE_NEWPERSON = "face/newperson";
    //添加person的人脸图片
    public static final String URL_PAR_FACE_ADDFACE = "face/addface";
    //删除人员数据
    public static final String URL_PAR_FACE_DELPERSON = "face/delperson";
    //删除人脸图片
    public static final String URL_PAR_FACE_DELFACE = "face/delface";
    //获取更新人脸库
    public static final String URL_PAR_FACE_UPDATEDB = "face/updatedb";

    /**
     * person_id is always built as "<customerUid>_<userId>", and group_id is the user id. For
     * example, customer 42 of user 7 becomes person "42_7" in group "7".
     */
    public static final String KEY_PERSON_ID = "person_id";
    public static final String KEY_GROUP_ID = "group_id";

    /**
     * File name appended to StoragePaths.dataDir; the same file is overwritten for every page of a
     * sync.
     */
    public static final String PATH_FACE_DB = "face_db.json";


    public static final int CODE = 0;

    /**
     * 删除人员数据
     */
    public static void delPerson(long customerUid, ApiCallback listener) {
        Map parameters = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>(1);
        parameters.put(KEY_GROUP_ID, RamStatic.userOption.getUserId() + "");
        // Must match the id that newPerson registers, so the delete hits the same record.
        parameters.put(KEY_PERSON_ID, customerUid + "_" + RamStatic.userOption.getUserId());

        String url = POAPAL_URL + URL_PAR_FACE_DELPERSON;
        Logger2.debug("dbg---->newPerson=" + url);

        // The reply arrives asynchronously through listener; the headers map is sent empty.
        ApiClient.addRequestWithHeaders(url, headers, ManagerApp.getAppContext(), parameters, null, null, null, listener);
    }


    /**
     * 获取更新人脸库
     */
    public static void updateDb(long timestamp, ApiCallback listener) {
        // Raw Map, because this request mixes a String group id with numeric limit and timestamp
        // values.
        Map parameters = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>(1);
        parameters.put(KEY_GROUP_ID, RamStatic.userOption.getUserId() + "");
        // Asks for at most 50 entries per page; further pages are fetched by the loop in
        // updateFaceDb(long, ...).
        parameters.put("limit", 50);
        parameters.put("timestamp", timestamp);

        String url = POAPAL_URL + URL_PAR_FACE_UPDATEDB;
        Logger2.debug("dbg---->updateDb=" + url);

        ApiClient.addRequestWithHeaders(url, headers, ManagerApp.getAppContext(), parameters, null, null, null, listener);
    }

    /**
     * Does nothing unless FaceController reports calculate-rods mode. connect is issued with no
     * callback, and the time query follows right after it.
     */
    public static void updateFaceDb() {
        if (FaceController.isCalculateRodsFace()) {
            if (!CalcRodsUsbClient.getInstance().isConnected()) {
                CalcRodsUsbClient.getInstance().connect(null);
            }

            getFaceDbLastUpdateTime(null);
        }

    }

    /**
     * First step of a sync: the device reports the timestamp of its current face library, and the
     * server is asked for changes after it.
     */
    public static void getFaceDbLastUpdateTime(CalcRodsUsbClient.ResponseCallback onRequestListener) {
        CalcRodsUsbClient.getInstance().getFaceDbTime(new CalcRodsUsbClient.ResponseCallback() {
            @Override
            public void error(String msg) {
                Logger2.debug("dbg---->error msg = " + msg);
                if (onRequestListener != null) {
                    onRequestListener.error(msg);
                }

            }

            @Override
            public void success(AiRespondData aiRespondData) {
                // If the device returns no result, onRequestListener is not called and the flag is
                // left unchanged.
                if (aiRespondData != null && aiRespondData.getResult() != null) {
                    Logger2.debug("dbg----->aiRespondData.getResult().toString() = " + aiRespondData.getResult().toString());
                    // The result text must be a plain number, e.g. "123456" becomes 123456L; any
                    // other text throws NumberFormatException inside this callback.
                    long timestamp = Long.parseLong(aiRespondData.getResult().toString());
                    Logger2.debug("dbg----->timestamp = " + timestamp);

                    // The flag is set only here, so a second request during a sync gets the
                    // "already updating" error instead of starting a parallel page loop.
                    if (!isFaceDbUpdating) {
                        isFaceDbUpdating = true;
                        updateFaceDb(timestamp, onRequestListener);
                    } else {
                        Logger2.debug("dbg---->正在更新中，请勿重复");
                        if (onRequestListener != null) {
                            onRequestListener.error("正在更新中，请勿重复");
                        }
                    }

                }
            }
        });

    }

    /**
     * One page of the sync loop: fetch changes after timestamp, save them, push them to the
     * device, then recurse with the server's new timestamp. Every ending (error, bad reply,
     * exception, last page) clears isFaceDbUpdating.
     */
    public static void updateFaceDb(long timestamp, CalcRodsUsbClient.ResponseCallback onRequestListener) {
        updateDb(timestamp, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                Logger2.debug("dbg---->" + apiRespondData.getVolleyErrorMessage());
                isFaceDbUpdating = false;

                if (onRequestListener != null) {
                    onRequestListener.error(apiRespondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void success(ApiRespondData respondData) {
                CalculateRodsFaceResponse calculateRodsFaceResponse;

                Logger2.debug("dbg---->" + respondData.getRaw());
                // A code greater than 0 counts as success; a null parse result or code <= 0 goes
                // to the else branch.
                calculateRodsFaceResponse = JsonUtil.parse(respondData.getRaw(), CalculateRodsFaceResponse.class);

                //拿到新的人脸库
                if (calculateRodsFaceResponse != null && calculateRodsFaceResponse.getCode() > 0) {
                    // Only the data part of the reply is re-serialised to JSON and stored.
                    String faceData = JsonUtil.getGson().toJson(calculateRodsFaceResponse.getData());
                    File file = new File(StoragePaths.dataDir);
                    // mkdir creates only the last directory level; failure is not checked.
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    String path = StoragePaths.dataDir + PATH_FACE_DB;
                    Logger2.debug("dbg----> path = " + path + "   content = " + faceData);
                    File faceFile = new File(path);
                    RandomAccessFile raf = null;
                    try {

                        //保存在本地
                        if (faceFile.exists()) {
                            // Truncates the old file first. RandomAccessFile in "rw" mode writes
                            // from offset 0 without shrinking the file, so a shorter page would
                            // otherwise keep trailing bytes of the previous one.
                            FileWriter f = new FileWriter(faceFile);
                            f.write("");
                            f.flush();
                            f.close();
                        }

                        raf = new RandomAccessFile(faceFile, "rw");
                        // getBytes() encodes with the platform default charset.
                        raf.write(faceData.getBytes());

                        raf.close();

                        // The next page is requested only after the device confirms it received
                        // this file, so pages reach the device in order.
                        CalcRodsUsbClient.getInstance().updateFaceDb(faceFile, new CalcRodsUsbClient.ResponseCallback() {
                            @Override
                            public void error(String msg) {
                                Logger2.debug("dbg---->msg = " + msg);
                                isFaceDbUpdating = false;

                                if (onRequestListener != null) {
                                    onRequestListener.error(msg);
                                }

                            }

                            @Override
                            public void success(AiRespondData aiRespondData) {
                                Logger2.debug("dbg---->传输成功");
                                //传输成功之后，num大于0时需要再次请求，直到num等于0

                                long lastTimestamp = calculateRodsFaceResponse.getTimestamp();
                                Logger2.debug("dbg---->lastTimestamp = " + lastTimestamp + "    num = " + calculateRodsFaceResponse.getNum());

                                if (calculateRodsFaceResponse.getNum() > 0) {
                                    updateFaceDb(lastTimestamp, onRequestListener);
                                } else {
                                    isFaceDbUpdating = false;

                                    if (onRequestListener != null) {
                                        onRequestListener.success(new AiRespondData("人脸库同步成功"));
                                    }
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Reached when a file operation throws before the hand-off to the device;
                        // the sync ends and the flag is cleared.
                        isFaceDbUpdating = false;
                        if (onRequestListener != null) {
                            onRequestListener.error(e.toString());
                        }
                        e.printStackTrace();

                    } finally {
                        // Closes the file when an exception came before the normal close; after a
                        // normal close, calling close again has no effect.
                        if (raf != null) {
                            try {
                                raf.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Unparseable reply or code <= 0: the caller gets the server message if the
                    // reply parsed, otherwise the raw body.
                    isFaceDbUpdating = false;
                    if (onRequestListener != null) {
                        onRequestListener.error(calculateRodsFaceResponse != null ? calculateRodsFaceResponse.getMessage() : respondData.getRaw());
                    }
                }
            }
        });
    }

    /**
     * Shared by every caller in the process; read through isIsFaceDbUpdating.
     */
    private static boolean isFaceDbUpdating;

    public static boolean isIsFaceDbUpdating() {
        return isFaceDbUpdating;
    }

    /**
     * 新建一个person，添加人脸前先删除原有的人脸
     */
    public static void newPerson(long customerUid, Bitmap bitmap) {

        // Deletes the old record first, so the new face replaces the old ones rather than joining
        // them. The new person is added only when the delete succeeds; on a delete error nothing
        // more happens.
        delPerson(customerUid, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                Map parameters = new HashMap<>();
                HashMap<String, String> headers = new HashMap<>(1);
                parameters.put(KEY_GROUP_ID, RamStatic.userOption.getUserId() + "");
                parameters.put(KEY_PERSON_ID, customerUid + "_" + RamStatic.userOption.getUserId());

                // The bitmap is sent as a Base64 string in the "image" form field.
                String base64Str = TencentFaceApi.bitmapToBase64(bitmap);
                parameters.put("image", base64Str);
                Logger2.debug("dbg---->base64Str=" + base64Str);

                String url = POAPAL_URL + URL_PAR_FACE_NEWPERSON;
                Logger2.debug("dbg---->newPerson=" + url);

                ApiClient.addRequestWithHeaders(url, headers, ManagerApp.getAppContext(), parameters, null, null, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        Logger2.debug("dbg---->" + respondData.getRaw());
                        String raw = respondData.getRaw();

                        CalculateRodsFaceResponse calculateRodsFaceResponse;

                        // An empty body skips the sync. Any non-empty body triggers it, even when
                        // code <= 0.
                        if (StringUtil2.hasText(raw)) {
                            calculateRodsFaceResponse = JsonUtil.parse(raw, CalculateRodsFaceResponse.class);
                            if (calculateRodsFaceResponse != null && calculateRodsFaceResponse.getCode() > 0) {
                                Logger2.debug("dbg---->新增人脸成功" + calculateRodsFaceResponse.toString());
                            }
                            // A full device sync, so the newly registered face reaches the device.
                            updateFaceDb();
                        }
                    }

                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        Logger2.debug("dbg---->" + apiRespondData.getRaw());

                    }
                });
            }

            @Override
            public void error(ApiRespondData apiRespondData) {

            }
        });
    }
}
