/*
 * Routes AI picture registration, deletion, counting and verification to one of several backends,
 * chosen on each call from the AI study mode, retail mode and the invoice setting. Verification is
 * guarded by a static busy flag so a second run is rejected while one is active. Uploading a
 * register chains callbacks: removed ids are deleted first, then the pictures are registered, then
 * the same removed ids are synced again. Queries return pictures, counts and details from the
 * study store, the cloud image table or the local image table.
 */
package app.beldavo;

import android.graphics.Bitmap;

import app.ai.parse.CalcRodsUsbClient;
import app.callback.ResultCallback;
import config.AppSettings;
import app.db.AiImageCloudDao;
import app.db.AiImageTable;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiPictures;
import cn.valririo.www.vo.ai.AiRegister;
import cn.valririo.www.vo.ai.AiRegisterPicture;
import cn.valririo.www.vo.ai.AiRespondData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import log.Logger2;

public class AiRegisterManager {
    // set while a verification run is in progress
    public static boolean verifying;

    /**
     * Rejects a call while another is running. Retail mode syncs through AiImageSync.startSync.
     * Otherwise the ids are read from the USB client, then reconciled with cloud images when
     * invoices are enabled, or synced to product records when they are not.
     */
    public static void verify(ResultCallback callback) {
        if (verifying) {
            callback.error("正在校验中，请勿重复");
            return;
        }
        verifying = true;
        if (AiImageManager.isRetailMode()) {
            AiImageSync.startSync(new ResultCallback() {
                @Override
                public void success() {
                    callback.success();
                    AiRegisterManager.verifying = false;
                }

                @Override
                public void error(String error) {
                    callback.error(error);
                    AiRegisterManager.verifying = false;
                }
            });
        } else {
            CalcRodsUsbClient.getInstance().getIds(new CalcRodsUsbClient.ResponseCallback() {
                @Override
                public void success(AiRespondData response) {
                    if (response != null) {
                        // The result is cast to a String array, so the client must return its ids
                        // in that form.
                        String[] data = (String[]) response.getResult();
                        // Shared by both branches below so the flag is cleared however the sync
                        // ends.
                        ResultCallback doneCallback = new ResultCallback() {
                            @Override
                            public void success() {
                                callback.success();
                                AiRegisterManager.verifying = false;
                            }

                            @Override
                            public void error(String error) {
                                callback.error(error);
                                AiRegisterManager.verifying = false;
                            }
                        };
                        if (AppSettings.enableInvoice) {
                            AiImageSync.reconcileImages(data, doneCallback);
                        } else {
                            AiProductSync.syncAiProducts(data, doneCallback);
                        }
                    } else {
                        // A null response counts as success with nothing to sync.
                        callback.success();
                        AiRegisterManager.verifying = false;
                    }
                }

                @Override
                public void error(String error) {
                    callback.error(error);
                    AiRegisterManager.verifying = false;
                }
            });
        }
    }

    /**
     * A null register fails with an empty message. Deletions run first with toasts off.
     * RegisterCallback then registers the pictures and, through RegisterRetryCallback, syncs the
     * same deleted ids once more.
     */
    public static void uploadRegister(AiRegister register, Bitmap bitmap, ResultCallback callback) {
        if (register == null) {
            callback.error("");
            return;
        }
        List<AiRegisterPicture> pictures = register.getAiRegisterPictures();
        String[] deleteIds = register.getDeleteIds();
        syncDeletedIds(deleteIds, false, new RegisterCallback(pictures, deleteIds, callback, bitmap));
    }

    public static void registerPicture(String barcode, boolean showToast, ResultCallback callback) {
        // study mode first, then the cloud image store, else the local product records
        if (AiImageManager.isAnyAiMode()) {
            StudySyncManager.deleteStudyImage(barcode, callback);
        } else if (AppSettings.enableInvoice || AiImageManager.isRetailMode()) {
            // True only outside retail mode when showToast is set. In retail mode it is false
            // whatever showToast is.
            boolean silent = !AiImageManager.isRetailMode() && showToast;
            AiImageSync.deleteStoreAiImage(barcode, silent, callback);
        } else {
            AiProductSync.deleteRecord(barcode, showToast, callback);
        }
    }

    /**
     * A null or empty list succeeds at once without touching any store. Otherwise the same
     * three-way choice as registerPicture applies.
     */
    public static void registerPictureList(List<String> barcodes, boolean showToast, ResultCallback callback) {
        if (ListUtil.isEmpty(barcodes)) {
            callback.success();
            return;
        }
        if (AiImageManager.isAnyAiMode()) {
            StudySyncManager.deleteStudyImages(barcodes, callback);
        } else if (AppSettings.enableInvoice || AiImageManager.isRetailMode()) {
            boolean silent = !AiImageManager.isRetailMode() && showToast;
            AiImageSync.deleteStoreAiImages(barcodes, silent, callback);
        } else {
            AiProductSync.deleteRecords(barcodes, showToast, callback);
        }
    }

    /**
     * Copies the array into a list so the delete helpers receive a List, and a null or empty array
     * succeeds immediately. Unlike the other deletes, this choice looks only at the invoice
     * setting, not at study or retail mode.
     */
    public static void syncDeletedIds(String[] deleteIds, boolean showToast, ResultCallback callback) {
        ArrayList<String> ids = null;
        if (deleteIds != null && deleteIds.length > 0) {
            ids = new ArrayList<>(deleteIds.length);
            Collections.addAll(ids, deleteIds);
        }
        if (ListUtil.isEmpty(ids)) {
            callback.success();
            return;
        }
        if (AppSettings.enableInvoice) {
            AiImageSync.deleteStoreAiImages(ids, showToast, callback);
        } else {
            AiProductSync.deleteRecords(ids, showToast, callback);
        }
    }

    /**
     * Uses the same precedence as registerPicture: study mode, then the cloud table when invoice
     * or retail mode is on, else the local table. filterOnly is passed through unchanged.
     */
    public static List<AiPictures> getPictures(boolean filterOnly) {
        if (AiImageManager.isAnyAiMode()) {
            return StudySyncManager.getAiPictureGroups(filterOnly);
        }
        if (AppSettings.enableInvoice || AiImageManager.isRetailMode()) {
            return AiImageCloudDao.getInstance().buildPictures(filterOnly);
        }
        return AiImageTable.getInstance().getAiPictures(filterOnly);
    }

    /**
     * There is no study-mode branch here, so in study mode the count comes from the cloud or local
     * table according to the invoice and retail settings.
     */
    public static int getPictureCount() {
        if (AppSettings.enableInvoice || AiImageManager.isRetailMode()) {
            return AiImageCloudDao.getInstance().countAll();
        }
        return AiImageTable.getInstance().countAllImages();
    }

    /**
     * Counts through countByBarcodeOrder for the cloud table and countImages for the local one.
     */
    public static int getPendingCount() {
        if (AppSettings.enableInvoice || AiImageManager.isRetailMode()) {
            return AiImageCloudDao.getInstance().countByBarcodeOrder();
        }
        return AiImageTable.getInstance().countImages();
    }

    /**
     * Removes every occurrence of the literal "#10". replaceAll reads it as a regex, which here
     * matches the same text. A null text throws.
     */
    public static String stripLineBreaks(String text) {
        return text.replaceAll("#10", "");
    }

    /**
     * True in any study mode. Otherwise it is true unless invoices are enabled without send-order;
     * for example, enableInvoice=true with enableSendOrder=false gives false.
     */
    public static boolean isCloudEnabled() {
        if (AiImageManager.isAnyAiMode()) {
            return true;
        }
        return !AppSettings.enableInvoice || AppSettings.enableSendOrder;
    }

    /**
     * Chooses the cloud image path when invoices are on, else the local product path, and passes
     * all four arguments unchanged.
     */
    public static void detectProduct(SdkProduct product, Bitmap bitmap, AiDetectResult result, String barcode) {
        if (AppSettings.enableInvoice) {
            AiImageSync.registerModifiedImage(product, bitmap, result, barcode);
        } else {
            AiProductSync.submitCroppedResult(product, bitmap, result, barcode);
        }
    }

    /**
     * Deletes the model picture directory, then empties the cloud table when invoices are on, or
     * the local table when they are not. Both delete calls pass null for the selection and its
     * arguments.
     */
    public static void clearStudyList() {
        FileUtils2.deleteDirectory(new File(AiImageManager.modelPicturePath));
        if (AppSettings.enableInvoice) {
            AiImageCloudDao.getInstance().deleteByCondition(null, null);
        } else {
            FileUtils2.deleteDirectory(new File(AiImageManager.modelPicturePath));
            AiImageTable.getInstance().delete(null, null);
        }
        Logger2.debug("dev---->清除学习列表完成");
    }

    /**
     * In study mode the barcode is not used and all study details come back. Otherwise rows are
     * filtered by a barcode=? selection with the barcode as its only argument.
     */
    public static List<AiPictureDetail> getDetailsByBarcode(String barcode) {
        if (AiImageManager.isAnyAiMode()) {
            return StudySyncManager.getStudyPictureDetails();
        }
        if (AppSettings.enableInvoice || AiImageManager.isRetailMode()) {
            return AiImageCloudDao.getInstance().queryPictureDetails("barcode=?", new String[]{barcode});
        }
        return AiImageTable.getInstance().queryImageDetails("barcode=?", new String[]{barcode});
    }

    /**
     * Runs verify with callbacks that ignore the outcome, so a call made while a verification is
     * running is dropped silently.
     */
    public static void verifyQuietly() {
        verify(new ResultCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error(String error) {
            }
        });
    }
}
