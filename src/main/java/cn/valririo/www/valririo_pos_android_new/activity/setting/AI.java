/*
 * Settings screen fragment for product recognition, face recognition and camera selection.
 * onCreateView binds the views, registers on the event bus, loads stored choices in
 * initSettingOptions and pushes them into the views in bindSettingValues. Pickers are
 * PopValueSelector popups created with a numeric option id, and onSettingEvent matches that id to
 * apply the picked index. applyRecognitionMode hides every mode-specific row and then shows only
 * the rows that belong to the chosen mode. Longer actions confirm through a dialog, run against a
 * USB compute-stick client, on-device models or cloud storage, and return to the UI thread through
 * runOnUi, runOnUiThread or a view post before touching views. notifyClose writes the in-memory
 * choices back to AppSettings.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;
import android.content.Context;
import com.squareup.otto.Subscribe;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.callback.ResultCallback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.faceDetect.QueryFaceApiListener;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AiModelFile;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.PopStudyListSyncMode;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AccountAuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthVerificationCodeDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DeviceIdUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.BrotherUser;
import cn.valririo.www.vo.ProductIdentificationConfig;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ai.AiFreshMapping;
import cn.valririo.www.vo.ai.AiRespondData;

import com.google.gson.reflect.TypeToken;
import com.pospalai.bean.AiDeviceInfo;
import com.pospalai.bean.GetDeviceInfo;
import com.pospalai.bean.PictureCount;
import com.serenegiant.usb.DeviceFilter;

import settings.AppSettings;
import app.settings.StoragePaths;

import app.beldavo.AiDeviceService;
import app.beldavo.AiImageManager;
import app.beldavo.DeviceSyncCallback;
import app.beldavo.StudySyncManager;

import log.Logger2;


import app.config.RamStatic;

import app.flags.ModelDownloadDialog;
import app.download.CommonChangeListener;
import app.aimodel.ModelUpdateHelper;
import camera.ProductCameraHelper;
import app.ai.parse.CalcRodsUsbClient;

import ai.model.AccountModel;
import ai.model.ModelDescriptor;
import ai.model.RetailModel;
import ai.model.StorageConfig;
import ai.recognition.AiRecognitionManager;
import ai.recognition.CommonAiListener;
import ai.update.AiModelUpdater;

import app.db.AiCalculateRodsDao;
import app.db.AiFreshMappingDao;
import app.db.FreshMappingCache;

import app.settings.OperateLogger;

import cn.valririo.www.util.JsonUtil;

import app.jalsazo.ConfigApi;
import app.jalsazo.VipService;

import app.net.ApiConfig;
import app.net.ExecutorPools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import app.settings.OptionsStore;

public class AI extends SettingFragment {
    @BindView(R.id.upload_mapping_ll)
    LinearLayout uploadMappingLl;
    @BindView(R.id.log_upload_ll)
    LinearLayout logUploadLl;
    @BindView(R.id.model_type_ll)
    LinearLayout modelTypeLl;
    @BindView(R.id.model_type_tv)
    TextView modelTypeTv;
    @BindView(R.id.matching_algorithm_tv)
    TextView matchingAlgorithmTv;
    @BindView(R.id.matching_algorithm_ll)
    LinearLayout matchingAlgorithmLl;
    @BindView(R.id.synchronous_study_list_ll)
    LinearLayout synchronousStudyListLl;
    @BindView(R.id.backup_study_list_ll)
    LinearLayout backupStudyListLl;
    @BindView(R.id.sync_mapping_ll)
    LinearLayout syncMappingLl;
    @BindView(R.id.clear_study_list_ll)
    LinearLayout clearStudyListLl;
    @BindView(R.id.custom_quick_product_ll)
    LinearLayout customQuickProductLl;
    @BindView(R.id.custom_quick_product_cb)
    CheckBox customQuickProductCb;
    @BindView(R.id.auto_detect_cb)
    CheckBox autoDetectCb;
    @BindView(R.id.auto_detect_ll)
    LinearLayout autoDetectLl;
    @BindView(R.id.fresh_auto_jump_cb)
    CheckBox freshAutoJumpCb;
    @BindView(R.id.fresh_auto_jump_ll)
    LinearLayout freshAutoJumpLl;
    @BindView(R.id.face_camera_ll)
    LinearLayout faceCameraLl;
    @BindView(R.id.face_camera_tv)
    TextView faceCameraTv;
    @BindView(R.id.face_setting_ll)
    LinearLayout faceSettingLl;
    @BindView(R.id.product_camera_ll)
    LinearLayout productCameraLl;
    @BindView(R.id.product_camera_title_tv)
    TextView productCameraTitleTv;
    @BindView(R.id.product_camera_tv)
    TextView productCameraTv;
    @BindView(R.id.recognition_mode_tv)
    TextView recognitionModeTv;
    @BindView(R.id.recognition_mode_ll)
    LinearLayout recognitionModeLl;
    @BindView(R.id.calculate_version_ll)
    LinearLayout calculateVersionLl;
    @BindView(R.id.clear_model_ll)
    LinearLayout clearModelLl;
    @BindView(R.id.face_identify_times_tv)
    TextView faceIdentifyTimesTv;
    @BindView(R.id.face_identify_times_ll)
    LinearLayout faceIdentifyTimesLl;
    @BindView(R.id.recognition_speed_ll)
    LinearLayout recognitionSpeedLl;
    @BindView(R.id.recognition_speed_tv)
    TextView recognitionSpeedTv;
    @BindView(R.id.box_threshold_tv)
    TextView boxThresholdTv;
    @BindView(R.id.box_threshold_ll)
    LinearLayout boxThresholdLl;
    @BindView(R.id.threshold_value_et)
    EditText thresholdValueEt;
    @BindView(R.id.threshold_value_ll)
    LinearLayout thresholdValueLl;
    @BindView(R.id.recognition_setting_ll)
    LinearLayout recognitionSettingLl;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.content_ll)
    LinearLayout content_ll;
    @BindView(R.id.device_name_tv)
    TextView device_name_tv;
    @BindView(R.id.calculate_account_search_ll)
    LinearLayout calculateAccountSearchLl;
    @BindView(R.id.face_width_percentage_tv)
    TextView face_width_percentage_tv;
    @BindView(R.id.camera_resolution_tv)
    TextView camera_resolution_tv;
    @BindView(R.id.camera_resolution_ll)
    LinearLayout cameraResolutionLl;
    @BindView(R.id.fresh_show_count_tv)
    TextView freshShowCountTv;
    @BindView(R.id.fresh_show_count_ll)
    LinearLayout freshShowCountLl;
    @BindView(R.id.pospalface_version_tv)
    TextView pospalface_version_tv;
    @BindView(R.id.pospalface_version_ll)
    LinearLayout pospalface_version_ll;
    @BindView(R.id.fresh_threshold_value_tv)
    TextView freshThresholdValueTv;
    @BindView(R.id.fresh_threshold_value_ll)
    LinearLayout freshThresholdValueLl;
    @BindView(R.id.detect_similar_num_tv)
    TextView detect_similar_num_tv;
    @BindView(R.id.detect_similar_num_ll)
    LinearLayout detect_similar_num_ll;
    @BindView(R.id.model_rollback_ll)
    LinearLayout modelRollbackLl;
    @BindView(R.id.product_speech_cb)
    CheckBox productSpeechCb;
    @BindView(R.id.pospalface_count_tv)
    TextView pospalface_count_tv;
    @BindView(R.id.pospalface_data_ll)
    LinearLayout pospalface_data_ll;
    @BindView(R.id.face_test_ll)
    LinearLayout face_test_ll;
    @BindView(R.id.pospalface_usegpu_cb)
    CheckBox pospalface_usegpu_cb;
    @BindView(R.id.pospalface_usegpu_ll)
    LinearLayout pospalface_usegpu_ll;
    @BindView(R.id.chinese_style_baking_cb)
    CheckBox chineseStyleBakingCb;
    @BindView(R.id.chinese_style_baking_ll)
    LinearLayout chineseStyleBakingLl;
    @BindView(R.id.side_customer_cb)
    CheckBox sideCustomerCb;
    @BindView(R.id.side_customer_ll)
    LinearLayout sideCustomerLl;
    @BindView(R.id.recognition_setting_tv)
    TextView recognition_setting_tv;
    @BindView(R.id.real_time_study_cb)
    CheckBox realTimeStudyCb;
    @BindView(R.id.real_time_study_ll)
    LinearLayout realTimeStudyLl;
    @BindView(R.id.code_download_tv)
    TextView codeDownloadTv;
    @BindView(R.id.code_download_ll)
    LinearLayout codeDownloadLl;
    @BindView(R.id.model_download_ll)
    LinearLayout modelDownloadLl;
    @BindView(R.id.model_download_tv)
    TextView modelDownloadTv;
    @BindView(R.id.inductive_weight_tv)
    TextView inductive_weight_tv;
    @BindView(R.id.inductive_weight__ll)
    LinearLayout inductive_weight__ll;
    /**
     * Option labels loaded from string arrays in initSettingOptions. Pickers display these arrays,
     * and onSettingEvent maps a picked index back into the same array, so they must be loaded
     * before bindSettingValues or any picker runs.
     */
    private String[] speedValues;
    private String[] faceIdentifyTimesOptions;
    private String[] thresholdSettings;
    private String[] freshShowCounts;
    private String[] inductiveWeights;
    private String[] detectSimilarNums;
    /**
     * Similar count as shown to the user. AppSettings stores 13 minus this value, so a stored 3
     * shows as 10, and picking 8 stores 5.
     */
    private int similarNum;
    private String[] cameraResolutions;
    /**
     * Current camera resolution as WIDTHxHEIGHT text. showCameraResolutionPicker compares it with
     * the preview sizes to preselect a row.
     */
    private String cameraResolution;
    @BindView(R.id.v4_use_gpu_cb)
    CheckBox v4_use_gpu_cb;
    @BindView(R.id.v4_use_gpu_ll)
    LinearLayout v4_use_gpu_ll;
    @BindView(R.id.bracket_light_ll)
    LinearLayout bracket_light_ll;
    @BindView(R.id.bracket_light_cb)
    CheckBox bracket_light_cb;
    @BindView(R.id.identify_barcodes_cb)
    CheckBox identify_barcodes_cb;
    @BindView(R.id.identify_barcodes_ll)
    LinearLayout identify_barcodes_ll;
    @BindView(R.id.beep_voice_cb)
    CheckBox beep_voice_cb;
    @BindView(R.id.beep_voice_ll)
    LinearLayout beep_voice_ll;
    @BindView(R.id.input_num_after_identify_cb)
    CheckBox input_num_after_identify_cb;
    @BindView(R.id.input_num_after_identify_ll)
    LinearLayout input_num_after_identify_ll;
    @BindView(R.id.identify_areas_setting_ll)
    LinearLayout identifyAreasSettingLl;

    /**
     * Mode labels for the current industry and edition. The recognition mode click replaces this
     * array with the filtered list before showing the picker, so the index that arrives with
     * option 55 points into the filtered list.
     */
    private String[] recognitionModes;
    private String[] matchingAlgorithms;
    private String[] modelTypes;
    private String[] freshThresholdValues;
    private float freshThresholdValue;
    /**
     * Working copies of stored choices that change as the user picks values. notifyClose writes
     * them back to AppSettings, and a few are also saved at the moment they are picked.
     */
    private int modelTypeIndex;
    private String recognitionMode;
    private String matchingAlgorithm;
    private int recognitionSpeedIndex;
    private int faceIdentifyTimesIndex;
    String boxThreshold;
    private String freshShowCount;
    private String inductiveWeight;
    /**
     * True only when the face feature is supported and the app type, pos type and KDS checks in
     * initSettingOptions all allow it.
     */
    private boolean faceSupported;
    /**
     * Download dialog shared by the image-zip download and the mapping download. Each run creates
     * a new instance and stores it here.
     */
    ModelDownloadDialog downloadDialog;
    /**
     * Both are filled by the specify-device sync flow and kept index-aligned. deviceNames feeds
     * picker 112, and the same index picks the matching entry of aiDeviceInfos in onSettingEvent.
     */
    String[] deviceNames;
    AiDeviceInfo[] aiDeviceInfos;
    private String[] cameraNames;
    /**
     * Single-thread scheduler that holds the 20 second camera fallback of loadCameras. Each call
     * creates a new one. It is shut down when the system camera query answers first or when the
     * view is destroyed.
     */
    private ScheduledExecutorService cameraScheduler;
    /**
     * When either flag is true, the matching download row shows a toast instead of the update
     * confirmation.
     */
    boolean modelUpdated = false;
    boolean codeUpdated = false;

    /**
     * Set by initSettingOptions. notifyClose returns early while it is false, so AppSettings is
     * not overwritten from fields that were never loaded.
     */
    private boolean settingsLoaded = false;
    /**
     * Tap counters for the hidden account change and the face test entry; see the click handler
     * for how each one is used.
     */
    private int accountClickCount = 0;
    private int faceSettingClickCount = 0;
    /**
     * Coverage flag returned by PopStudyListSyncMode. Both the account sync path and the device
     * sync path pass it to ModelUpdateHelper.downloadModel.
     */
    boolean coverage = false;
    /**
     * Download kind that switchAccountModel passes to AiModelUpdater.startDownload. Click handlers
     * set it before calling confirmModelAction: 1 by default, 2 for code, 3 and 4 for the two
     * compute-stick modes, and 6 for rollback.
     */
    int downloadType = 1;
    // set before programmatically reverting the GPU checkbox so the listener ignores it
    boolean v4GpuReverting = false;
    // set before programmatically reverting the real-time study checkbox so the listener ignores it
    private boolean realTimeStudyToggling = false;
    /**
     * Preselected rows of the camera choice dialogs. showCameraList sets them where a camera label
     * equals the saved device string.
     */
    private int productCameraIndex = 0;
    private int faceCameraIndex = 0;
    /**
     * Camera ids from the system CameraManager. The background query in loadCameras fills this
     * field, and both the query and the fallback read it.
     */
    String[] systemCameraIds = null;
    /**
     * Marks an open camera lookup. Whichever of the system query or the 20 second fallback reaches
     * its check and finds it true clears it and shows the list.
     */
    boolean waitingForCameras = false;

    /**
     * Single ButterKnife handler for every clickable row, dispatched by view id. Rows that start
     * network or device work first check ClickGuard.isFastClick to drop rapid repeats. Rows that
     * open a PopValueSelector pass an option id, and onSettingEvent later matches that id to apply
     * the pick.
     */
    @OnClick({R.id.model_download_ll, R.id.code_download_ll, R.id.fresh_show_count_ll, R.id.identify_areas_setting_ll,
            R.id.fresh_threshold_value_ll, R.id.matching_algorithm_ll, R.id.model_type_ll, R.id.detect_similar_num_ll,
            R.id.backup_study_list_ll, R.id.clear_study_list_ll, R.id.sync_mapping_ll, R.id.model_rollback_ll,
            R.id.product_camera_ll, R.id.log_upload_ll, R.id.calculate_version_ll, R.id.clear_model_ll, R.id.synchronous_study_list_ll,
            R.id.box_threshold_ll, R.id.calculate_account_search_ll, R.id.pospalface_sync_data_tv,
            R.id.camera_resolution_ll, R.id.pospalface_clear_data_tv, R.id.face_test_ll, R.id.face_setting_tv,
            R.id.recognition_mode_ll, R.id.recognition_speed_ll, R.id.upload_mapping_ll, R.id.device_name_ll,
            R.id.face_camera_ll, R.id.face_identify_times_ll, R.id.face_width_percentage_ll, R.id.inductive_weight__ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.model_download_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (modelUpdated) {
                    showToastRes(R.string.model_is_updated);
                    return;
                }

                // Picks the download kind from the current mode. The compute-stick fresh mode
                // gives 4, the compute-stick mode gives 3, and any other mode gives 1. The value
                // matters only if confirmModelAction reaches the USB connect branch.
                if (recognitionMode.equals(getString(R.string.recognition_mode_calculate_rods_fresh_2))) {
                    downloadType = 4;
                } else if (recognitionMode.equals(getString(R.string.recognition_mode_calculate_rods_2))) {
                    downloadType = 3;
                } else {
                    downloadType = 1;
                }
                // The dialog callback in confirmModelAction decides how the update runs, using
                // recognitionMode.
                confirmModelAction(getString(R.string.confirm_update_model));
                break;
            case R.id.code_download_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (codeUpdated) {
                    showToastRes(R.string.code_is_updated);
                    return;
                }
                downloadType = 2;
                confirmModelAction(getString(R.string.confirm_update_code));
                break;
            case R.id.camera_resolution_ll:
                showCameraResolutionPicker();
                break;
            case R.id.fresh_show_count_ll:
                // createWithDefault preselects the row whose label equals the current value. The
                // pick comes back through onSettingEvent under option 85.
                PopValueSelector showCountSelector = PopValueSelector.factory.createWithDefault(85, freshShowCounts, freshShowCount);
                showCountSelector.setTitleRes(R.string.fresh_show_count);
                showCountSelector.showInFragment(AI.this);
                break;
            case R.id.inductive_weight__ll:
                PopValueSelector inductiveSelector = PopValueSelector.factory.createWithDefault(110, inductiveWeights, inductiveWeight);
                inductiveSelector.setTitleRes(R.string.recognition_inductive_weight);
                inductiveSelector.showInFragment(AI.this);
                break;
            case R.id.detect_similar_num_ll:
                // The count is turned into text so it can match a label; for example, 10 becomes
                // "10" and preselects that row.
                PopValueSelector similarSelector = PopValueSelector.factory.createWithDefault(133, detectSimilarNums, similarNum + "");
                similarSelector.setTitleRes(R.string.detect_similar_num);
                similarSelector.showInFragment(AI.this);
                break;
            case R.id.identify_areas_setting_ll:
                getActivity().setTitle(R.string.identify_areas_setting);
                AiIdentifyAreasSetting frag = new AiIdentifyAreasSetting();
                ((BaseActivity) getActivity()).pushFragment(frag);
                break;
            case R.id.fresh_threshold_value_ll:
                // The loop compares labels with the float's text form, so 0.6f matches "0.6". If
                // no label matches, row 2 is preselected.
                int posThresholdValue = 2;
                for (int i = 0; i < freshThresholdValues.length; i++) {
                    if (freshThresholdValues[i].equals(freshThresholdValue + "")) {
                        posThresholdValue = i;
                        break;
                    }
                }
                PopValueSelector thresholdSelector = PopValueSelector.factory.create(92, freshThresholdValues, posThresholdValue);
                thresholdSelector.setTitleRes(R.string.fresh_threshold_value);
                thresholdSelector.showInFragment(AI.this);
                break;
            case R.id.matching_algorithm_ll:
                PopValueSelector matchingAlgorithmSelector = PopValueSelector.factory.createWithDefault(86, matchingAlgorithms, matchingAlgorithm);
                matchingAlgorithmSelector.setTitleRes(R.string.matching_algorithm);
                matchingAlgorithmSelector.showInFragment(AI.this);
                break;
            case R.id.model_type_ll:
                PopValueSelector modelTypeSelector = PopValueSelector.factory.create(90, modelTypes, modelTypeIndex);
                modelTypeSelector.setTitleRes(R.string.model_type);
                modelTypeSelector.showInFragment(AI.this);
                break;
            case R.id.backup_study_list_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // AI modes back up through StudySyncManager. Other modes go through the compute
                // stick and upload its image zip, which the cloud-management switch can block.
                if (AiImageManager.isAnyAiMode()) {
                    backupStudyList();
                } else {
                    if (isCloudManagementBlocked()) return;
                    backupStudyListWithImages();
                }
                break;
            case R.id.clear_study_list_ll:
                clearStudyList();
                break;
            case R.id.sync_mapping_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                showSyncMappingSelector();
                break;
            case R.id.upload_mapping_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                showUploadMappingSelector();
                break;
            case R.id.model_rollback_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Rollback only acts in the compute-stick fresh mode. In any other mode the click
                // does nothing.
                if (recognitionMode.equals(getString(R.string.recognition_mode_calculate_rods_fresh_2))) {
                    downloadType = 6;
                    confirmModelAction(getString(R.string.confirm_rollback));
                }
                break;
            case R.id.product_camera_ll:
                // loadCameras fills cameraNames and productCameraIndex before success runs, so the
                // dialog lists the current cameras with the saved one checked.
                loadCameras(new ResultCallback() {
                    @Override
                    public void success() {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.choose_product_camera)
                                .setSingleChoiceItems(AI.this.cameraNames, productCameraIndex, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        Logger2.debug("abc", "i" + i);
                                        // The saved value is the label string itself.
                                        // showCameraList finds the index again later by exact
                                        // string match.
                                        productCameraIndex = i;
                                        AI.this.productCameraTv.setText(AI.this.cameraNames[productCameraIndex]);
                                        AppSettings.setProductCameraDevice(AI.this.cameraNames[productCameraIndex]);
                                        dialog.dismiss();
                                        // AiEvent type 9 is posted whenever the stored camera or
                                        // resolution changes, including the cancel path below.
                                        BusProvider.getInstance().post(new AiEvent(9));
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        Logger2.debug("abc", "cancel ");
                                        // Cancelling the dialog clears the saved product camera
                                        // rather than keeping the old one.
                                        AppSettings.setProductCameraDevice("");
                                        AI.this.productCameraTv.setText("");
                                        BusProvider.getInstance().post(new AiEvent(9));
                                    }
                                }).show();
                    }

                    @Override
                    public void error(String message) {

                    }
                });
                break;
            case R.id.log_upload_ll:
                showLoadingMessageRes(R.string.log_uploading);
                // The client answers on its own callback, so both outcomes move to the UI thread
                // before hiding the loading indicator.
                CalcRodsUsbClient.getInstance().getLog(new CalcRodsUsbClient.ResponseCallback() {
                    @Override
                    public void error(final String message) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToast(message);
                            }
                        });
                    }

                    @Override
                    public void success(AiRespondData data) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToastRes(R.string.calculate_log_upload_success);
                            }
                        });
                    }
                });
                break;
            case R.id.calculate_version_ll:

                if (ClickGuard.isFastClick()) {
                    return;
                }
                CalcRodsUsbClient.getInstance().getVersion(new CalcRodsUsbClient.ResponseCallback() {
                    @Override
                    public void success(final AiRespondData data) {
                        // The version toast appears only when the result text is not empty. It is
                        // posted through a view so the toast runs on the UI thread.
                        if (StringUtil2.isNotEmpty(data.getResult().toString())) {
                            AI.this.calculateVersionLl.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(AI.this.getString(R.string.calculate_current_version, data.getResult().toString()));
                                }
                            });
                        }
                    }

                    @Override
                    public void error(final String message) {
                        AI.this.synchronousStudyListLl.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                            }
                        });
                    }
                });
                break;
            case R.id.clear_model_ll:

                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (isCloudManagementBlocked()) return;
                confirmClearModel();
                break;
            case R.id.synchronous_study_list_ll:

                if (ClickGuard.isFastClick()) {
                    return;
                }
                // AI modes sync study lists through syncStudyListFromDevice. Otherwise the account
                // stored on the stick must equal the logged-in account, ignoring case, before the
                // image zip download is offered.
                if (AiImageManager.isAnyAiMode()) {
                    syncStudyListFromDevice();
                } else {
                    if (isCloudManagementBlocked()) return;

                    CalcRodsUsbClient.getInstance().getAccount(new CalcRodsUsbClient.ResponseCallback() {
                        @Override
                        public void success(AiRespondData data) {
                            // A null response, a null result or a different account all lead to
                            // the account_check_error toast.
                            if (data != null && data.getResult() != null && RamStatic.valririoAccount.getAccount().equalsIgnoreCase(data.getResult().toString())) {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        AI.this.showWarningDialog(AI.this.getString(R.string.synchronous_model), false, new BaseDialogFragment.DialogCallback() {
                                            @Override
                                            public void onResult(@Nullable Intent data) {
                                                // onResult is the accept path of the warning dialog;
                                                // cancel and confirm do nothing here.
                                                downloadAiImages();
                                            }

                                            @Override
                                            public void onCancelled() {

                                            }

                                            @Override
                                            public void onConfirmed() {

                                            }
                                        });
                                    }
                                });

                            } else {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        AI.this.showToastRes(R.string.account_check_error);
                                    }
                                });

                            }
                        }

                        @Override
                        public void error(String message) {
                            AI.this.synchronousStudyListLl.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(message);
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.calculate_account_search_ll:
                // ten taps open the account change dialog
                accountClickCount = accountClickCount + 1;
                // The counter rises before the fast-click check, so rapid taps still count toward
                // ten. It resets to 0 when it opens the change dialog.
                if (accountClickCount == 10) {
                    accountClickCount = 0;
                    Logger2.info("ai------>account = " + RamStatic.valririoAccount.getAccount());
                    changeAccount();
                    return;
                }
                if (ClickGuard.isFastClick()) {
                    return;
                }
                CalcRodsUsbClient.getInstance().getAccount(new CalcRodsUsbClient.ResponseCallback() {
                    @Override
                    public void success(final AiRespondData data) {
                        if (StringUtil2.isNotEmpty(data.getResult().toString())) {
                            AI.this.synchronousStudyListLl.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(ManagerApp.getApp().getString(R.string.calculate_account) + data.getResult().toString());
                                }
                            });
                        }
                    }

                    @Override
                    public void error(final String message) {
                        AI.this.synchronousStudyListLl.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                            }
                        });
                    }
                });
                break;
            case R.id.pospalface_clear_data_tv:
                // Clearing removes every locally stored face and then refreshes the face count and
                // version rows.
                showWarningDialog(getString(R.string.pospalface_clear_data_notice), false, new BaseDialogFragment.DialogCallback() {


                    @Override
                    public void onResult(@Nullable Intent data) {
                        ValririoOfflineFaceApi.INSTANCE.clearLocalAllFaces();
                        showToastRes(R.string.pospalface_clear_data_success);
                        updateValririoFaceViews();
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }
                });
                break;
            case R.id.pospalface_sync_data_tv:
                // Progress is shown in the activity title, starting at "0%" and updating as
                // onProgress reports.
                showLoadingMessage(getString(R.string.pospalface_sync_data_notice, "0%"));
                ValririoOfflineFaceApi.INSTANCE.queryAllFaceInfo(new QueryFaceApiListener() {
                    @Override
                    public void onProgress(final int progress) {
                        // Callbacks that arrive after the fragment is no longer active are
                        // dropped, so they do not touch views.
                        if (isActive()) {
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    AI.this.setActivityTitle(getString(R.string.pospalface_sync_data_notice, progress + "%"));
                                }
                            });
                        }
                    }

                    @Override
                    public void error(final String message) {
                        if (isActive()) {
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showWarning(message);
                                }
                            });
                        }
                    }

                    @Override
                    public void success() {
                        if (isActive()) {
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showToastRes(R.string.pospalface_sync_data_success);
                                    updateValririoFaceViews();
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.face_test_ll:

                showLoading();
                // Looks for a testFace directory on external storage. If it is missing, a toast is
                // shown and the loading indicator is hidden here. Otherwise ListFilesRunnable
                // takes over on the bounded executor.
                File testFaceDir = new File(Environment.getExternalStorageDirectory().toString() + "/testFace");
                if (!testFaceDir.exists()) {
                    showToast("找不到文件目录：/sdcard/testFace");
                    hideLoading();
                    return;
                }
                ExecutorPools.getBoundedExecutor().execute(new ListFilesRunnable(AI.this, testFaceDir));
                break;
            // more than five taps reveal the face test entry
            case R.id.face_setting_tv:
                faceSettingClickCount = faceSettingClickCount + 1;
                // The counter is never reset, so every tap after the fifth repeats the check. The
                // test entry appears only while offline face recognition is active.
                if (faceSettingClickCount > 5) {
                    if (FaceController.isValririoOfflineFace()) {
                        face_test_ll.setVisibility(View.VISIBLE);
                    }
                }
                break;
            //改变识别模式
            case R.id.recognition_mode_ll:
                showLoading();
                // The filter runs asynchronously. Its result replaces recognitionModes before the
                // picker opens, so the index returned under option 55 matches the filtered labels.
                AiDeviceService.filterDetectModes(recognitionModes,new AiDeviceService.DetectModesCallback() {
                    @Override
                    public void onFiltered(@NonNull String[] filteredModes) {
                        hideLoading();
                        recognitionModes=filteredModes;
                        PopValueSelector recognitionModeSelector = PopValueSelector.factory.createWithDefault(55, recognitionModes, recognitionMode);
                        recognitionModeSelector.setTitleRes(R.string.recognition_mode);
                        recognitionModeSelector.showInFragment(AI.this);
                    }
                });


                break;
            case R.id.recognition_speed_ll:
                // create with an index preselects that row directly. The speed label is read back
                // in onSettingEvent under option 96.
                PopValueSelector speedSelector = PopValueSelector.factory.create(96, speedValues, recognitionSpeedIndex);
                speedSelector.setTitleRes(R.string.recognition_speed);
                speedSelector.showInFragment(AI.this);
                break;
            case R.id.box_threshold_ll:
                PopValueSelector thresholdTwoSelector = PopValueSelector.factory.createWithDefault(39, thresholdSettings, boxThreshold);
                thresholdTwoSelector.setTitleRes(R.string.box_threshold_value);
                thresholdTwoSelector.showInFragment(AI.this);
                break;
            case R.id.device_name_ll:
                // Text input under option 105, prefilled with the shown device name.
                // onSettingEvent sends a non-empty result to the server.
                PopTextInput textInput = PopTextInput.factory.createWithDefault(105, device_name_tv.getText().toString(), 0L, 0);
                textInput.setTitleRes(R.string.device_name);
                textInput.showInFragment(AI.this);
                break;
            case R.id.face_camera_ll:
                loadCameras(new ResultCallback() {
                    @Override
                    public void success() {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.choose_face_camera)
                                .setSingleChoiceItems(cameraNames, faceCameraIndex, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        Logger2.debug("abc", "i" + i);
                                        faceCameraIndex = i;
                                        faceCameraTv.setText(cameraNames[faceCameraIndex]);
                                        AppSettings.setFaceCameraDevice(cameraNames[faceCameraIndex]);
                                        dialog.dismiss();

                                        BusProvider.getInstance().post(new AiEvent(9));
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        Logger2.debug("abc", "cancel ");
                                        AppSettings.setFaceCameraDevice("");
                                        faceCameraTv.setText("");
                                        BusProvider.getInstance().post(new AiEvent(9));
                                    }
                                }).show();
                    }

                    @Override
                    public void error(String message) {

                    }
                });

                break;
            case R.id.face_identify_times_ll:
                PopValueSelector identifyTimesSelector = PopValueSelector.factory.create(36, faceIdentifyTimesOptions, faceIdentifyTimesIndex);
                identifyTimesSelector.setTitleRes(R.string.face_identify_times);
                identifyTimesSelector.showInFragment(AI.this);
                break;
            case R.id.face_width_percentage_ll:
                // The face width labels are reloaded from resources both here and in
                // onSettingEvent, so the index from option 126 refers to the same array.
                PopValueSelector faceWidthPercentageSelector = PopValueSelector.factory.createWithDefault(126, getResources().getStringArray(R.array.face_width_percentage), AppSettings.getFaceWidthPercentage());
                faceWidthPercentageSelector.setTitleRes(R.string.face_width_percentage);
                faceWidthPercentageSelector.showInFragment(AI.this);
                break;
            default:
                break;
        }
    }

    /**
     * Bus subscriber for picker results. Each block matches the option id a picker was created
     * with and reads the picked index, or the text for 105, back into the array that picker
     * showed. Options 118 and 126 are an else-if pair; the other blocks are independent checks.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        Logger2.info("General onSettingEvent");
        int optionId = event.getType();
        if (optionId == 36) {
            faceIdentifyTimesIndex = event.getValueInt();
            // Only the index is kept here; notifyClose saves it as the face identify value.
            faceIdentifyTimesTv.setText(faceIdentifyTimesOptions[faceIdentifyTimesIndex]);

        }
        if (optionId == 96) {
            recognitionSpeedIndex = event.getValueInt();
            recognitionSpeedTv.setText(speedValues[recognitionSpeedIndex]);

        }
        if (optionId == 55) {
            // Compute-stick modes need a passing serial-number check. Four model modes need a
            // feature authorization check. Bake, dishes and plate v4 go through
            // ActivationCheckCallback, and every other mode is applied directly.
            final String newRecognitionMode = recognitionModes[event.getValueInt()];
            if (newRecognitionMode.equals(getString(R.string.recognition_mode_calculate_rods_1)) || newRecognitionMode.equals
                    (getString(R.string.recognition_mode_calculate_rods_2))) {
                AiImageManager.checkSerialNumberLimit(new AiImageManager.CheckSnCallback() {
                    @Override
                    public void onResult(boolean pass, String message) {
                        if (pass) {
                            applyModeAfterSwitch(newRecognitionMode);
                        } else {
                            // The failure warning includes the message from the serial check.
                            showWarningDialog("该终端暂未购买计算棒使用权，请联系我们\n当前终端sn：" + message, true, null);
                        }
                    }
                });

            } else if (newRecognitionMode.equals(getString(R.string.recognition_mode_tflite))
                    || newRecognitionMode.equals(getString(R.string.recognition_mode_retial))
                    || newRecognitionMode.equals(getString(R.string.recognition_mode_fresh_v4))
                    || newRecognitionMode.equals(getString(R.string.recognition_mode_snack_v4))) {
                // The loading indicator shown here is hidden by applyModeAfterSwitch or by the
                // expired branch, both on the UI thread.
                showLoading();
                checkFeatureAuthorization(new VipService.ServiceStatusCallback() {
                    @Override
                    public void onExpiringSoon(String status) {

                        // A service that is about to expire still switches to the new mode.
                        applyModeAfterSwitch(newRecognitionMode);
                    }

                    @Override
                    public void onExpired(final String status) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToast(status);
                                // On expiry the mode is set to the close label. That label skips
                                // the restart prompt in applyRecognitionMode, so recognition
                                // switches off immediately.
                                applyRecognitionMode(false, getString(R.string.recognition_mode_close));
                            }
                        });
                    }

                    @Override
                    public void onNormal() {
                        applyModeAfterSwitch(newRecognitionMode);

                    }
                });
            } else if (newRecognitionMode.equals(getString(R.string.recognition_mode_bake_v4))
                    || newRecognitionMode.equals(getString(R.string.recognition_mode_dishes_v4))
                    || newRecognitionMode.equals(getString(R.string.recognition_mode_plate_v4))) {
                AiImageManager.checkSerialNumberLimit(new ActivationCheckCallback(this, newRecognitionMode));
            } else if (newRecognitionMode.equals(getString(R.string.recognition_mode_quick_collect))) {
                // Quick collect starts with auto-detect unchecked, and notifyClose saves that
                // state.
                autoDetectCb.setChecked(false);
                applyModeAfterSwitch(newRecognitionMode);
            } else {
                applyModeAfterSwitch(newRecognitionMode);
            }
        }

        if (optionId == 86) {

            // The picked algorithm is also copied into config.AppSettings.defaultTicketTitle. The
            // fresh threshold row is re-evaluated at once.
            matchingAlgorithm = matchingAlgorithms[event.getValueInt()];
            config.AppSettings.defaultTicketTitle = matchingAlgorithm;
            matchingAlgorithmTv.setText(matchingAlgorithm);
            freshThresholdValueLl.setVisibility(AiImageManager.isMatchingAlgorithmThree() ? View.VISIBLE : View.GONE);
        }
        if (optionId == 90) {
            modelTypeIndex = event.getValueInt();
            modelTypeTv.setText(modelTypes[modelTypeIndex]);
            // Model type is saved immediately and again in notifyClose.
            AppSettings.setModelType(modelTypeIndex);
        }
        if (optionId == 92) {
            freshThresholdValue = Float.parseFloat(freshThresholdValues[event.getValueInt()]);
            freshThresholdValueTv.setText(freshThresholdValue + "");
            AppSettings.setFreshThresholdValue(freshThresholdValue);
        }
        if (optionId == 39) {
            // In AI modes the value is only kept in memory and saved on close. Otherwise it is
            // sent to the compute stick with setDetectScore, and ThresholdSaveCallback handles the
            // reply.
            final String boxThresholdValue = thresholdSettings[event.getValueInt()];
            if (AiImageManager.isAnyAiMode()) {
                showToastRes(R.string.threshold_setting_success);
                boxThreshold = boxThresholdValue;
                boxThresholdTv.setText(boxThresholdValue);
            } else {
                CalcRodsUsbClient.getInstance().setDetectScore(boxThresholdValue, new ThresholdSaveCallback(this,
                        boxThresholdValue));
            }
        }
        if (optionId == 85) {
            freshShowCount = freshShowCounts[event.getValueInt()];
            freshShowCountTv.setText(freshShowCount);
        }
        if (optionId == 110) {
            inductiveWeight = inductiveWeights[event.getValueInt()];
            inductive_weight_tv.setText(inductiveWeight);
        }
        if (optionId == 105) {
            final String deviceName = event.getValueString();
            // Empty names are ignored. The label changes only after the server reports success.
            if (!TextUtils.isEmpty(deviceName)) {
                showLoading();
                AiDeviceService.updateDeviceName(deviceName, new ApiCallback() {


                    @Override
                    public void error(ApiRespondData resp) {
                        showToast(resp.getVolleyErrorMessage());
                        hideLoading();
                    }

                    @Override
                    public void success(ApiRespondData resp) {
                        hideLoading();
                        if (resp.isSuccess()) {
                            device_name_tv.setText(deviceName);
                        } else {
                            showToast(resp.getVolleyErrorMessage());
                        }

                    }
                });
            }
        }
        if (optionId == 112) {
            // The index refers to the filtered device array built in syncStudyListFromDevice, and
            // the guard covers an empty or cleared list.
            if (aiDeviceInfos == null || aiDeviceInfos.length == 0) return;
            AiDeviceInfo deviceInfo = aiDeviceInfos[event.getValueInt()];
            StorageConfig recognition = AiImageManager.getStorageConfig();
            // Without a storage config for the current mode the sync cannot run, and the toast
            // names the mode held in config.AppSettings.wxQueueUrl.
            if (recognition == null) {
                showToast(getString(R.string.current_mode_is_not_compatible) + config.AppSettings.wxQueueUrl);
                return;
            }
            // Pulls the study data of the selected device for the logged-in user id, replacing or
            // merging according to the coverage flag chosen earlier.
            ModelUpdateHelper.downloadModel((BaseActivity) getActivity(), RamStatic.valririoAccount.getUserId() + "", deviceInfo.getDeviceId(),
                    coverage, recognition, new ResultCallback() {
                        @Override
                        public void error(String message) {
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showWarningDialog(message, true, null);
                                }
                            });
                        }

                        @Override
                        public void success() {

                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showWarningDialog(getString(R.string.synchronous_model_success), true, null);
                                }
                            });
                        }
                    });
        }
        if (optionId == 118) {
            // A label such as "1280x720" splits into width 1280 and height 720, which are stored
            // separately and shown rejoined. Labels without "x" are ignored.
            if (cameraResolutions != null && cameraResolutions.length > 0) {
                String selectCameraResolution = cameraResolutions[event.getValueInt()];
                if (selectCameraResolution != null) {
                    ProductCameraHelper productCameraHelper = ProductCameraHelper.INSTANCE;
                    if (selectCameraResolution.contains("x")) {
                        String[] wh = selectCameraResolution.split("x");
                        cameraResolution = wh[0] + "x" + wh[1];
                        AppSettings.setCameraTargetWidth(Integer.parseInt(wh[0]));
                        AppSettings.setCameraTargetHeight(Integer.parseInt(wh[1]));
                        camera_resolution_tv.setText(cameraResolution);
                        BusProvider.getInstance().post(new AiEvent(9));
                    }
                }
            }

        } else if (optionId == 126) {
            String[] faceWidthPercentageList = getResources().getStringArray(R.array.face_width_percentage);
            AppSettings.setFaceWidthPercentage(faceWidthPercentageList[event.getValueInt()]);
            face_width_percentage_tv.setText(AppSettings.getFaceWidthPercentage());
        }
        if (optionId == 133) {
            // Picking "8" shows 8 and stores 13 - 8 = 5, the same complement used when loading and
            // closing.
            similarNum = Integer.parseInt(detectSimilarNums[event.getValueInt()]);
            detect_similar_num_tv.setText(similarNum + "");
            AppSettings.setSimilarNum(13 - similarNum);
        }

    }

    /**
     * Loads every option array and stored value into fields before bindSettingValues reads them,
     * sets the settingsLoaded flag for notifyClose, and chooses which face rows are visible. It
     * also starts an asynchronous device-name fetch.
     */
    protected void initSettingOptions() {
        // The retained fragment instance survives configuration changes, so the loaded fields stay
        // in place.
        setRetainInstance(true);
        settingsLoaded = true;
        speedValues = getResources().getStringArray(R.array.speed_values);
        faceIdentifyTimesOptions = getResources().getStringArray(R.array.face_identify_times);
        thresholdSettings = getResources().getStringArray(R.array.threshold_settings);
        freshShowCounts = getResources().getStringArray(R.array.fresh_show_count);
        inductiveWeights = getResources().getStringArray(R.array.inductive_weight);
        detectSimilarNums = getResources().getStringArray(R.array.detect_similar_num);

        int tempModeRes;
        int modeRes;

        // posMode 7 uses the fresh mode list, 6 uses the bake list, and any other value uses the
        // flowers list when IndustryChecks.isModeThree is true and the general list otherwise.
        if (config.AppSettings.posMode == 7) {
            tempModeRes = R.array.recognition_mode_fresh;
        } else if (config.AppSettings.posMode == 6) {
            tempModeRes = R.array.recognition_mode_bake;
        } else {
            if (IndustryChecks.isModeThree()) {
                tempModeRes = R.array.recognition_mode_flowers;
            } else {
                tempModeRes = R.array.recognition_mode_settings;
            }
        }

        // App type and edition override the industry choice. "aiBelriZa" always gets the general
        // list, and the food edition gets its own list.
        if ("aiBelriZa".equals(config.AppSettings.appType)) {
            modeRes = R.array.recognition_mode_settings;
        } else if (config.AppSettings.isFoodEdition()) {
            modeRes = R.array.pospalfood_recognition_mode_settings;
        } else {
            modeRes = tempModeRes;
        }

        recognitionModes = getResources().getStringArray(modeRes);
        matchingAlgorithms = getResources().getStringArray(R.array.matching_algorithm);
        modelTypes = getResources().getStringArray(R.array.model_type);
        freshThresholdValues = getResources().getStringArray(R.array.fresh_threshold_values);
        recognitionMode = AppSettings.getRecognitionModeValue();
        matchingAlgorithm = AppSettings.getMatchingAlgorithm();
        modelTypeIndex = AppSettings.getModelType();
        freshThresholdValue = AppSettings.getFreshThresholdValue();
        boolean isSupportFace = FaceController.isSupportFace();
        // Face settings need face support plus a pos type other than 3 or 4, an app type other
        // than "bakeryKitchen", and no KDS v2 variant.
        faceSupported = isSupportFace && config.AppSettings.posType != 3 && config.AppSettings.posType != 4 && !"bakeryKitchen".equals(config.AppSettings.appType) && !config.AppSettings.isKdsV2Process() && !config.AppSettings.isKdsV2Valririo();
        // posMode 5 keeps the face section visible even when faceSupported is false.
        if (!faceSupported && config.AppSettings.posMode != 5) {
            faceSettingLl.setVisibility(View.GONE);
        } else {
            faceSettingLl.setVisibility(View.VISIBLE);
        }
        // The recognition section and code version text are shown only when a cloud config exists.
        if (AiImageManager.hasCloudConfig()) {
            recognitionSettingLl.setVisibility(View.VISIBLE);
            codeDownloadTv.setText(AiCalculateRodsDao.getInstance().getCodeInfoText());
        }
        refreshModelDownloadText();
        // The threshold edit text is filled from the stored value. notifyClose reads it back and
        // saves "70" if it is left empty.
        thresholdValueEt.setText(AppSettings.getThresholdValue() + "");
        productCameraTv.setText(AppSettings.getProductCameraDevice());
        faceCameraTv.setText(AppSettings.getFaceCameraDevice());
        faceIdentifyTimesIndex = AppSettings.getFaceIdentifyValue();
        recognitionSpeedIndex = AppSettings.getRecognitionSpeedValue();
        boxThreshold = AppSettings.getVersionTwoThreshold();
        freshShowCount = AppSettings.getFreshShowCount();
        inductiveWeight = AppSettings.getInductiveWeight();
        device_name_tv.setText(AppSettings.getDeviceNameValue());
        face_width_percentage_tv.setText(AppSettings.getFaceWidthPercentage());
        // The stored device name is shown at once and replaced with the server's name if the fetch
        // succeeds while the fragment is still active. Errors keep the stored name.
        AiDeviceService.getDeviceInfo(new ApiCallback() {
            @Override
            public void success(final ApiRespondData resp) {
                Logger2.info("ai---->" + resp.getRaw());
                if (resp.isSuccess()) {
                    if(!isActive()) return;
                    GetDeviceInfo result = (GetDeviceInfo) resp.getResult();
                    device_name_tv.setText(result.getDeviceName());
                }
            }

            @Override
            public void error(ApiRespondData resp) {
            }
        });
        // Shows or hides the offline face rows and fills their count and version.
        updateValririoFaceViews();
        // stored value is the complement of the shown similar count
        similarNum = 13 - AppSettings.getSimilarNum();
    }


    /**
     * Result of queryTopLevelAccount. The query delivers both methods on the UI thread, after
     * hiding the loading indicator.
     */
    interface BrotherUserCallback {
        void onError(String message);

        void onSuccess(String account);
    }

    /**
     * Asks the server for all sibling users of this store and reports the first one flagged as top
     * level. The mapping sync and upload selectors use it to reach the master account's data.
     */
    public void queryTopLevelAccount(final BrotherUserCallback callback) {
        showLoading();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryAllBrotherUsers");
        // The request uses its own copy of the common parameters, so the shared map is not changed
        // by this call.
        HashMap params = new HashMap<>(ApiConfig.COMMON_PARAMS);
        ApiClient.addRequest(url, ManagerApp.getApp(), params, null, null, new ApiCallback() {
            @Override
            public void error(final ApiRespondData resp) {
                Logger2.info("ai----->" + resp.getRaw());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        callback.onError(resp.getVolleyErrorMessage());
                    }
                });
            }

            @Override
            public void success(final ApiRespondData resp) {
                if (resp.isSuccess()) {
                    Logger2.info("ai----->" + resp.getRaw());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // Users are parsed from the "data" array of the raw response.
                            List<BrotherUser> brotherUsers = JsonUtil.parseList(resp.getRaw(), "data", BrotherUser.class);
                            Logger2.info("ai----->brotherUsers.size = " + brotherUsers.size());
                            if (ListUtil.isNotEmpty(brotherUsers)) {
                                for (BrotherUser brotherUser : brotherUsers) {
                                    // The first user with isTopLevelUser equal to 1 wins, and its
                                    // account is passed on in lower case.
                                    if (brotherUser.getIsTopLevelUser() == 1) {
                                        callback.onSuccess(brotherUser.getAccount().toLowerCase());
                                        return;
                                    }
                                }
                            }
                            // An empty list or no top-level user ends in onError with a fixed
                            // message.
                            callback.onError("非连锁门店");
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            callback.onError(resp.getAllErrorMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Pushes the fields loaded by initSettingOptions into the views and attaches the checkbox
     * listeners. It must run after initSettingOptions, because it indexes the loaded arrays with
     * the loaded indices.
     */
    protected void bindSettingValues() {
        sideCustomerCb.setChecked(AppSettings.isShowSideCustomerConf());
        autoDetectCb.setChecked(AppSettings.isAutoDetect());
        freshAutoJumpCb.setChecked(AppSettings.isFreshAutoJump());
        chineseStyleBakingCb.setChecked(AppSettings.isChineseStyleBaking());
        customQuickProductCb.setChecked(AppSettings.isCustomQuickMode());
        faceIdentifyTimesTv.setText(faceIdentifyTimesOptions[faceIdentifyTimesIndex]);
        recognitionSpeedTv.setText(speedValues[recognitionSpeedIndex]);
        boxThresholdTv.setText(boxThreshold);
        freshShowCountTv.setText(freshShowCount);
        inductive_weight_tv.setText(inductiveWeight);
        // first is true here, so the stored mode is applied without the restart prompt.
        applyRecognitionMode(true, recognitionMode);
        matchingAlgorithmTv.setText(matchingAlgorithm);
        modelTypeTv.setText(modelTypes[modelTypeIndex]);
        freshThresholdValueTv.setText(freshThresholdValue + "");
        ProductCameraHelper productCameraHelper = ProductCameraHelper.INSTANCE;
        // The resolution text comes from AiImageManager's default size rather than from
        // AppSettings.
        cameraResolution = AiImageManager.defaultWidth + "x" + AiImageManager.defaultHeight;
        camera_resolution_tv.setText(cameraResolution);
        productSpeechCb.setChecked(AppSettings.isProductSpeech());
        // The real-time study box shows config.AppSettings.enableReceiptTax, and every user change
        // is sent to the server by setRealTimeStudy.
        realTimeStudyCb.setChecked(config.AppSettings.enableReceiptTax);

        // The listener is attached after setChecked, so filling in the initial state does not send
        // a server update.
        realTimeStudyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
                if (realTimeStudyToggling) {
                    realTimeStudyToggling = false;
                    return;
                }

                setRealTimeStudy(checked);
            }
        });
        pospalface_usegpu_cb.setChecked(AppSettings.isValririoFaceUseGpu());
        pospalface_usegpu_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
                // The face GPU box only warns that a restart is needed; notifyClose saves the
                // value.
                showWarning("设置后请重启软件才能生效");
            }
        });
        v4_use_gpu_cb.setChecked(AppSettings.isV4UseGpu());
        v4_use_gpu_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
                if (v4GpuReverting) {
                    v4GpuReverting = false;
                    return;
                }
                // Only onResult, the accept path, applies the change. Cancel and confirm set the
                // revert flag and undo the tick, and the listener then skips that programmatic
                // change.
                showWarningDialog(getString(R.string.v4_use_gpu_notice), false, new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {
                        v4GpuReverting = true;
                        v4_use_gpu_cb.setChecked(!checked);
                    }

                    @Override
                    public void onConfirmed() {
                        v4GpuReverting = true;
                        v4_use_gpu_cb.setChecked(!checked);
                    }

                    @Override
                    public void onResult(@Nullable Intent data) {
                        showLoading();
                        final ModelDescriptor recognizer = AiImageManager.createRecognizer(AI.this.getContext());
                        if (recognizer != null) {
                            // The GPU choice is saved before the update check. applyModel then
                            // reloads the recognizer through ModelUpdateHelper.
                            AppSettings.setV4UseGpu(checked);
                            recognizer.checkModelUpdate(new CommonChangeListener() {
                                @Override
                                public void onCommonChanged(boolean changed) {
                                    applyModel(recognizer);
                                }
                            });
                        } else {
                            // With no recognizer for the current mode, the box is reverted and the
                            // choice is not saved.
                            hideLoading();
                            AI.this.showToast("当前模式不支持该操作：" + recognitionMode);
                            v4GpuReverting = true;
                            v4_use_gpu_cb.setChecked(!checked);
                        }
                    }
                });
            }
        });
        identify_barcodes_cb.setChecked(AppSettings.isCameraIdentifyBarcodes());
        beep_voice_cb.setChecked(AppSettings.isBeepVoice());
        input_num_after_identify_cb.setChecked(AppSettings.isInputNumAfterIdentify());

        bracket_light_cb.setChecked(AppSettings.isBracketLight());
        bracket_light_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The torch is switched only when the specific camera is attached and sending
                // fresh frames. The setting is saved in every case.
                if (DeviceFilter.contianS7Camera(requireContext())) {
                    ProductCameraHelper productCameraHelper = ProductCameraHelper.INSTANCE;
                    if (productCameraHelper.isFrameFresh()) {
                        productCameraHelper.setTorch(checked);
                    }
                } else {
                    showWarning(getString(R.string.valririo_s7_not_found));
                }
                AppSettings.setBracketLight(checked);
            }
        });
        detect_similar_num_tv.setText(similarNum + "");
    }

    /**
     * Recognizer created by confirmModelAction in AI modes. It is held in a field so the update
     * listener can pass it to applyModel.
     */
    ModelDescriptor currentModel = null;

    /**
     * Writes all in-memory choices and checkbox states back to AppSettings. It runs when the
     * screen closes and from the restart path of applyRecognitionMode, and it does nothing before
     * initSettingOptions has loaded the fields.
     */
    @Override
    public void notifyClose() {
        if (!settingsLoaded) {
            return;
        }
        AppSettings.setRecognitionModeValue(recognitionMode);
        AppSettings.setMatchingAlgorithm(matchingAlgorithm);
        AppSettings.setModelType(modelTypeIndex);
        AppSettings.setFreshThresholdValue(freshThresholdValue);
        AppSettings.setShowSideCustomerConf(sideCustomerCb.isChecked());
        AppSettings.setAutoDetect(autoDetectCb.isChecked());
        AppSettings.setFaceIdentifyValue(faceIdentifyTimesIndex);
        AppSettings.setRecognitionSpeedValue(recognitionSpeedIndex);
        AppSettings.setVersionTwoThreshold(boxThreshold);
        AppSettings.setFreshShowCount(freshShowCount);
        AppSettings.setInductiveWeight(inductiveWeight);
        String thresholdValue = thresholdValueEt.getText().toString();
        // An empty threshold field is saved as "70".
        AppSettings.setThresholdValue(TextUtils.isEmpty(thresholdValue) ? "70" : thresholdValue);
        ClickGuard.hideKeyboard(thresholdValueEt);
        AppSettings.setFreshAutoJump(freshAutoJumpCb.isChecked());
        AppSettings.setChineseStyleBaking(chineseStyleBakingCb.isChecked());
        AppSettings.setCustomQuickMode(customQuickProductCb.isChecked());
        AppSettings.setProductSpeech(productSpeechCb.isChecked());
        AppSettings.setDeviceNameValue(device_name_tv.getText().toString());
        AppSettings.setValririoFaceUseGpu(pospalface_usegpu_cb.isChecked());
        // The complement is stored again, so a shown 10 saves 3.
        AppSettings.setSimilarNum(13 - similarNum);
        AppSettings.setCameraIdentifyBarcodes(identify_barcodes_cb.isChecked());
        AppSettings.setBeepVoice(beep_voice_cb.isChecked());
        AppSettings.setInputNumAfterIdentify(input_num_after_identify_cb.isChecked());
    }

    /**
     * Key events are consumed while a loading indicator is shown, so back cannot interrupt a
     * running operation.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (loadingShown) {
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Views are bound before initSettingOptions touches them. Options are loaded before
     * bindSettingValues reads them. The bus is registered first so onSettingEvent receives picker
     * results.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_ai, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        initSettingOptions();
        bindSettingValues();
        return rootView;
    }

    /**
     * Stops the camera fallback scheduler so its delayed task does not run after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ExecutorService scheduler = cameraScheduler;
        if (scheduler != null && !scheduler.isShutdown()) {
            cameraScheduler.shutdown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns true and shows a toast when cloud management is disabled in config; callers return
     * early in that case.
     */
    private boolean isCloudManagementBlocked() {
        if (config.AppSettings.cloudManagementDisabled) {
            showToastRes(R.string.cloud_management_cannot_be_performed);
            return true;
        }
        return false;
    }

    // 切换识别模式
    final void applyRecognitionMode(boolean first, final String newRecognitionMode) {

        // For the "bakeryKitchen" and "aiBelriZa" app types, a loaded product config whose isOpen
        // is not 1 stops the switch with a toast. A null config lets it continue.
        String process = config.AppSettings.appType;
        if ("bakeryKitchen".equals(process) || "aiBelriZa".equals(process)) {

            ProductIdentificationConfig productIdentificationConfig = AiImageManager.loadProductConfig();
            if (productIdentificationConfig != null && productIdentificationConfig.getIsOpen() != 1) {
                showToastRes(R.string.ai_service_not_open);
                return;
            }
        }

        // A later switch to a different, non-close mode whose title differs from the loaded model
        // needs a restart. The new mode is saved only if the user accepts, and then the app
        // restarts.
        if (!first && !getString(R.string.recognition_mode_close).equals(newRecognitionMode)) {
            if (recognitionMode != null && !recognitionMode.equals(newRecognitionMode)) {
                if (AiRecognitionManager.INSTANCE.getModel() != null && !newRecognitionMode.equals(AiRecognitionManager.INSTANCE.getModel().getTitle())) {
                    BaseDialogFragment dialog = WarningDialogFragment.withMessageRes(R.string.restart_now);
                    dialog.setListener(new BaseDialogFragment.DialogCallback() {

                        @Override
                        public void onResult(@Nullable Intent data) {
                            recognitionMode = newRecognitionMode;
                            config.AppSettings.wxQueueUrl = recognitionMode;
                            AppSettings.setRecognitionModeValue(newRecognitionMode);
                            // notifyClose saves the other pending choices before restartApp tears
                            // down the screen.
                            AI.this.notifyClose();
                            ((BaseActivity) getActivity()).restartApp();
                        }

                        @Override
                        public void onCancelled() {
                            // Declining leaves recognitionMode unchanged and shows switch_failed.
                            AI.this.showToastRes(R.string.switch_failed);
                        }

                        @Override
                        public void onConfirmed() {
                            AI.this.showToastRes(R.string.switch_failed);
                        }
                    });
                    dialog.showInFragment(AI.this);
                    return;
                }
            }
        }
        // The mode is stored in the field, in config.AppSettings.wxQueueUrl and in AppSettings.
        recognitionMode = newRecognitionMode;
        config.AppSettings.wxQueueUrl = newRecognitionMode;
        AppSettings.setRecognitionModeValue(newRecognitionMode);
        recognitionModeTv.setText(recognitionMode);
        // Every mode-specific row is hidden first, and the branches below only turn rows on. A row
        // that a branch does not name stays hidden, apart from real-time study, which starts
        // visible.
        logUploadLl.setVisibility(View.GONE);
        backupStudyListLl.setVisibility(View.GONE);
        synchronousStudyListLl.setVisibility(View.GONE);
        clearModelLl.setVisibility(View.GONE);
        calculateAccountSearchLl.setVisibility(View.GONE);
        boxThresholdLl.setVisibility(View.GONE);
        thresholdValueLl.setVisibility(View.GONE);
        calculateVersionLl.setVisibility(View.GONE);
        autoDetectLl.setVisibility(View.GONE);
        modelRollbackLl.setVisibility(View.GONE);
        freshAutoJumpLl.setVisibility(View.GONE);
        chineseStyleBakingLl.setVisibility(View.GONE);
        syncMappingLl.setVisibility(View.GONE);
        uploadMappingLl.setVisibility(View.GONE);
        identifyAreasSettingLl.setVisibility(View.GONE);
        customQuickProductLl.setVisibility(View.GONE);
        clearStudyListLl.setVisibility(View.GONE);
        freshShowCountLl.setVisibility(View.GONE);
        matchingAlgorithmLl.setVisibility(View.GONE);
        modelTypeLl.setVisibility(View.GONE);
        freshThresholdValueLl.setVisibility(View.GONE);
        recognitionSpeedLl.setVisibility(View.GONE);
        realTimeStudyLl.setVisibility(View.VISIBLE);
        modelDownloadLl.setVisibility(View.GONE);
        inductive_weight__ll.setVisibility(View.GONE);
        v4_use_gpu_ll.setVisibility(View.GONE);
        bracket_light_ll.setVisibility(View.GONE);
        identify_barcodes_ll.setVisibility(View.GONE);
        beep_voice_ll.setVisibility(View.GONE);
        input_num_after_identify_ll.setVisibility(View.GONE);

        // KDS v2 variants hide real-time study and the recognition section title in every mode.
        if (config.AppSettings.isKdsV2Process() || config.AppSettings.isKdsV2Valririo()) {
            realTimeStudyLl.setVisibility(View.GONE);
            recognition_setting_tv.setVisibility(View.GONE);
        }

        // The food edition adds the threshold, barcode, beep and quantity-input rows, whatever the
        // mode.
        if (config.AppSettings.isFoodEdition()) {
            thresholdValueLl.setVisibility(View.VISIBLE);
            identify_barcodes_ll.setVisibility(View.VISIBLE);
            beep_voice_ll.setVisibility(View.VISIBLE);
            input_num_after_identify_ll.setVisibility(View.VISIBLE);
        }

        // Each branch below compares against a mode label from resources and shows the rows that
        // mode uses.
        if (recognitionMode.equals(getString(R.string.recognition_mode_calculate_rods_1))) {
            logUploadLl.setVisibility(View.VISIBLE);
            thresholdValueLl.setVisibility(View.VISIBLE);
            customQuickProductLl.setVisibility(View.VISIBLE);
            modelDownloadLl.setVisibility(View.VISIBLE);

        } else if (recognitionMode.equals(getString(R.string.recognition_mode_calculate_rods_2))) {
            logUploadLl.setVisibility(View.VISIBLE);
            backupStudyListLl.setVisibility(View.VISIBLE);
            synchronousStudyListLl.setVisibility(View.VISIBLE);
            clearModelLl.setVisibility(View.VISIBLE);
            calculateAccountSearchLl.setVisibility(View.VISIBLE);
            boxThresholdLl.setVisibility(View.VISIBLE);
            calculateVersionLl.setVisibility(View.VISIBLE);
            autoDetectLl.setVisibility(View.VISIBLE);
            chineseStyleBakingLl.setVisibility(View.VISIBLE);
            customQuickProductLl.setVisibility(View.VISIBLE);
            identifyAreasSettingLl.setVisibility(View.VISIBLE);
            modelDownloadLl.setVisibility(View.VISIBLE);
        } else if (recognitionMode.equals(getString(R.string.recognition_mode_calculate_rods_fresh_2))) {
            logUploadLl.setVisibility(View.VISIBLE);
            calculateAccountSearchLl.setVisibility(View.VISIBLE);
            calculateVersionLl.setVisibility(View.VISIBLE);
            modelRollbackLl.setVisibility(View.VISIBLE);
            freshAutoJumpLl.setVisibility(View.VISIBLE);
            syncMappingLl.setVisibility(View.VISIBLE);
            uploadMappingLl.setVisibility(View.VISIBLE);
            identifyAreasSettingLl.setVisibility(View.VISIBLE);
            clearStudyListLl.setVisibility(View.VISIBLE);
            matchingAlgorithmLl.setVisibility(View.VISIBLE);
            modelTypeLl.setVisibility(View.VISIBLE);
            freshShowCountLl.setVisibility(View.VISIBLE);
            recognitionSpeedLl.setVisibility(View.VISIBLE);
            modelDownloadLl.setVisibility(View.VISIBLE);
            // The fresh threshold row also depends on the matching algorithm chosen under option
            // 86.
            if (AiImageManager.isMatchingAlgorithmThree()) {
                freshThresholdValueLl.setVisibility(View.VISIBLE);
            }
            if (AiImageManager.isMatchingAlgorithmTwo()) {
                freshShowCountLl.setVisibility(View.VISIBLE);
            }
        } else if (recognitionMode.equals(getString(R.string.recognition_mode_tflite))) {
            freshAutoJumpLl.setVisibility(View.VISIBLE);
            syncMappingLl.setVisibility(View.VISIBLE);
            uploadMappingLl.setVisibility(View.VISIBLE);
            identifyAreasSettingLl.setVisibility(View.VISIBLE);
            clearStudyListLl.setVisibility(View.VISIBLE);
            matchingAlgorithmLl.setVisibility(View.VISIBLE);
            modelTypeLl.setVisibility(View.VISIBLE);
            freshShowCountLl.setVisibility(View.VISIBLE);
            recognitionSpeedLl.setVisibility(View.VISIBLE);
            modelDownloadLl.setVisibility(View.VISIBLE);
            inductive_weight__ll.setVisibility(View.VISIBLE);
            if (AiImageManager.isMatchingAlgorithmThree()) {
                freshThresholdValueLl.setVisibility(View.VISIBLE);
            }
        } else if (recognitionMode.equals(getString(R.string.recognition_mode_retial))) {
            freshAutoJumpLl.setVisibility(View.VISIBLE);
            identifyAreasSettingLl.setVisibility(View.VISIBLE);
            freshShowCountLl.setVisibility(View.VISIBLE);
            recognitionSpeedLl.setVisibility(View.VISIBLE);
            // The retail mode hides real-time study again after the default made it visible.
            realTimeStudyLl.setVisibility(View.GONE);
            freshThresholdValueLl.setVisibility(View.VISIBLE);
            modelDownloadLl.setVisibility(View.VISIBLE);
            inductive_weight__ll.setVisibility(View.VISIBLE);
        } else if (recognitionMode.equals(getString(R.string.recognition_mode_bake_v4))
                || recognitionMode.equals(getString(R.string.recognition_mode_bake_produced_v4))
                || recognitionMode.equals(getString(R.string.recognition_mode_dishes_v4))
                || recognitionMode.equals(getString(R.string.recognition_mode_plate_v4))) {
            // Chinese-style baking appears only for the bake v4 mode among these four.
            if (recognitionMode.equals(getString(R.string.recognition_mode_bake_v4))) {
                chineseStyleBakingLl.setVisibility(View.VISIBLE);
            }

            boxThresholdLl.setVisibility(View.VISIBLE);
            autoDetectLl.setVisibility(View.VISIBLE);
            customQuickProductLl.setVisibility(View.VISIBLE);
            identifyAreasSettingLl.setVisibility(View.VISIBLE);
            synchronousStudyListLl.setVisibility(View.VISIBLE);
            backupStudyListLl.setVisibility(View.VISIBLE);
            clearStudyListLl.setVisibility(View.VISIBLE);
            modelDownloadLl.setVisibility(View.VISIBLE);
            v4_use_gpu_ll.setVisibility(View.VISIBLE);
            // On KDS v2 these modes drop quick product and real-time study and show the
            // similar-count row.
            if (config.AppSettings.isKdsV2Process() || config.AppSettings.isKdsV2Valririo()) {
                customQuickProductLl.setVisibility(View.GONE);
                realTimeStudyLl.setVisibility(View.GONE);
                identifyAreasSettingLl.setVisibility(View.VISIBLE);
                detect_similar_num_ll.setVisibility(View.VISIBLE);
            }
            bracket_light_ll.setVisibility(View.VISIBLE);

        } else if (recognitionMode.equals(getString(R.string.recognition_mode_fresh_v4))
                || recognitionMode.equals(getString(R.string.recognition_mode_flowers_v1))
                || recognitionMode.equals(getString(R.string.recognition_mode_snack_v4))) {
            freshAutoJumpLl.setVisibility(View.VISIBLE);
            identifyAreasSettingLl.setVisibility(View.VISIBLE);
            freshShowCountLl.setVisibility(View.VISIBLE);
            recognitionSpeedLl.setVisibility(View.VISIBLE);
            synchronousStudyListLl.setVisibility(View.VISIBLE);
            backupStudyListLl.setVisibility(View.VISIBLE);
            clearStudyListLl.setVisibility(View.VISIBLE);
            realTimeStudyLl.setVisibility(View.GONE);
            modelDownloadLl.setVisibility(View.VISIBLE);
            inductive_weight__ll.setVisibility(View.VISIBLE);
            v4_use_gpu_ll.setVisibility(View.VISIBLE);
        } else if (recognitionMode.equals(getString(R.string.recognition_mode_check_v4))) {
            identifyAreasSettingLl.setVisibility(View.VISIBLE);
            synchronousStudyListLl.setVisibility(View.VISIBLE);
            backupStudyListLl.setVisibility(View.VISIBLE);
            clearStudyListLl.setVisibility(View.VISIBLE);
            modelDownloadLl.setVisibility(View.VISIBLE);

        } else if (recognitionMode.equals(getString(R.string.recognition_mode_quick_collect))) {

            // Quick collect shows only auto-detect among the mode rows.
            realTimeStudyLl.setVisibility(View.GONE);
            autoDetectLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compute-stick backup. After confirmation the stick packs its images (getImages). The zip in
     * the data directory is then uploaded under a folder named after the lower-cased account. The
     * result dialog appends any message from the upload.
     */
    private void backupStudyListWithImages() {
        showWarningDialog(getString(R.string.confirm_backed_up), false, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                AI.this.showLoadingMessageRes(R.string.please_wait_is_being_backed_up);
                CalcRodsUsbClient.getInstance().getImages(new CalcRodsUsbClient.ResponseCallback() {
                    @Override
                    public void success(AiRespondData data) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                // The zip path is the data directory plus "aiImages.zip".
                                String zipFilePath = StoragePaths.dataDir + "aiImages" + ".zip";
                                // true, 3 * 60 = 180 and the file name are passed through to
                                // AiImageManager.uploadZipFile unchanged.
                                AiImageManager.uploadZipFile(true, 3 * 60, "aiImages.zip", "/calculateRodsPictures/" + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator, zipFilePath, new AiImageManager.UploadCallback() {
                                    @Override
                                    public void onProgress(long l) {

                                    }

                                    @Override
                                    public void onComplete(boolean success, String msg) {
                                        hideLoading();
                                        String showMsg = success ? AI.this.getString(R.string.backed_up_success) :
                                                AI.this.getString(R.string.backed_up_error);
                                        if (StringUtil2.isNotEmpty(msg)) {
                                            showMsg += msg;
                                        }
                                        AI.this.showWarningDialog(showMsg, true, null);
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void error(final String message) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToast(message);
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * Downloads the account's image zip, from the folder the backup uploads to, into the data
     * directory. onReady then continues in showModelDownloadSuccess.
     */
    private void downloadAiImages() {
        String filePath = "https://cdn.files.example/calculateRodsPictures/"
                + RamStatic.valririoAccount.getAccount().toLowerCase() + File.separator + "aiImages.zip";
        List<AiModelFile> aiModelFiles = new ArrayList<>(1);
        aiModelFiles.add(new AiModelFile(filePath, "aiImages.zip", null));
        downloadDialog = new ModelDownloadDialog(AI.this.getActivity(), aiModelFiles,
                true, R.style.TransParentDialogStyle, new AiModelUpdater.UpdateCallback() {

            @Override
            public void onSuccess(String token) {

            }

            @Override
            public void onReady() {
                showModelDownloadSuccess();
            }

            @Override
            public void error(final String message) {
                AI.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A message containing "FileNotFound" means no zip exists for this
                        // account, shown as model_no_found.
                        if (message.contains("FileNotFound")) {
                            showToastRes(R.string.model_no_found);
                        } else {
                            showToast(message);
                        }

                    }
                });
            }
        });
        downloadDialog.show();
    }

    /**
     * AI-mode backup. After confirmation, StudySyncManager.backupStudyData uploads the study data
     * for the current storage config, and the result is shown in a dialog on the UI thread.
     */
    private void backupStudyList() {
        showWarningDialog(getString(R.string.confirm_backed_up), false, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                AI.this.showLoadingMessageRes(R.string.please_wait_is_being_backed_up);
                // A null storage config means the current mode is not covered, and the toast names
                // the mode.
                StorageConfig recognition = AiImageManager.getStorageConfig();
                if (recognition != null) {
                    StudySyncManager.backupStudyData(false, recognition, new ResultCallback() {
                        @Override
                        public void success() {
                            AI.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    AI.this.showWarningDialog(AI.this.getString(R.string.backed_up_success), true, null);
                                }
                            });
                        }

                        @Override
                        public void error(final String message) {
                            AI.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    AI.this.showWarningDialog(message, true, null);
                                }
                            });
                        }
                    });
                } else {
                    hideLoading();
                    showToast(getString(R.string.current_mode_is_not_compatible) + config.AppSettings.wxQueueUrl);
                }

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * Ensures a v4 recognition session, then offers three sources: mode 0, mode 1 and mode 2,
     * which is a specific device. The PopStudyListSyncMode dialog then supplies the coverage flag.
     * Mode 2 lists other devices through picker 112; modes 0 and 1 call syncStudyListFromAccount
     * with the account from the selector.
     */
    private void syncStudyListFromDevice() {
        ensureCloudSession(new ResultCallback() {
            @Override
            public void error(String message) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
                    }
                });
            }

            @Override
            public void success() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This selector reports through its own callback rather than the bus; -1
                        // preselects no row.
                        final PopValueSelector createPopValueSelector = PopValueSelector.factory.create(79, new String[]
                                {getString(R.string.sync_from_basedevice), getString(R.string.sync_from_current), getString(R.string.sync_from_specify_device)}, -1);
                        createPopValueSelector.setTitleRes(R.string.synchronous_model);
                        createPopValueSelector.setCallback(new PopValueSelector.ValueCallback() {
                            @Override
                            public void onValueSelected(final int mode, final String account) {

                                BaseDialogFragment dlg = new PopStudyListSyncMode();
                                dlg.setListener(new BaseDialogFragment.DialogCallback() {

                                    @Override
                                    public void onResult(Intent data) {
                                        // A null result keeps the previous coverage value.
                                        if (data != null) {
                                            coverage = data.getBooleanExtra("coverage", false);
                                        }
                                        if (mode == 2) {
                                            showLoading();
                                            AiDeviceService.getDeviceList(new ApiCallback() {
                                                @Override
                                                public void error(ApiRespondData resp) {
                                                    showToast(resp.getAllErrorMessage());
                                                    hideLoading();
                                                }

                                                @Override
                                                public void success(ApiRespondData resp) {
                                                    hideLoading();
                                                    if (resp.isSuccess()) {
                                                        aiDeviceInfos = (AiDeviceInfo[]) resp.getResult();
                                                        if (aiDeviceInfos == null || aiDeviceInfos.length <= 0) {
                                                            showToast("未找到其它设备");
                                                            return;
                                                        }
                                                        // 获取sn设备号,不添加本机sn;
                                                        String deviceId = DeviceIdUtil.getDeviceId();
                                                        List<String> devices = new ArrayList<>();
                                                        List<AiDeviceInfo> filterArray = new ArrayList<>(aiDeviceInfos.length);
                                                        // The picture count shown next to a device is the
                                                        // count for the current model version.
                                                        ModelDescriptor filterRecognitionMode = AiImageManager.getStorageConfig();
                                                        for (AiDeviceInfo deviceInfo : aiDeviceInfos) {
                                                            // The local device is skipped by comparing device
                                                            // ids.
                                                            if (!deviceInfo.getDeviceId().equals(deviceId)) {
                                                                int count = 0;
                                                                // 找出当前模型版本的张数
                                                                if (deviceInfo.getPictureCounts() != null && deviceInfo.getPictureCounts().size() > 0) {
                                                                    for (PictureCount aiPictureCount : deviceInfo.getPictureCounts()) {
                                                                        // For example, with model version 4 and counts [(3,
                                                                        // 10), (4, 25)], the count is 25. Without a match it
                                                                        // stays 0 and only the name is shown.
                                                                        if (filterRecognitionMode != null && filterRecognitionMode.getVersion() == aiPictureCount.getModelType()) {
                                                                            count = aiPictureCount.getPictureCount();
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                // filterArray and devices grow together, so index i
                                                                // in the picker maps to filterArray[i].
                                                                filterArray.add(deviceInfo);
                                                                String deviceName = count > 0 ? (deviceInfo.getDeviceName() + getString(R.string.study_count_show, count)) : deviceInfo.getDeviceName();
                                                                // An empty name is listed as a fixed placeholder.
                                                                devices.add(TextUtils.isEmpty(deviceName) ? "未知" : deviceName);
                                                            }
                                                            Logger2.info("ai---->aiDeviceInfo.getDeviceName() = " + deviceInfo.getDeviceName());
                                                        }

                                                        if (devices.size() > 0) {
                                                            // The filtered array replaces aiDeviceInfos, so
                                                            // onSettingEvent under option 112 reads the same
                                                            // order the picker shows.
                                                            aiDeviceInfos = filterArray.toArray(new AiDeviceInfo[devices.size()]);
                                                            deviceNames = devices.toArray(new String[devices.size()]);
                                                            PopValueSelector deviceSelector = PopValueSelector.factory.create(112, deviceNames, -1);
                                                            deviceSelector.setTitleRes(R.string.sync_from_specify_device);
                                                            deviceSelector.showInFragment(AI.this);
                                                        } else {
                                                            showToast("未找到其它设备");
                                                        }
                                                    } else {
                                                        showToast(resp.getAllErrorMessage());
                                                    }
                                                }
                                            });
                                        } else {
                                            syncStudyListFromAccount(account);
                                        }
                                    }

                                    @Override
                                    public void onCancelled() {

                                    }

                                    @Override
                                    public void onConfirmed() {

                                    }
                                });
                                dlg.showInFragment(AI.this);


                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        createPopValueSelector.showInFragment(AI.this);

                    }
                });
            }
        });
    }

    /**
     * Resolves the user and device to copy from for the given account, then downloads that study
     * data with the current coverage flag.
     */
    private void syncStudyListFromAccount(String account) {
        Logger2.info("ai---->coverage = " + coverage);
        final StorageConfig recognition = AiImageManager.getStorageConfig();
        if (recognition != null) {
            showLoading();
            StudySyncManager.resolveSyncTarget(account, new DeviceSyncCallback() {
                @Override
                public void onSuccess(String userId, String deviceId) {
                    hideLoading();
                    // The loading indicator hidden just above is not shown again here. Each
                    // outcome ends in a dialog posted through rootView.
                    ModelUpdateHelper.downloadModel((BaseActivity) AI.this.getActivity(), userId, deviceId, coverage, recognition, new ResultCallback() {
                        @Override
                        public void error(final String message) {
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showWarningDialog(message, true, null);
                                }
                            });
                        }

                        @Override
                        public void success() {
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showWarningDialog(getString(R.string.synchronous_model_success), true, null);
                                }
                            });
                        }
                    });
                }

                @Override
                public void error(String message) {
                    hideLoading();
                    showToast(message);
                }
            });
        } else {
            // Without a storage config the mode is reported and nothing is downloaded.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("当前模式未做兼容：" + config.AppSettings.wxQueueUrl);
                }
            });
        }
    }

    /**
     * Sends the real-time study switch to the server as config item 7560, with "1" for on and "0"
     * for off.
     */
    private void setRealTimeStudy(final boolean enabled) {
        showLoading();
        ConfigApi.INSTANCE.setConfig(7560, enabled ? "1" : "0", new ResultCallback() {
            @Override
            public void error(String message) {
                hideLoading();
                showToast(message);
                // On failure the box is flipped back. The flag makes the listener skip that
                // programmatic change, so it is not sent to the server again.
                realTimeStudyToggling = true;
                realTimeStudyCb.setChecked(!enabled);
            }

            @Override
            public void success() {
                hideLoading();
            }
        });
    }

    /**
     * Clearing the compute stick needs two steps: a confirmation dialog and an account check.
     * initialize runs only when the check is verified.
     */
    private void confirmClearModel() {
        showWarningDialog(getString(R.string.confirm_clear_model), false, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                AccountAuthDialogFragment dlg = new AccountAuthDialogFragment();
                dlg.setAuthListener(new AccountAuthDialogFragment.AuthListener() {

                    @Override
                    public void onConfirmed(boolean verified) {
                        if (verified) {
                            AI.this.showLoadingMessageRes(R.string.calculate_clear);
                            // An error only hides the loading indicator; success also shows
                            // model_clear_success.
                            CalcRodsUsbClient.getInstance().initialize(new CalcRodsUsbClient.ResponseCallback() {
                                @Override
                                public void error(String message) {

                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                        }
                                    });

                                }

                                @Override
                                public void success(AiRespondData result) {
                                    runOnUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            AI.this.showToastRes(R.string.model_clear_success);
                                            hideLoading();
                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                dlg.showInFragment(AI.this);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * Confirms, then updates the model for the current mode. Retail builds a RetailModel from the
     * stored library path. tflite loads the account model. Other AI modes check the current
     * recognizer for updates. Any other mode connects to the USB stick, and accountListener
     * downloads with downloadType.
     */
    private void confirmModelAction(String message) {
        showWarningDialog(message, false, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                if (getString(R.string.recognition_mode_retial).equals(recognitionMode)) {
                    // The library path comes from OptionsStore key "libPath", with "" as the
                    // default.
                    RetailModel retailModel = new RetailModel(OptionsStore.getStringOrDefault("libPath", ""), getContext());
                    applyModel(retailModel);
                } else if (getString(R.string.recognition_mode_tflite).equals(recognitionMode)) {
                    showLoading();
                    // The account model is loaded from its default root with the stored model type
                    // and the lower-cased account as the file path.
                    String accountModePath = AccountModel.companion2.getDefaultRootDir();
                    final AccountModel accountModel = new AccountModel(AI.this.getContext(), accountModePath, StoragePaths.rootPath);

                    String filePath = RamStatic.valririoAccount.getAccount().toLowerCase();
                    int modelType = AppSettings.getModelType();
                    accountModel.loadModel(modelType, filePath, new CommonChangeListener() {
                        @Override
                        public void onCommonChanged(boolean enabled) {
                            // The load result is recorded as "1" or "0" under "accountModelLoaded"
                            // before the model is applied.
                            OptionsStore.putString("accountModelLoaded", String.valueOf(enabled ? 1 : 0));
                            applyModel(accountModel);
                        }
                    });
                } else if (AiImageManager.isAnyAiMode()) {
                    showLoading();
                    currentModel = AiImageManager.createRecognizer(AI.this.getContext());
                    if (currentModel != null) {
                        currentModel.checkModelUpdate(new CommonChangeListener() {
                            @Override
                            public void onCommonChanged(boolean changed) {
                                applyModel(currentModel);
                            }
                        });
                    } else {
                        hideLoading();
                        AI.this.showToast("当前模式不支持该操作：" + recognitionMode);
                    }
                } else {
                    // The USB path continues in accountListener once the stick is connected.
                    CalcRodsUsbClient.getInstance().connect(accountListener);
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * Hands the model to ModelUpdateHelper.updateModel with true. On success it refreshes the
     * model version text on the UI thread if the fragment is still active. Errors are ignored
     * here.
     */
    private void applyModel(ModelDescriptor recognitionM) {
        ModelUpdateHelper.updateModel((BaseActivity) getActivity(), recognitionM, true, new ResultCallback() {
            @Override
            public void error(String message) {
            }

            @Override
            public void success() {
                if (isActive()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshModelDownloadText();
                        }
                    });
                }
            }
        });
    }

    // 切换账号模型更新;
    final void switchAccountModel(String valririoAccount) {
        // DownloadCallback gets this fragment and the account to report the download result.
        AiModelUpdater.startDownload((BaseActivity) getActivity(), valririoAccount, downloadType, new DownloadCallback(this, valririoAccount));
    }

    /**
     * The model version text comes from AiCalculateRodsDao.
     */
    final void refreshModelDownloadText() {
        modelDownloadTv.setText(AiCalculateRodsDao.getInstance().getModelInfoText());
    }

    /**
     * Three mapping sources: mode 0 and mode 1 use the logged-in account in lower case, and mode 2
     * uses the top-level account from queryTopLevelAccount with mode 1.
     */
    private void showSyncMappingSelector() {
        final PopValueSelector createPopValueSelector = PopValueSelector.factory.create(79, new String[]
                {getString(R.string.sync_mapping_device), getString(R.string.sync_mapping_current), getString(R.string.sync_mapping_master)}, -1);
        createPopValueSelector.setTitleRes(R.string.sync_mapping);
        createPopValueSelector.setCallback(new PopValueSelector.ValueCallback() {
            @Override
            public void onValueSelected(final int mode, String account) {
                // Modes 0 and 1 differ only in the modelType passed on; downloadMapping adds the
                // device id folder for 0.
                if (mode == 0) {
                    syncMapping(0, RamStatic.valririoAccount.getAccount().toLowerCase());
                } else if (mode == 1) {
                    syncMapping(1, RamStatic.valririoAccount.getAccount().toLowerCase());
                } else {
                    // The master account is fetched first, and its mapping is then downloaded as
                    // mode 1.
                    queryTopLevelAccount(new BrotherUserCallback() {
                        @Override
                        public void onError(String message) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(message);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String account) {
                            syncMapping(1, account);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {

            }
        });


        createPopValueSelector.showInFragment(AI.this);
    }

    /**
     * Same three choices as the sync selector, but uploads the local mappings. Modes 0 and 1 use
     * the logged-in account as returned by RamStatic, and mode 2 uses the top-level account.
     */
    private void showUploadMappingSelector() {
        final PopValueSelector createPopValueSelector = PopValueSelector.factory.create(79, new String[]
                {getString(R.string.upload_mapping_device), getString(R.string.upload_mapping_current), getString(R.string.upload_mapping_master)}, -1);
        createPopValueSelector.setTitleRes(R.string.upload_study_list);
        createPopValueSelector.setCallback(new PopValueSelector.ValueCallback() {
            @Override
            public void onValueSelected(final int mode, final String account) {
                if (mode == 0) {
                    // The mode and account go unchanged to AiDeviceService.uploadMappings.
                    uploadStudyList(0, RamStatic.valririoAccount.getAccount());
                } else if (mode == 1) {
                    uploadStudyList(1, RamStatic.valririoAccount.getAccount());
                } else {
                    queryTopLevelAccount(new BrotherUserCallback() {
                        @Override
                        public void onError(final String message) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(message);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final String account) {
                            AI.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadStudyList(1, account);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onCancel() {

            }
        });
        createPopValueSelector.showInFragment(AI.this);
    }

    /**
     * Downloads the localMapping.txt mapping file for an account and imports it. With matching
     * algorithm two, it goes into FreshMappingCache from the fresh_mapping_new folder. Otherwise
     * its JSON list is merged into AiFreshMappingDao from the fresh_mapping folder.
     */
    private void downloadMapping(int modelType, String account) {
        showLoading();
        // The algorithm choice fixes both the remote folder and the import method below.
        final boolean replace = AiImageManager.isMatchingAlgorithmTwo();
        String prefixPath = replace ? "/home/fresh_mapping_new/" : "/home/fresh_mapping/";
        String filePath = "https://cdn.files.example" + prefixPath + account + File.separator + "localMapping.txt";
        // modelType 0 adds this device's id as a folder, so only the mapping uploaded for this
        // device is fetched.
        if (modelType == 0) {
            filePath = "https://cdn.files.example" + prefixPath + account + File.separator + ClickGuard.getDeviceId() + File.separator + "localMapping.txt";
        }
        Logger2.info("ai---->filePath = " + filePath);
        List<AiModelFile> aiModelFiles = new ArrayList<>(1);
        aiModelFiles.add(new AiModelFile(filePath, "localMapping.txt", null));
        downloadDialog = new ModelDownloadDialog(AI.this.getActivity(), aiModelFiles,
                true, R.style.TransParentDialogStyle, new AiModelUpdater.UpdateCallback() {
            @Override
            public void onSuccess(String token) {
            }

            @Override
            public void onReady() {
                Logger2.info("ai---->下载成功");

                // The processing message replaces the download progress while the import runs off
                // the UI thread.
                AI.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingMessage(getString(R.string.mapping_data_processing));
                    }
                });

                ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A short 100 ms pause is made before reading the downloaded file.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        String path = StoragePaths.dataDir + File.separator + "localMapping.txt";
                        final File file = new File(StoragePaths.dataDir + File.separator + "localMapping.txt");
                        // A missing file ends the run with a toast; the finally block below is not
                        // reached on this early return.
                        if (!file.exists()) {
                            AI.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showToast("找不到下载文件");
                                }
                            });

                            return;
                        }
                        try {
                            // With algorithm two, the cache importer reads the file and reports
                            // through its own callback.
                            if (replace) {
                                FreshMappingCache.getInstance().importFromFile(file, new ResultCallback() {
                                    @Override
                                    public void success() {
                                        AI.this.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                AI.this.showWarningDialog(ManagerApp.getApp().getString(R.string.sync_mapping_success), true, null);
                                            }
                                        });

                                    }

                                    @Override
                                    public void error(final String message) {
                                        AI.this.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                AI.this.showWarningDialog(message, true, null);
                                            }
                                        });
                                    }
                                });
                            } else {
                                StringBuffer stringBuffer = new StringBuffer();
                                FileInputStream fis = new FileInputStream(path);
                                InputStreamReader isr = new InputStreamReader(fis);
                                BufferedReader br = new BufferedReader(isr);

                                String line;
                                // Lines are appended without separators, so the file is parsed as
                                // one JSON text.
                                while ((line = br.readLine()) != null) {
                                    stringBuffer.append(line);
                                }

                                fis.close();
                                isr.close();
                                br.close();
                                // The text is parsed as a list of AiFreshMapping. An empty or null
                                // result shows success without merging anything.
                                List<AiFreshMapping> aiFreshMappings = JsonUtil.getGson().fromJson(stringBuffer.toString(), new TypeToken<ArrayList<AiFreshMapping>>() {
                                }.getType());
                                if (ListUtil.isNotEmpty(aiFreshMappings)) {
                                    Logger2.info("ai---->aiFreshMappings.size() = " + aiFreshMappings.size());
                                    for (AiFreshMapping aiFreshMapping : aiFreshMappings) {
                                        // Each entry is merged one by one into the mapping table.
                                        AiFreshMappingDao.getInstance().mergeMapping(aiFreshMapping);
                                    }
                                }
                                AI.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        AI.this.showWarningDialog(ManagerApp.getApp().getString(R.string.sync_mapping_success), true, null);
                                    }
                                });
                            }

                        } catch (final Exception e) {
                            AI.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showToast(e.toString());
                                }
                            });

                        } finally {
                            // The downloaded file is deleted after the import attempt, whether it
                            // succeeded or failed.
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                });
            }

            @Override
            public void error(final String message) {
                AI.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // "FileNotFound" in the message means no mapping was uploaded for that
                        // account, shown as no_mapping_list.
                        if (message.contains("FileNotFound")) {
                            showToast(ManagerApp.getApp().getString(R.string.no_mapping_list));
                        } else {
                            showToast(message);
                        }

                    }
                });
            }
        });
        downloadDialog.setTitle("同步中...");
        downloadDialog.show();
    }

    /**
     * Thin wrapper; sync and download use the same arguments.
     */
    private void syncMapping(int modelType, String account) {
        downloadMapping(modelType, account);
    }

    /**
     * Uploads the local mappings for the given mode and account. The result is shown on the UI
     * thread, with the server message on failure.
     */
    private void uploadStudyList(int modelType, String account) {
        showLoadingMessage(getString(R.string.log_uploading));
        AiDeviceService.uploadMappings(false, modelType, account, new AiImageManager.UploadCallback() {
            @Override
            public void onProgress(long currentLength) {

            }

            @Override
            public void onComplete(final boolean isSuccess, final String message) {
                AI.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (isSuccess) {
                            showToastRes(R.string.upload_mapping_success);
                        } else {
                            showToast(message);
                        }

                    }
                });
            }
        });
    }

    /**
     * Result of connecting to the USB stick in confirmModelAction. Only pass together with
     * authorized starts the account model download. If not authorized, a warning dialog is shown.
     * pass false with authorized true does nothing.
     */
    private CalcRodsUsbClient.ConnectionCallback accountListener = new CalcRodsUsbClient.ConnectionCallback() {
        @Override
        public void onResult(boolean pass, boolean authorized) {
            if (pass && authorized) {
                showLoading();
                String account = RamStatic.valririoAccount.getAccount().toLowerCase();
                switchAccountModel(account);
            } else if (!authorized) {
                showWarningDialog("请先插入usb计算棒再下载模型", true, null);
            }
        }
    };

    /**
     * Lists preview sizes, limited to the back camera in quick collect mode, and preselects the
     * current resolution. If there is no match, position stays -1. A null list shows
     * no_suitable_resolution instead.
     */
    private void showCameraResolutionPicker() {
        boolean onlyBackCamera = AiImageManager.isQuickCollectMode();
        ProductCameraHelper.INSTANCE.getPreviewSizes(onlyBackCamera, new ProductCameraHelper.PreviewSizesListener() {
            @Override
            public void onPreviewSizes(String[] previewSizes) {
                if (previewSizes != null) {
                    // The sizes are kept in cameraResolutions so onSettingEvent under option 118
                    // reads the same array the picker showed.
                    cameraResolutions = previewSizes;
                    int position = -1;
                    for (int i = 0; i < previewSizes.length; i++) {
                        if (previewSizes[i].equals(cameraResolution)) {
                            position = i;
                            break;
                        }
                    }
                    PopValueSelector selector = PopValueSelector.factory.create(118, previewSizes, position);
                    selector.setTitleRes(R.string.camera_resolution);
                    selector.showInFragment(AI.this);
                    return;
                }
                showToastRes(R.string.no_suitable_resolution);
            }

        });
    }

    /**
     * Collects cameras, then calls callback.success through showCameraList. The system camera
     * query runs on the bounded executor, while a scheduled task waits 20 seconds. Whichever finds
     * waitingForCameras still set clears it and shows the list.
     */
    private void loadCameras(final ResultCallback callback) {
        showLoadingMessageRes(R.string.getting_system_camera);
        // The flag must be set before either task starts, since both tasks check it.
        waitingForCameras = true;
        cameraScheduler = Executors.newScheduledThreadPool(1);
        // fall back to the USB cameras if the system camera query has not answered after 20 seconds
        cameraScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    List<UsbDevice> usbCameras = DeviceFilter.getCameraDeviceList(getActivity());
                    // The fallback shows the list only when USB cameras exist, using whatever
                    // system ids were gathered so far, possibly null.
                    if (waitingForCameras && ListUtil.isNotEmpty(usbCameras)) {
                        waitingForCameras = false;
                        showCameraList(callback, systemCameraIds);
                    }
                }
            }
        }, 20L, TimeUnit.SECONDS);
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CameraManager cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                    // If the query throws CameraAccessException, systemCameraIds keeps its
                    // previous value.
                    systemCameraIds = cameraManager.getCameraIdList();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                // When the query finishes first, it shuts the scheduler so the fallback does not
                // run.
                if (waitingForCameras) {
                    waitingForCameras = false;
                    if (cameraScheduler != null && !cameraScheduler.isShutdown()) {
                        cameraScheduler.shutdown();
                    }
                    showCameraList(callback, systemCameraIds);
                }
            }
        });
    }

    /**
     * Builds camera labels on the UI thread, USB cameras first and then system cameras unless the
     * industry allows only USB cameras. It matches the saved product and face camera strings to
     * set the preselected rows, then calls callback.success.
     */
    private void showCameraList(final ResultCallback callback, final String[] cameraIds) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                List<String> cameras = new ArrayList<>(2);
                // A USB label looks like "ProductId=1234,VendorId=5678", built from the device's
                // ids.
                List<UsbDevice> usbCameras = DeviceFilter.getCameraDeviceList(getActivity());
                if (ListUtil.isNotEmpty(usbCameras)) {
                    for (int i = 0; i < usbCameras.size(); i++) {
                        cameras.add("ProductId=" + usbCameras.get(i).getProductId() + ",VendorId="
                                + usbCameras.get(i).getVendorId());
                    }
                }
                if (!IndustryChecks.isUsbCameraOnly()) {
                    if (cameraIds != null && cameraIds.length > 0) {
                        for (int i = 0; i < cameraIds.length; i++) {
                            // A system camera with id "0" gets "ProductId=0,VendorId=0" followed
                            // by a built-in suffix, so its label never equals a USB label.
                            cameras.add("ProductId=" + cameraIds[i] + ",VendorId=" + cameraIds[i] + ",内置摄像头");
                        }
                    }
                }
                if (ListUtil.isNotEmpty(cameras)) {
                    String productCamera = AppSettings.getProductCameraDevice();
                    String faceCamera = AppSettings.getFaceCameraDevice();
                    cameraNames = new String[cameras.size()];
                    // Row indices change only when a label equals the saved string. Without a
                    // match, the earlier index is kept.
                    for (int i = 0; i < cameras.size(); i++) {
                        String camera = cameras.get(i);
                        cameraNames[i] = camera;
                        if (camera != null && camera.equals(productCamera)) {
                            productCameraIndex = i;
                        }
                        if (camera != null && camera.equals(faceCamera)) {
                            faceCameraIndex = i;
                        }
                    }
                }
                // success runs even when no camera was found; in that case cameraNames keeps its
                // earlier content.
                callback.success();
            }
        });
    }

    /**
     * Queries the terminal binding for feature code "2002". The callback methods decide whether
     * the mode switch goes ahead.
     */
    private void checkFeatureAuthorization(final VipService.ServiceStatusCallback callback) {
        VipService.queryTerminalDeviceBinding("2002", callback);
    }

    /**
     * The offline face data, GPU and version rows are visible only while offline face recognition
     * is active, and are refreshed with the current face count and model version.
     */
    private void updateValririoFaceViews() {
        if (FaceController.isValririoOfflineFace()) {
            pospalface_data_ll.setVisibility(View.VISIBLE);
            pospalface_usegpu_ll.setVisibility(View.VISIBLE);
            pospalface_count_tv.setText(getString(R.string.pospalface_face_count, ValririoOfflineFaceApi.INSTANCE.getFaceCount()));
            pospalface_version_ll.setVisibility(View.VISIBLE);
            pospalface_version_tv.setText(ValririoOfflineFaceApi.INSTANCE.getModelVersionShow());
        } else {
            pospalface_usegpu_ll.setVisibility(View.GONE);
            pospalface_data_ll.setVisibility(View.GONE);
            pospalface_version_ll.setVisibility(View.GONE);
        }
    }

    /**
     * After the image zip download, estimates a count from the zip size and asks for confirmation.
     * On accept, the zip is registered on the compute stick in one batch and then unzipped
     * locally. A missing or empty zip ends silently.
     */
    private void showModelDownloadSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger2.info("ai---->downloadSuccess   下载成功");
                final File zipFile = new File(StoragePaths.dataDir + "aiImages.zip");
                if (!zipFile.exists() || zipFile.length() <= 0) {
                    return;
                }
                // Size in whole megabytes, rounded down. For 5 MB, 5 / 10 = 0 gives count 1. For
                // 25 MB, 2 is below 3 and gives 3. For 45 MB, 4 gives 6.
                int temp = (int) (zipFile.length() / (1024 * 1024));

                int count;
                if (temp / 10 <= 0) {
                    count = 1;
                } else if (temp / 10 < 3) {
                    count = temp / 10 + 1;
                } else {
                    count = temp / 10 + 2;
                }

                final int finalCount = count;
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.synchronous_model_warning, finalCount));
                warningDialogFragment.setOkText(getString(R.string.synchronous_model_continue));
                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        // The same count fills the loading message while the batch runs.
                        AI.this.showLoadingMessage(AI.this.getString(R.string.please_wait_is_being_synchronous_model, finalCount));
                        CalcRodsUsbClient.getInstance().batchRegister(zipFile, new CalcRodsUsbClient.ResponseCallback() {
                            @Override
                            public void success(AiRespondData data) {
                                // Local unzip runs only after the stick accepts the batch. Either
                                // failure shows synchronous_model_error followed by the message.
                                AiImageManager.unzipAiImages(new CalcRodsUsbClient.ResponseCallback() {
                                    @Override
                                    public void success(AiRespondData data) {
                                        runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                AI.this.showWarningDialog(AI.this.getString(R.string.synchronous_model_success), true, null);
                                            }
                                        });
                                    }

                                    @Override
                                    public void error(final String message) {
                                        runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                AI.this.showWarningDialog(AI.this.getString(R.string.synchronous_model_error) + message, true, null);
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void error(final String message) {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        String temp = AI.this.getString(R.string.synchronous_model_error) + message;
                                        AI.this.showWarningDialog(temp, true, null);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }
                });
                warningDialogFragment.showInActivity((BaseActivity) AI.this.getActivity());
            }
        });
    }

    /**
     * Writes the logged-in account onto the compute stick. This is reached after ten taps on the
     * account row, a warning dialog and a passed verification code.
     */
    private void changeAccount() {
        String content = getString(R.string.modify_account_warning, RamStatic.valririoAccount.getAccount());
        showWarningDialog(content, false, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                AuthVerificationCodeDialogFragment dlg = new AuthVerificationCodeDialogFragment();
                dlg.setResultListener(new AuthVerificationCodeDialogFragment.VerificationResultListener() {

                    @Override
                    public void onVerified(boolean verified) {
                        if (!verified) {
                            return;
                        }
                        AI.this.showLoadingMessage("账号修改中...");
                        Logger2.info("ai------>account = " + RamStatic.valririoAccount.getAccount());
                        // The account sent is the one currently logged in, unchanged in case.
                        CalcRodsUsbClient.getInstance().setAccount(RamStatic.valririoAccount.getAccount(), new CalcRodsUsbClient.ResponseCallback() {
                            @Override
                            public void success(AiRespondData result) {
                                AI.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AI.this.showToastDuration("账号修改成功", 1);
                                        hideLoading();
                                    }
                                });
                            }

                            @Override
                            public void error(final String message) {
                                AI.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AI.this.showToastDuration(StringUtil2.isNotEmpty(message) ? message : "账号修改失败", 1);
                                        hideLoading();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                dlg.showInFragment(AI.this);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * After confirmation and an account check, clears the study list. AI modes delete every v4
     * image once a session exists. Other modes clear the fresh mapping cache for algorithm two, or
     * the mapping table otherwise.
     */
    private void clearStudyList() {
        showWarningDialog(getString(R.string.confirm_clear_study_list), false, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                AccountAuthDialogFragment dlg = new AccountAuthDialogFragment();
                dlg.setAuthListener(new AccountAuthDialogFragment.AuthListener() {

                    @Override
                    public void onConfirmed(boolean verified) {
                        if (verified) {
                            if (AiImageManager.isAnyAiMode()) {
                                ensureCloudSession(new ResultCallback() {
                                    @Override
                                    public void success() {
                                        AI.this.showLoadingMessage("正在删除...");
                                        // The clear is written to the cashier operation log before
                                        // the delete starts.
                                        OperateLogger.logCashierOperation("清空4.0学习列表");
                                        AiRecognitionManager.INSTANCE.getV4BaseRecognition().deleteAllImages(new CommonAiListener() {
                                            @Override
                                            public void onModelReady(@NonNull ModelDescriptor recognitionMode) {
                                            }

                                            @Override
                                            public void error(@Nullable final String error) {
                                                rootView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();
                                                        showToast(error);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void success() {
                                                rootView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();
                                                        showToastRes(R.string.delete_success);
                                                    }
                                                });
                                            }
                                        });
                                    }

                                    @Override
                                    public void error(final String message) {
                                        rootView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                showToast(message);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // The non-AI branch runs synchronously and reports success at
                                // once.
                                if (AiImageManager.isMatchingAlgorithmTwo()) {
                                    FreshMappingCache.getInstance().clearAll();
                                } else {
                                    AiFreshMappingDao.getInstance().deleteAllMappings();
                                }
                                AI.this.showToastRes(R.string.delete_success);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                dlg.showInFragment(AI.this);
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }
        });
    }

    /**
     * Calls callback.success once a v4 base recognition exists. If none exists, it first
     * initializes one for the current storage config and updates its model. Results go to the
     * callback on the UI thread.
     */
    private void ensureCloudSession(final ResultCallback callback) {
        StorageConfig recognition = AiImageManager.getStorageConfig();
        if (AiRecognitionManager.INSTANCE.getV4BaseRecognition() == null) {
            showLoading();
            AiRecognitionManager.INSTANCE.initialize(getContext(), recognition, true, new CommonAiListener() {


                @Override
                public void onModelReady(@NonNull ModelDescriptor recognitionMode) {
                    // updateModel with false runs when the model is ready, and the callback fires
                    // once that update finishes.
                    ModelUpdateHelper.updateModel((BaseActivity) getActivity(), recognitionMode, false, new ResultCallback() {

                        @Override
                        public void error(final String message) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    callback.error(message);
                                }
                            });
                        }

                        @Override
                        public void success() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    callback.success();
                                }
                            });
                        }
                    });
                }


                @Override
                public void error(@Nullable final String error) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            callback.error(error);
                        }
                    });
                }

                @Override
                public void success() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            callback.success();

                        }
                    });

                }
            });
        } else {
            // With a session already present, the callback runs at once on the caller's thread.
            callback.success();
        }
    }

    /**
     * Completes a mode switch on the UI thread after any authorization check. It hides loading,
     * applies two mode-specific presets, switches the mode through applyRecognitionMode and saves
     * a check-in log.
     */
    final void applyModeAfterSwitch(final String newMode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // For tflite, when the signed-in SDK user's industry is not the fixed
                // fresh-weighing value, the model type picker opens through the same click path as
                // the row.
                if (getString(R.string.recognition_mode_tflite).equals(newMode)) {
                    SdkUser sdkUser = RamStatic.sdkUser;
                    if (sdkUser != null && !"生鲜称重".equals(sdkUser.getIndustry())) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        AI.this.onClick(AI.this.modelTypeLl);
                    }
                }
                // The retail mode resets the fresh show count to "4" before its rows appear.
                if (getString(R.string.recognition_mode_retial).equals(newMode)) {
                    freshShowCount = "4";
                    freshShowCountTv.setText(freshShowCount);
                }
                applyRecognitionMode(false, newMode);
                AiDeviceService.saveCheckInLog();
            }
        });
    }
}
