/*
 * Keeps the local table of registered product images and the model picture folder in step with a
 * USB-attached recognition device reached through CalcRodsUsbClient. When the device is called, a
 * local row is dropped only after the device reports success. When the caller skips the device,
 * rows are dropped straight away. The crop helpers clamp a detection box to the bitmap and encode
 * the crop as JPEG, then either send it to the device to modify or delete a result, or write it
 * under modelPicturePath and add a table row. syncAiProducts compares local rows with the device's
 * id list on a background executor and, if the device holds ids missing locally, fetches and
 * unzips its images.
 */
package app.beldavo;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.ai.parse.CalcRodsUsbClient;
import app.callback.ResultCallback;
import config.AppSettings;

import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiImage;
import cn.valririo.www.vo.ai.AiLocation;
import cn.valririo.www.vo.ai.AiProduct;
import cn.valririo.www.vo.ai.AiRegister;
import cn.valririo.www.vo.ai.AiRegisterPicture;
import cn.valririo.www.vo.ai.AiRespondData;

import app.net.ExecutorPools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import log.Logger2;

import app.db.AiImageTable;
import app.db.ProductDao;

public class AiProductSync {

    /**
     * Acts only in calc-rods-2 mode with invoicing off. The product is looked up by a barcode
     * equal to the AI category, and if it is missing or its enable flag is -1, the picture is
     * deleted on the device and then locally. A failed device delete is ignored, so the local row
     * stays.
     */
    public static void registerProduct(AiProduct aiProduct) {
        if (AiImageManager.isCalcRods2Mode() && !AppSettings.enableInvoice) {
            SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{aiProduct.getCategory()});
            if (sdkProduct == null || sdkProduct.getEnable() == -1) {
                CalcRodsUsbClient.getInstance().delete(aiProduct.getPictureId(), new CalcRodsUsbClient.ResponseCallback() {
                    @Override
                    public void success(AiRespondData body) {
                        //本地数据库跟计算棒都要删除
                        AiImageTable.getInstance().deleteImage(aiProduct.getPictureId());
                    }

                    @Override
                    public void error(String msg) {
                    }
                });
            }
        }
    }

    /**
     * With uploadToServer the local row is removed only inside the device success callback, so a
     * device error leaves both copies and passes the message on. Without it, only the local row
     * goes and success is reported at once.
     */
    public static void deleteRecord(String pictureId, boolean uploadToServer, ResultCallback callback) {
        if (uploadToServer) {
            CalcRodsUsbClient.getInstance().delete(pictureId, new CalcRodsUsbClient.ResponseCallback() {
                @Override
                public void success(AiRespondData body) {
                    Logger2.info("jcs---->成功 删除计算棒已注册数据：" + pictureId);
                    AiImageTable.getInstance().deleteImage(pictureId);
                    callback.success();
                }

                @Override
                public void error(String msg) {
                    Logger2.info("jcs---->失败 删除计算棒已注册数据：" + pictureId);
                    callback.error(msg);
                }
            });
        } else {
            AiImageTable.getInstance().deleteImage(pictureId);
            callback.success();
        }
    }

    /**
     * Deletes ids one at a time on the device: each completion, success or error, recurses on the
     * rest, so calls never overlap. Example: ["a","b"] deletes "a", recurses with ["b"], then with
     * [] and reports success. The caller sees success even if every device delete failed.
     */
    public static void deleteRecords(List<String> recordIds, boolean uploadToServer, ResultCallback callback) {
        if (uploadToServer) {
            if (ListUtil.isNotEmpty(recordIds)) {
                // remove(0) shrinks the caller's list, so it must be mutable and is empty once the
                // chain finishes.
                deleteRecord(recordIds.remove(0), uploadToServer, new ResultCallback() {
                    @Override
                    public void success() {
                        deleteRecords(recordIds, uploadToServer, callback);
                    }

                    @Override
                    public void error(String msg) {
                        // A failed id is skipped rather than stopping the chain, so the remaining
                        // ids are still tried.
                        deleteRecords(recordIds, uploadToServer, callback);
                    }
                });
            } else {
                callback.success();
            }
        } else {
            // The local-only branch iterates without removing, so the caller's list is left intact
            // here.
            for (String pictureId : recordIds) {
                AiImageTable.getInstance().deleteImage(pictureId);
            }
            callback.success();
        }
    }

    /**
     * Requires calc-rods-2 mode and a non-null bitmap. The location is read on the caller's
     * thread, but cropping, encoding and the device call run on the bounded executor. Any action
     * other than the two handled strings crops and encodes, then sends nothing.
     */
    public static void submitCroppedResult(SdkProduct sdkProduct, Bitmap bitmap, AiDetectResult result, String action) {
        if (AiImageManager.isCalcRods2Mode() && bitmap != null) {
            AiLocation location = result.getLocation();
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    // Only the outer edges are clamped: x and y to at least 0, right and bottom to
                    // at most the bitmap size. Example: box (-5, 10, 700, 300) on a 640x480 bitmap
                    // becomes (0, 10, 640, 300).
                    int x = (int) (location.getX());
                    if (x < 0) x = 0;
                    int y = (int) (location.getY());
                    if (y < 0) y = 0;
                    int right = (int) (location.getRight());
                    if (right > bitmapWidth) right = bitmapWidth;
                    int bottom = (int) (location.getBottom());
                    if (bottom > bitmapHeight) bottom = bitmapHeight;
                    Logger2.info("jcs---->" + " x=" + x + " y=" + y + " right=" + right + " bottom=" + bottom);

                    Rect rect = new Rect(x, y, right, bottom);
                    Bitmap croppedBmp = ImagePathUtil.cropBitmap(rect, bitmap);

                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // The crop is encoded at full JPEG quality into memory, and toByteArray hands
                    // these bytes to the device call.
                    croppedBmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    // The result must hold at least one product; only the first is used.
                    AiProduct aiProduct = result.getAiProducts().get(0);
                    switch (action) {
                        case "modify_result":
                            // Modification runs only for picture ids containing "&", and the text
                            // before the first "&" is sent as the image id. For example, "p1&x"
                            // yields "p1". Other ids are skipped without logging.
                            if (StringUtil2.isNotEmpty(aiProduct.getPictureId()) && aiProduct.getPictureId().contains("&")) {
                                String imageId = aiProduct.getPictureId().split("&")[0];
                                CalcRodsUsbClient.getInstance().modifyResult(aiProduct.getPictureId(), imageId,
                                        sdkProduct.getBarcode(), os.toByteArray(), new CalcRodsUsbClient.ResponseCallback() {
                                            @Override
                                            public void success(AiRespondData body) {
                                                // The device answer is cast to AiRegister, and the
                                                // crop is uploaded with it. A null result is only
                                                // logged, and upload outcomes are ignored.
                                                AiRegister register = (AiRegister) body.getResult();
                                                if (register != null) {
                                                    AiRegisterManager.uploadRegister(register, croppedBmp, new ResultCallback() {
                                                        @Override
                                                        public void success() {
                                                        }

                                                        @Override
                                                        public void error(String msg) {
                                                        }
                                                    });
                                                } else {
                                                    Logger2.info("jcs---->计算棒替换失败");
                                                }
                                            }

                                            @Override
                                            public void error(String msg) {
                                            }
                                        });
                            }
                            break;
                        case "delete_result":
                            // The barcode comes from the detected product's own SdkProduct, not
                            // from the sdkProduct argument used by the modify path.
                            CalcRodsUsbClient.getInstance().deleteResult(aiProduct.getPictureId(),
                                    aiProduct.getSdkProduct().getBarcode(),
                                    os.toByteArray(), new CalcRodsUsbClient.ResponseCallback() {
                                        @Override
                                        public void success(AiRespondData body) {
                                            Logger2.info("jcs---->计算棒删除成功");
                                            // The crop is recycled only after a successful device
                                            // delete. In the modify path it is passed to
                                            // uploadRegister and not recycled here.
                                            if (croppedBmp != null && !croppedBmp.isRecycled()) {
                                                croppedBmp.recycle();
                                            }
                                        }

                                        @Override
                                        public void error(String msg) {
                                        }
                                    });
                            break;
                    }
                    // The stream is closed once the requests are issued; their byte arrays were
                    // already copied out by toByteArray.
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs on the caller's thread and uses the same edge clamping for each picture box against one
     * source bitmap. Success is always reported, because saveBitmapLocally swallows its own
     * failures and skips unsuitable names.
     */
    public static void cropAndSavePictures(List<AiRegisterPicture> pictures, Bitmap bitmap, ResultCallback callback) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        for (AiRegisterPicture picture : pictures) {
            int x = (int) (picture.getX());
            if (x < 0) x = 0;
            int y = (int) (picture.getY());
            if (y < 0) y = 0;
            int right = (int) (picture.getRight());
            if (right > bitmapWidth) right = bitmapWidth;
            int bottom = (int) (picture.getBottom());
            if (bottom > bitmapHeight) bottom = bitmapHeight;
            Logger2.info("jcs----> x = " + x + " y= " + y + " right =" + right + " bottom = " + bottom);

            Rect rect = new Rect(x, y, right, bottom);
            Bitmap croppedBmp = ImagePathUtil.cropBitmap(rect, bitmap);
            // The picture name becomes the file name and the table key, so only names passing the
            // "&" check in saveBitmapLocally are saved.
            saveBitmapLocally(picture.getPicture(), croppedBmp);
        }
        callback.success();
    }

    /**
     * Null names and names without "&" are ignored without notice. mkdir creates only the last
     * folder level. The row is inserted only after the file is written and closed, so a caught
     * exception leaves no row.
     */
    public static void saveBitmapLocally(String pictureName, Bitmap bitmap) {
        if (pictureName != null && pictureName.contains("&")) {
            try {
                File modelDirectory = new File(AiImageManager.modelPicturePath);
                if (!modelDirectory.exists()) {
                    modelDirectory.mkdir();
                }
                String filename = AiImageManager.modelPicturePath + File.separator + pictureName;
                FileOutputStream fileOutputStream = new FileOutputStream(filename);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();
                AiImageTable.getInstance().insertImage(pictureName);
                Logger2.info("jcs---->图片本地保存成功" + pictureName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole comparison runs on the bounded executor, and the callback fires from that thread
     * or from device callbacks.
     */
    public static void syncAiProducts(String[] ids, ResultCallback callback){
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty id array is treated as a device with no products, handled by the
                // final else branch.
                if (ids != null && ids.length > 0) {
                    List<String> remoteImagesId = new ArrayList<>(ids.length);
                    Collections.addAll(remoteImagesId, ids);
                    // All rows are loaded with no filter, and when the table is empty no local
                    // deletes are made.
                    List<AiImage> localImageIds = AiImageTable.getInstance().queryImages(null, null, null);
                    if (ListUtil.isNotEmpty(localImageIds)) {
                        Logger2.info("jcs---->本地表商品总数：" + " = " + localImageIds.size());
                        Logger2.info("jcs---->计算棒返回的商品总数：" + " = " + remoteImagesId.size());

                        List<String> ownCloudDelImagesId = new ArrayList<>();
                        for (AiImage localImage : localImageIds) {
                            boolean match = false;
                            if (ListUtil.isNotEmpty(remoteImagesId)) {
                                // A matched remote id is removed, and the break right after keeps
                                // the for-each from iterating a changed list. What is left lists
                                // ids only the device has. Example: local [A,B] and remote [B,C]
                                // delete A locally and leave [C] to fetch.
                                for (String remoteImageId : remoteImagesId) {
                                    if (localImage.getImageId().equals(remoteImageId)) {
                                        match = true;
                                        remoteImagesId.remove(remoteImageId);
                                        break;
                                    }
                                }
                            }
                            if (!match) {
                                ownCloudDelImagesId.add(localImage.getImageId());
                            }
                        }
                        if (ListUtil.isNotEmpty(ownCloudDelImagesId)) {
                            Logger2.info("jcs---->本地表需要删除的商品总数：" + " = " + ownCloudDelImagesId.size());
                            for (String imageId : ownCloudDelImagesId) {
                                AiImageTable.getInstance().deleteImage(imageId);
                            }
                        }
                    }

                    // Even a single leftover id triggers a full fetch of the device's images, not
                    // a per-id copy.
                    if (ListUtil.isNotEmpty(remoteImagesId)) {//远程多图片时，本地文件不匹配，需要全量拷贝文件
                        Logger2.info("jcs---->本地图片跟计算棒不匹配，需要拷贝文件，不匹配总数量:" + remoteImagesId.size());
                        for (String id : remoteImagesId) {
                            Logger2.info("jcs---->本地不存在的 ： " + id);
                        }
                        // The body returned by getImages is not read. unzipAiImages runs after it,
                        // and its outcome decides the callback.
                        CalcRodsUsbClient.getInstance().getImages(new CalcRodsUsbClient.ResponseCallback() {
                            @Override
                            public void success(AiRespondData body) {
                                AiImageManager.unzipAiImages(new CalcRodsUsbClient.ResponseCallback() {
                                    @Override
                                    public void success(AiRespondData body) {
                                        callback.success();
                                    }

                                    @Override
                                    public void error(String msg) {
                                        callback.error(msg);
                                    }
                                });
                            }

                            @Override
                            public void error(String msg) {
                                callback.error(msg);
                            }
                        });
                    }else {//本地跟远程匹配，无需拷贝
                        // The already-matching case is reported through error() with a completion
                        // message rather than through success().
                        callback.error("同步完成");
                        Logger2.info("jcs---->本地文件跟计算棒匹配一致，无需同步");
                    }
                } else {//计算棒端已经清空商品时
                    // Clears the image table with no where clause, then removes the whole model
                    // picture folder if it exists, before reporting success.
                    AiImageTable.getInstance().delete(null, null);
                    File file = new File(AiImageManager.modelPicturePath);
                    if (file.exists()) {
                        FileUtils2.deleteDirectory(file);
                    }
                    callback.success();
                }
            }
        });
    }

}
