/*
 * Connects the AI target to the widgets of an inflated layout and keeps those connections until
 * unbind. The constructor looks up each widget in source by resource id and stores it into a field
 * of target. For 32 clickable rows or labels it also installs a debouncing click listener that
 * forwards the tapped View to target.onClick, and it keeps its own reference to that View. unbind
 * reverses this by clearing target's widget fields, then removing each stored listener and
 * dropping the stored View. unbind may run only once per binding, because the target reference
 * doubles as the bound-or-cleared marker.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Holds one target plus the uncast View for every row that got a click listener. Those View
 * references exist so unbind can detach the listeners again, and five of those rows are never
 * stored on target at all.
 */
public class AI_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind runs. unbind reads it as the sign that the bindings
     * are still live and sets it to null as its first change.
     */
    private AI target;
    /**
     * Each view field mirrors one listener installed in the constructor and is nulled in unbind
     * after setOnClickListener(null). A new clickable row needs a field here, a listener in the
     * constructor and both clearing lines in unbind, or its listener stays attached after unbind.
     */
    private View viewRecognitionModeLl;
    private View viewFaceIdentifyTimesLl;
    private View viewModelDownloadLl;
    private View viewCodeDownloadLl;
    private View viewProductCameraLl;
    private View viewFaceCameraLl;
    private View viewBackupStudyListLl;
    private View viewSynchronousStudyListLl;
    private View viewCalculateAccountSearchLl;
    private View viewClearModelLl;
    private View viewBoxThresholdLl;
    private View viewLogUploadLl;
    private View viewCalculateVersionLl;
    private View viewModelRollbackLl;
    private View viewSyncMappingLl;
    private View viewIdentifyAreasSettingLl;
    private View viewUploadMappingLl;
    private View viewClearStudyListLl;
    private View viewFreshShowCountLl;
    private View viewMatchingAlgorithmLl;
    private View viewModelTypeLl;
    private View viewFreshThresholdValueLl;
    private View viewRecognitionSpeedLl;
    private View viewInductiveWeightLl;
    private View viewCameraResolutionLl;
    private View viewFaceTestLl;
    private View viewDetectSimilarNumLl;
    /**
     * From here down to viewFaceWidthPercentageLl the rows have no matching field on target. These
     * five references are the only handle this code keeps on them once the constructor returns.
     */
    private View viewDeviceNameLl;
    private View viewPospalfaceClearDataTv;
    private View viewPospalfaceSyncDataTv;
    private View viewFaceSettingTv;
    private View viewFaceWidthPercentageLl;

    /**
     * Must be called on the main thread, since it attaches listeners to live views, and source
     * must already contain every id below. Utils.findRequiredView throws IllegalStateException
     * when an id is absent, and the cast helpers throw it when the widget has another class. One
     * missing or retyped widget therefore aborts the constructor, leaving target with only the
     * fields assigned before the failing line.
     */
    @UiThread
    public AI_ViewBinding(final AI target, View source) {
        // Set first so unbind can later find the object whose fields it must clear. The listeners
        // below close over the final parameter target, not this field, so nulling this field later
        // does not by itself stop them from reaching target.
        this.target = target;
        // findRequiredViewAsType is lookup plus cast in one call. The quoted text is used only to
        // build the error message naming the field that failed to bind.
        target.recognitionSettingLl = Utils.findRequiredViewAsType(source, R.id.recognition_setting_ll, "field 'recognitionSettingLl'", LinearLayout.class);
        target.faceSettingLl = Utils.findRequiredViewAsType(source, R.id.face_setting_ll, "field 'faceSettingLl'", LinearLayout.class);
        // Rows that both fill a field and take a click are bound in three steps: find as a plain
        // View, cast it into target's LinearLayout field, and keep the uncast View here. The
        // description names the field and onClick together, so a failure points at both uses of
        // this id.
        View recognitionModeLlView = Utils.findRequiredView(source, R.id.recognition_mode_ll, "field 'recognitionModeLl' and method 'onClick'");
        // castView checks the found View against LinearLayout and throws IllegalStateException
        // naming the field if the layout uses another class. The cast result and the cached View
        // are the same object, so the field on target and the listener refer to one widget.
        target.recognitionModeLl = Utils.castView(recognitionModeLlView, R.id.recognition_mode_ll, "field 'recognitionModeLl'", LinearLayout.class);
        // Caching the View before attaching the listener pairs this field with that listener, and
        // unbind relies on the pairing to remove exactly the listeners it added.
        this.viewRecognitionModeLl = recognitionModeLlView;
        // DebouncingOnClickListener runs doClick only while a static enabled flag is set. On a
        // click it clears the flag, posts a reset to the main thread and then calls doClick. The
        // flag is shared by every such listener. For example, a tap on the mode row and then on
        // the model download row before the posted reset runs delivers only the first tap.
        recognitionModeLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every listener in this constructor calls the same target.onClick with the View
                // that was tapped. Telling the 32 rows apart is therefore left to onClick, for
                // example by reading the view's id.
                target.onClick(view);
            }
        });

        // Display widgets get a field but no listener. The binding only hands them to target,
        // which reads or sets their text and checked state.
        target.recognitionModeTv = Utils.findRequiredViewAsType(source, R.id.recognition_mode_tv, "field 'recognitionModeTv'", TextView.class);
        // The checkbox and its surrounding row are bound separately and neither gets a listener
        // here, so this class does nothing when the box or the row is tapped.
        target.sideCustomerCb = Utils.findRequiredViewAsType(source, R.id.side_customer_cb, "field 'sideCustomerCb'", CheckBox.class);
        target.sideCustomerLl = Utils.findRequiredViewAsType(source, R.id.side_customer_ll, "field 'sideCustomerLl'", LinearLayout.class);
        View faceIdentifyTimesLlView = Utils.findRequiredView(source, R.id.face_identify_times_ll, "field 'faceIdentifyTimesLl' and method 'onClick'");
        target.faceIdentifyTimesLl = Utils.castView(faceIdentifyTimesLlView, R.id.face_identify_times_ll, "field 'faceIdentifyTimesLl'", LinearLayout.class);
        this.viewFaceIdentifyTimesLl = faceIdentifyTimesLlView;
        faceIdentifyTimesLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.faceIdentifyTimesTv = Utils.findRequiredViewAsType(source, R.id.face_identify_times_tv, "field 'faceIdentifyTimesTv'", TextView.class);
        View modelDownloadLlView = Utils.findRequiredView(source, R.id.model_download_ll, "field 'modelDownloadLl' and method 'onClick'");
        target.modelDownloadLl = Utils.castView(modelDownloadLlView, R.id.model_download_ll, "field 'modelDownloadLl'", LinearLayout.class);
        this.viewModelDownloadLl = modelDownloadLlView;
        modelDownloadLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.modelDownloadTv = Utils.findRequiredViewAsType(source, R.id.model_download_tv, "field 'modelDownloadTv'", TextView.class);
        View codeDownloadLlView = Utils.findRequiredView(source, R.id.code_download_ll, "field 'codeDownloadLl' and method 'onClick'");
        target.codeDownloadLl = Utils.castView(codeDownloadLlView, R.id.code_download_ll, "field 'codeDownloadLl'", LinearLayout.class);
        this.viewCodeDownloadLl = codeDownloadLlView;
        codeDownloadLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.codeDownloadTv = Utils.findRequiredViewAsType(source, R.id.code_download_tv, "field 'codeDownloadTv'", TextView.class);
        // productCameraTv is looked up before its row productCameraLl, unlike the neighbouring
        // rows. The order has no effect on the result because each lookup searches source on its
        // own.
        target.productCameraTv = Utils.findRequiredViewAsType(source, R.id.product_camera_tv, "field 'productCameraTv'", TextView.class);
        View productCameraLlView = Utils.findRequiredView(source, R.id.product_camera_ll, "field 'productCameraLl' and method 'onClick'");
        target.productCameraLl = Utils.castView(productCameraLlView, R.id.product_camera_ll, "field 'productCameraLl'", LinearLayout.class);
        this.viewProductCameraLl = productCameraLlView;
        productCameraLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View faceCameraLlView = Utils.findRequiredView(source, R.id.face_camera_ll, "field 'faceCameraLl' and method 'onClick'");
        target.faceCameraLl = Utils.castView(faceCameraLlView, R.id.face_camera_ll, "field 'faceCameraLl'", LinearLayout.class);
        this.viewFaceCameraLl = faceCameraLlView;
        faceCameraLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.faceCameraTv = Utils.findRequiredViewAsType(source, R.id.face_camera_tv, "field 'faceCameraTv'", TextView.class);
        // The only EditText in the binding. If the layout's threshold_value_et widget were of
        // another class, the cast would throw during construction rather than at first use.
        target.thresholdValueEt = Utils.findRequiredViewAsType(source, R.id.threshold_value_et, "field 'thresholdValueEt'", EditText.class);
        target.thresholdValueLl = Utils.findRequiredViewAsType(source, R.id.threshold_value_ll, "field 'thresholdValueLl'", LinearLayout.class);
        View backupStudyListLlView = Utils.findRequiredView(source, R.id.backup_study_list_ll, "field 'backupStudyListLl' and method 'onClick'");
        target.backupStudyListLl = Utils.castView(backupStudyListLlView, R.id.backup_study_list_ll, "field 'backupStudyListLl'", LinearLayout.class);
        this.viewBackupStudyListLl = backupStudyListLlView;
        backupStudyListLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // As in every description string, the quoted field name must match target's field exactly,
        // because it is all a binding failure reports about where the widget was meant to go.
        View synchronousStudyListLlView = Utils.findRequiredView(source, R.id.synchronous_study_list_ll, "field 'synchronousStudyListLl' and method 'onClick'");
        target.synchronousStudyListLl = Utils.castView(synchronousStudyListLlView, R.id.synchronous_study_list_ll, "field 'synchronousStudyListLl'", LinearLayout.class);
        this.viewSynchronousStudyListLl = synchronousStudyListLlView;
        synchronousStudyListLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View calculateAccountSearchLlView = Utils.findRequiredView(source, R.id.calculate_account_search_ll, "field 'calculateAccountSearchLl' and method 'onClick'");
        target.calculateAccountSearchLl = Utils.castView(calculateAccountSearchLlView, R.id.calculate_account_search_ll, "field 'calculateAccountSearchLl'", LinearLayout.class);
        this.viewCalculateAccountSearchLl = calculateAccountSearchLlView;
        calculateAccountSearchLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View clearModelLlView = Utils.findRequiredView(source, R.id.clear_model_ll, "field 'clearModelLl' and method 'onClick'");
        target.clearModelLl = Utils.castView(clearModelLlView, R.id.clear_model_ll, "field 'clearModelLl'", LinearLayout.class);
        this.viewClearModelLl = clearModelLlView;
        clearModelLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View boxThresholdLlView = Utils.findRequiredView(source, R.id.box_threshold_ll, "field 'boxThresholdLl' and method 'onClick'");
        target.boxThresholdLl = Utils.castView(boxThresholdLlView, R.id.box_threshold_ll, "field 'boxThresholdLl'", LinearLayout.class);
        this.viewBoxThresholdLl = boxThresholdLlView;
        boxThresholdLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.boxThresholdTv = Utils.findRequiredViewAsType(source, R.id.box_threshold_tv, "field 'boxThresholdTv'", TextView.class);
        View logUploadLlView = Utils.findRequiredView(source, R.id.log_upload_ll, "field 'logUploadLl' and method 'onClick'");
        target.logUploadLl = Utils.castView(logUploadLlView, R.id.log_upload_ll, "field 'logUploadLl'", LinearLayout.class);
        this.viewLogUploadLl = logUploadLlView;
        logUploadLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View calculateVersionLlView = Utils.findRequiredView(source, R.id.calculate_version_ll, "field 'calculateVersionLl' and method 'onClick'");
        target.calculateVersionLl = Utils.castView(calculateVersionLlView, R.id.calculate_version_ll, "field 'calculateVersionLl'", LinearLayout.class);
        this.viewCalculateVersionLl = calculateVersionLlView;
        calculateVersionLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.autoDetectLl = Utils.findRequiredViewAsType(source, R.id.auto_detect_ll, "field 'autoDetectLl'", LinearLayout.class);
        target.autoDetectCb = Utils.findRequiredViewAsType(source, R.id.auto_detect_cb, "field 'autoDetectCb'", CheckBox.class);
        target.productCameraTitleTv = Utils.findRequiredViewAsType(source, R.id.product_camera_title_tv, "field 'productCameraTitleTv'", TextView.class);
        View modelRollbackLlView = Utils.findRequiredView(source, R.id.model_rollback_ll, "field 'modelRollbackLl' and method 'onClick'");
        target.modelRollbackLl = Utils.castView(modelRollbackLlView, R.id.model_rollback_ll, "field 'modelRollbackLl'", LinearLayout.class);
        this.viewModelRollbackLl = modelRollbackLlView;
        modelRollbackLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // freshAutoJump, chineseStyleBaking and, further down, customQuickProduct follow the same
        // row-plus-checkbox pairing as sideCustomer. Both widgets reach target and neither gets a
        // listener.
        target.freshAutoJumpLl = Utils.findRequiredViewAsType(source, R.id.fresh_auto_jump_ll, "field 'freshAutoJumpLl'", LinearLayout.class);
        target.freshAutoJumpCb = Utils.findRequiredViewAsType(source, R.id.fresh_auto_jump_cb, "field 'freshAutoJumpCb'", CheckBox.class);
        target.chineseStyleBakingLl = Utils.findRequiredViewAsType(source, R.id.chinese_style_baking_ll, "field 'chineseStyleBakingLl'", LinearLayout.class);
        target.chineseStyleBakingCb = Utils.findRequiredViewAsType(source, R.id.chinese_style_baking_cb, "field 'chineseStyleBakingCb'", CheckBox.class);
        View syncMappingLlView = Utils.findRequiredView(source, R.id.sync_mapping_ll, "field 'syncMappingLl' and method 'onClick'");
        target.syncMappingLl = Utils.castView(syncMappingLlView, R.id.sync_mapping_ll, "field 'syncMappingLl'", LinearLayout.class);
        this.viewSyncMappingLl = syncMappingLlView;
        syncMappingLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View identifyAreasSettingLlView = Utils.findRequiredView(source, R.id.identify_areas_setting_ll, "field 'identifyAreasSettingLl' and method 'onClick'");
        target.identifyAreasSettingLl = Utils.castView(identifyAreasSettingLlView, R.id.identify_areas_setting_ll, "field 'identifyAreasSettingLl'", LinearLayout.class);
        this.viewIdentifyAreasSettingLl = identifyAreasSettingLlView;
        identifyAreasSettingLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View uploadMappingLlView = Utils.findRequiredView(source, R.id.upload_mapping_ll, "field 'uploadMappingLl' and method 'onClick'");
        target.uploadMappingLl = Utils.castView(uploadMappingLlView, R.id.upload_mapping_ll, "field 'uploadMappingLl'", LinearLayout.class);
        this.viewUploadMappingLl = uploadMappingLlView;
        uploadMappingLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.customQuickProductLl = Utils.findRequiredViewAsType(source, R.id.custom_quick_product_ll, "field 'customQuickProductLl'", LinearLayout.class);
        target.customQuickProductCb = Utils.findRequiredViewAsType(source, R.id.custom_quick_product_cb, "field 'customQuickProductCb'", CheckBox.class);
        View clearStudyListLlView = Utils.findRequiredView(source, R.id.clear_study_list_ll, "field 'clearStudyListLl' and method 'onClick'");
        target.clearStudyListLl = Utils.castView(clearStudyListLlView, R.id.clear_study_list_ll, "field 'clearStudyListLl'", LinearLayout.class);
        this.viewClearStudyListLl = clearStudyListLlView;
        clearStudyListLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View freshShowCountLlView = Utils.findRequiredView(source, R.id.fresh_show_count_ll, "field 'freshShowCountLl' and method 'onClick'");
        target.freshShowCountLl = Utils.castView(freshShowCountLlView, R.id.fresh_show_count_ll, "field 'freshShowCountLl'", LinearLayout.class);
        this.viewFreshShowCountLl = freshShowCountLlView;
        freshShowCountLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.freshShowCountTv = Utils.findRequiredViewAsType(source, R.id.fresh_show_count_tv, "field 'freshShowCountTv'", TextView.class);
        View matchingAlgorithmLlView = Utils.findRequiredView(source, R.id.matching_algorithm_ll, "field 'matchingAlgorithmLl' and method 'onClick'");
        target.matchingAlgorithmLl = Utils.castView(matchingAlgorithmLlView, R.id.matching_algorithm_ll, "field 'matchingAlgorithmLl'", LinearLayout.class);
        this.viewMatchingAlgorithmLl = matchingAlgorithmLlView;
        matchingAlgorithmLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.matchingAlgorithmTv = Utils.findRequiredViewAsType(source, R.id.matching_algorithm_tv, "field 'matchingAlgorithmTv'", TextView.class);
        // scrollView and content_ll are handed to target as a ScrollView and a LinearLayout, so
        // target can use them through those types without casting again.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.content_ll = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'content_ll'", LinearLayout.class);
        View modelTypeLlView = Utils.findRequiredView(source, R.id.model_type_ll, "field 'modelTypeLl' and method 'onClick'");
        target.modelTypeLl = Utils.castView(modelTypeLlView, R.id.model_type_ll, "field 'modelTypeLl'", LinearLayout.class);
        this.viewModelTypeLl = modelTypeLlView;
        modelTypeLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.modelTypeTv = Utils.findRequiredViewAsType(source, R.id.model_type_tv, "field 'modelTypeTv'", TextView.class);
        View freshThresholdValueLlView = Utils.findRequiredView(source, R.id.fresh_threshold_value_ll, "field 'freshThresholdValueLl' and method 'onClick'");
        target.freshThresholdValueLl = Utils.castView(freshThresholdValueLlView, R.id.fresh_threshold_value_ll, "field 'freshThresholdValueLl'", LinearLayout.class);
        this.viewFreshThresholdValueLl = freshThresholdValueLlView;
        freshThresholdValueLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.freshThresholdValueTv = Utils.findRequiredViewAsType(source, R.id.fresh_threshold_value_tv, "field 'freshThresholdValueTv'", TextView.class);
        View recognitionSpeedLlView = Utils.findRequiredView(source, R.id.recognition_speed_ll, "field 'recognitionSpeedLl' and method 'onClick'");
        target.recognitionSpeedLl = Utils.castView(recognitionSpeedLlView, R.id.recognition_speed_ll, "field 'recognitionSpeedLl'", LinearLayout.class);
        this.viewRecognitionSpeedLl = recognitionSpeedLlView;
        recognitionSpeedLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.recognitionSpeedTv = Utils.findRequiredViewAsType(source, R.id.recognition_speed_tv, "field 'recognitionSpeedTv'", TextView.class);
        // realTimeStudyCb and productSpeechCb are both bound here, but only realTimeStudyCb has a
        // row field, realTimeStudyLl. productSpeechCb reaches target without a matching row.
        target.realTimeStudyCb = Utils.findRequiredViewAsType(source, R.id.real_time_study_cb, "field 'realTimeStudyCb'", CheckBox.class);
        target.productSpeechCb = Utils.findRequiredViewAsType(source, R.id.product_speech_cb, "field 'productSpeechCb'", CheckBox.class);
        target.realTimeStudyLl = Utils.findRequiredViewAsType(source, R.id.real_time_study_ll, "field 'realTimeStudyLl'", LinearLayout.class);
        target.device_name_tv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'device_name_tv'", TextView.class);
        // The id and target field both use the double underscore in inductive_weight__ll, while
        // the local and the cached View drop it. The description keeps the field's exact spelling
        // so an error names the real field.
        View inductiveWeightLlView = Utils.findRequiredView(source, R.id.inductive_weight__ll, "field 'inductive_weight__ll' and method 'onClick'");
        target.inductive_weight__ll = Utils.castView(inductiveWeightLlView, R.id.inductive_weight__ll, "field 'inductive_weight__ll'", LinearLayout.class);
        this.viewInductiveWeightLl = inductiveWeightLlView;
        inductiveWeightLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.inductive_weight_tv = Utils.findRequiredViewAsType(source, R.id.inductive_weight_tv, "field 'inductive_weight_tv'", TextView.class);
        View cameraResolutionLlView = Utils.findRequiredView(source, R.id.camera_resolution_ll, "field 'cameraResolutionLl' and method 'onClick'");
        target.cameraResolutionLl = Utils.castView(cameraResolutionLlView, R.id.camera_resolution_ll, "field 'cameraResolutionLl'", LinearLayout.class);
        this.viewCameraResolutionLl = cameraResolutionLlView;
        cameraResolutionLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.camera_resolution_tv = Utils.findRequiredViewAsType(source, R.id.camera_resolution_tv, "field 'camera_resolution_tv'", TextView.class);
        // These face-data widgets are bound with no listener. The clear-data and sync-data views
        // that sit near them are wired only for their click near the end of the constructor and
        // are never stored on target.
        target.pospalface_data_ll = Utils.findRequiredViewAsType(source, R.id.pospalface_data_ll, "field 'pospalface_data_ll'", LinearLayout.class);
        target.pospalface_count_tv = Utils.findRequiredViewAsType(source, R.id.pospalface_count_tv, "field 'pospalface_count_tv'", TextView.class);
        target.pospalface_version_ll = Utils.findRequiredViewAsType(source, R.id.pospalface_version_ll, "field 'pospalface_version_ll'", LinearLayout.class);
        target.pospalface_version_tv = Utils.findRequiredViewAsType(source, R.id.pospalface_version_tv, "field 'pospalface_version_tv'", TextView.class);
        View faceTestLlView = Utils.findRequiredView(source, R.id.face_test_ll, "field 'face_test_ll' and method 'onClick'");
        target.face_test_ll = Utils.castView(faceTestLlView, R.id.face_test_ll, "field 'face_test_ll'", LinearLayout.class);
        this.viewFaceTestLl = faceTestLlView;
        faceTestLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // face_width_percentage_tv gets a field here, while its row face_width_percentage_ll only
        // receives a listener at the end of the constructor and is not stored on target.
        target.face_width_percentage_tv = Utils.findRequiredViewAsType(source, R.id.face_width_percentage_tv, "field 'face_width_percentage_tv'", TextView.class);
        // The GPU and light toggles again come as row-and-checkbox pairs with no listener, so
        // turning them on or off is not reported through this binding.
        target.pospalface_usegpu_ll = Utils.findRequiredViewAsType(source, R.id.pospalface_usegpu_ll, "field 'pospalface_usegpu_ll'", LinearLayout.class);
        target.pospalface_usegpu_cb = Utils.findRequiredViewAsType(source, R.id.pospalface_usegpu_cb, "field 'pospalface_usegpu_cb'", CheckBox.class);
        target.v4_use_gpu_ll = Utils.findRequiredViewAsType(source, R.id.v4_use_gpu_ll, "field 'v4_use_gpu_ll'", LinearLayout.class);
        target.v4_use_gpu_cb = Utils.findRequiredViewAsType(source, R.id.v4_use_gpu_cb, "field 'v4_use_gpu_cb'", CheckBox.class);
        target.bracket_light_ll = Utils.findRequiredViewAsType(source, R.id.bracket_light_ll, "field 'bracket_light_ll'", LinearLayout.class);
        target.bracket_light_cb = Utils.findRequiredViewAsType(source, R.id.bracket_light_cb, "field 'bracket_light_cb'", CheckBox.class);
        // recognition_setting_tv is stored as a TextView with no listener. By contrast,
        // face_setting_tv further down gets only a listener and no field.
        target.recognition_setting_tv = Utils.findRequiredViewAsType(source, R.id.recognition_setting_tv, "field 'recognition_setting_tv'", TextView.class);
        View detectSimilarNumLlView = Utils.findRequiredView(source, R.id.detect_similar_num_ll, "field 'detect_similar_num_ll' and method 'onClick'");
        target.detect_similar_num_ll = Utils.castView(detectSimilarNumLlView, R.id.detect_similar_num_ll, "field 'detect_similar_num_ll'", LinearLayout.class);
        this.viewDetectSimilarNumLl = detectSimilarNumLlView;
        detectSimilarNumLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.detect_similar_num_tv = Utils.findRequiredViewAsType(source, R.id.detect_similar_num_tv, "field 'detect_similar_num_tv'", TextView.class);
        // The barcode, beep and input-after-identify options are the last row-and-checkbox pairs.
        // After them, the remaining lookups exist only for their click listeners.
        target.identify_barcodes_ll = Utils.findRequiredViewAsType(source, R.id.identify_barcodes_ll, "field 'identify_barcodes_ll'", LinearLayout.class);
        target.identify_barcodes_cb = Utils.findRequiredViewAsType(source, R.id.identify_barcodes_cb, "field 'identify_barcodes_cb'", CheckBox.class);
        target.beep_voice_ll = Utils.findRequiredViewAsType(source, R.id.beep_voice_ll, "field 'beep_voice_ll'", LinearLayout.class);
        target.beep_voice_cb = Utils.findRequiredViewAsType(source, R.id.beep_voice_cb, "field 'beep_voice_cb'", CheckBox.class);
        target.input_num_after_identify_ll = Utils.findRequiredViewAsType(source, R.id.input_num_after_identify_ll, "field 'input_num_after_identify_ll'", LinearLayout.class);
        target.input_num_after_identify_cb = Utils.findRequiredViewAsType(source, R.id.input_num_after_identify_cb, "field 'input_num_after_identify_cb'", CheckBox.class);
        // From here on the ids are looked up only for their click: there is no castView and no
        // target field. The description mentions only the method, so a missing id is reported
        // against onClick alone.
        View deviceNameLlView = Utils.findRequiredView(source, R.id.device_name_ll, "method 'onClick'");
        this.viewDeviceNameLl = deviceNameLlView;
        deviceNameLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // As with the device name row, this View is held only by this binding. The matching
        // setOnClickListener(null) in unbind is the only place its listener is removed.
        View pospalfaceClearDataTvView = Utils.findRequiredView(source, R.id.pospalface_clear_data_tv, "method 'onClick'");
        this.viewPospalfaceClearDataTv = pospalfaceClearDataTvView;
        pospalfaceClearDataTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        View pospalfaceSyncDataTvView = Utils.findRequiredView(source, R.id.pospalface_sync_data_tv, "method 'onClick'");
        this.viewPospalfaceSyncDataTv = pospalfaceSyncDataTvView;
        pospalfaceSyncDataTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // face_setting_tv is the click counterpart of recognition_setting_tv above, but only this
        // one reaches onClick.
        View faceSettingTvView = Utils.findRequiredView(source, R.id.face_setting_tv, "method 'onClick'");
        this.viewFaceSettingTv = faceSettingTvView;
        faceSettingTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // Last of the 32 listeners. Its TextView was bound earlier, but the row itself reaches
        // target only through the View passed to onClick.
        View faceWidthPercentageLlView = Utils.findRequiredView(source, R.id.face_width_percentage_ll, "method 'onClick'");
        this.viewFaceWidthPercentageLl = faceWidthPercentageLlView;
        faceWidthPercentageLlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

    }

    /**
     * Call once, after the constructor has finished. A second call throws IllegalStateException
     * instead of doing nothing, so callers that may unbind twice need their own guard.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local so the field can be cleared first while the rest of the method
        // still has the object whose fields it clears.
        AI target = this.target;
        // A null field means an earlier unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the marker before the fields means that if a later line throws, the next call
        // reports the bindings as cleared rather than running the clearing again.
        this.target = null;
        // Nulling target's widget fields lets the view hierarchy be collected even if target
        // itself stays alive. Any target code that reads these fields after unbind gets null and
        // throws NullPointerException on use.
        target.recognitionSettingLl = null;
        target.faceSettingLl = null;
        target.recognitionModeLl = null;
        target.recognitionModeTv = null;
        target.sideCustomerCb = null;
        target.sideCustomerLl = null;
        target.faceIdentifyTimesLl = null;
        target.faceIdentifyTimesTv = null;
        target.modelDownloadLl = null;
        target.modelDownloadTv = null;
        target.codeDownloadLl = null;
        target.codeDownloadTv = null;
        target.productCameraTv = null;
        target.productCameraLl = null;
        target.faceCameraLl = null;
        target.faceCameraTv = null;
        target.thresholdValueEt = null;
        target.thresholdValueLl = null;
        target.backupStudyListLl = null;
        target.synchronousStudyListLl = null;
        target.calculateAccountSearchLl = null;
        target.clearModelLl = null;
        target.boxThresholdLl = null;
        target.boxThresholdTv = null;
        target.logUploadLl = null;
        target.calculateVersionLl = null;
        target.autoDetectLl = null;
        target.autoDetectCb = null;
        target.productCameraTitleTv = null;
        target.modelRollbackLl = null;
        target.freshAutoJumpLl = null;
        target.freshAutoJumpCb = null;
        target.chineseStyleBakingLl = null;
        target.chineseStyleBakingCb = null;
        target.syncMappingLl = null;
        target.identifyAreasSettingLl = null;
        target.uploadMappingLl = null;
        target.customQuickProductLl = null;
        target.customQuickProductCb = null;
        target.clearStudyListLl = null;
        target.freshShowCountLl = null;
        target.freshShowCountTv = null;
        target.matchingAlgorithmLl = null;
        target.matchingAlgorithmTv = null;
        target.scrollView = null;
        target.content_ll = null;
        target.modelTypeLl = null;
        target.modelTypeTv = null;
        target.freshThresholdValueLl = null;
        target.freshThresholdValueTv = null;
        target.recognitionSpeedLl = null;
        target.recognitionSpeedTv = null;
        target.realTimeStudyCb = null;
        target.productSpeechCb = null;
        target.realTimeStudyLl = null;
        target.device_name_tv = null;
        target.inductive_weight__ll = null;
        target.inductive_weight_tv = null;
        target.cameraResolutionLl = null;
        target.camera_resolution_tv = null;
        target.pospalface_data_ll = null;
        target.pospalface_count_tv = null;
        target.pospalface_version_ll = null;
        target.pospalface_version_tv = null;
        target.face_test_ll = null;
        target.face_width_percentage_tv = null;
        target.pospalface_usegpu_ll = null;
        target.pospalface_usegpu_cb = null;
        target.v4_use_gpu_ll = null;
        target.v4_use_gpu_cb = null;
        target.bracket_light_ll = null;
        target.bracket_light_cb = null;
        target.recognition_setting_tv = null;
        target.detect_similar_num_ll = null;
        target.detect_similar_num_tv = null;
        target.identify_barcodes_ll = null;
        target.identify_barcodes_cb = null;
        target.beep_voice_ll = null;
        target.beep_voice_cb = null;
        target.input_num_after_identify_ll = null;
        target.input_num_after_identify_cb = null;
        // Each anonymous listener holds target, so a view that outlives this binding would still
        // forward clicks to target and keep it reachable. Removing the listener before dropping
        // the reference breaks both links. This runs for each of the 32 cached views, matching the
        // 32 listeners installed in the constructor.
        this.viewRecognitionModeLl.setOnClickListener(null);
        this.viewRecognitionModeLl = null;
        this.viewFaceIdentifyTimesLl.setOnClickListener(null);
        this.viewFaceIdentifyTimesLl = null;
        this.viewModelDownloadLl.setOnClickListener(null);
        this.viewModelDownloadLl = null;
        this.viewCodeDownloadLl.setOnClickListener(null);
        this.viewCodeDownloadLl = null;
        this.viewProductCameraLl.setOnClickListener(null);
        this.viewProductCameraLl = null;
        this.viewFaceCameraLl.setOnClickListener(null);
        this.viewFaceCameraLl = null;
        this.viewBackupStudyListLl.setOnClickListener(null);
        this.viewBackupStudyListLl = null;
        this.viewSynchronousStudyListLl.setOnClickListener(null);
        this.viewSynchronousStudyListLl = null;
        this.viewCalculateAccountSearchLl.setOnClickListener(null);
        this.viewCalculateAccountSearchLl = null;
        this.viewClearModelLl.setOnClickListener(null);
        this.viewClearModelLl = null;
        this.viewBoxThresholdLl.setOnClickListener(null);
        this.viewBoxThresholdLl = null;
        this.viewLogUploadLl.setOnClickListener(null);
        this.viewLogUploadLl = null;
        this.viewCalculateVersionLl.setOnClickListener(null);
        this.viewCalculateVersionLl = null;
        this.viewModelRollbackLl.setOnClickListener(null);
        this.viewModelRollbackLl = null;
        this.viewSyncMappingLl.setOnClickListener(null);
        this.viewSyncMappingLl = null;
        this.viewIdentifyAreasSettingLl.setOnClickListener(null);
        this.viewIdentifyAreasSettingLl = null;
        this.viewUploadMappingLl.setOnClickListener(null);
        this.viewUploadMappingLl = null;
        this.viewClearStudyListLl.setOnClickListener(null);
        this.viewClearStudyListLl = null;
        this.viewFreshShowCountLl.setOnClickListener(null);
        this.viewFreshShowCountLl = null;
        this.viewMatchingAlgorithmLl.setOnClickListener(null);
        this.viewMatchingAlgorithmLl = null;
        this.viewModelTypeLl.setOnClickListener(null);
        this.viewModelTypeLl = null;
        this.viewFreshThresholdValueLl.setOnClickListener(null);
        this.viewFreshThresholdValueLl = null;
        this.viewRecognitionSpeedLl.setOnClickListener(null);
        this.viewRecognitionSpeedLl = null;
        this.viewInductiveWeightLl.setOnClickListener(null);
        this.viewInductiveWeightLl = null;
        this.viewCameraResolutionLl.setOnClickListener(null);
        this.viewCameraResolutionLl = null;
        this.viewFaceTestLl.setOnClickListener(null);
        this.viewFaceTestLl = null;
        this.viewDetectSimilarNumLl.setOnClickListener(null);
        this.viewDetectSimilarNumLl = null;
        // These last five views had no target field to clear above, so this pair of lines is the
        // only cleanup each of them gets.
        this.viewDeviceNameLl.setOnClickListener(null);
        this.viewDeviceNameLl = null;
        this.viewPospalfaceClearDataTv.setOnClickListener(null);
        this.viewPospalfaceClearDataTv = null;
        this.viewPospalfaceSyncDataTv.setOnClickListener(null);
        this.viewPospalfaceSyncDataTv = null;
        this.viewFaceSettingTv.setOnClickListener(null);
        this.viewFaceSettingTv = null;
        this.viewFaceWidthPercentageLl.setOnClickListener(null);
        this.viewFaceWidthPercentageLl = null;
    }
}
