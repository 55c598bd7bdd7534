/*
 * Lets the user place the AI recognition area over a live camera preview and choose whether
 * placement help lines are shown. After the view is created, the camera helper is initialised and
 * the checkbox is loaded from settings. 250 ms later the camera opens into the texture view and a
 * default movable area is added to the drag view. saveSettings stores the area as four
 * semicolon-separated values plus the checkbox state, and onDestroy releases the camera and posts
 * AiEvent(9).
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.beldavo.AiImageManager;

import camera.PreviewCallback;
import camera.ProductCameraHelper;

import settings.AppSettings;

import cn.valririo.www.mo.AiIdentifyAreas;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.activity.aiCloud.AiDragAreaView;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryUtils;

import com.serenegiant.usb.widget.UVCCameraTextureView;

import java.util.List;

import log.Logger2;

/**
 * AI离线版设置识别区域页面
 * <p>
 * 1、绘制设置的识别区域
 * <p>
 * 2、设置是否展示识别时摆放侧的辅助线
 *
 */

public class AiIdentifyAreasSetting extends SettingFragment {

    @BindView(R.id.ai_dragview)
    AiDragAreaView aiDragview;

    @BindView(R.id.cameraView)
    UVCCameraTextureView cameraTextureView;

    @BindView(R.id.content_rl)
    RelativeLayout contentRl;


    @BindView(R.id.show_identify_area_help_line_ll)
    LinearLayout show_identify_area_help_line_ll;
    @BindView(R.id.show_identify_area_help_line_cb)
    CheckBox show_identify_area_help_line_cb;

    @Override
    public void saveSettings() {
        // The parent save runs first. A null area leaves the stored area parameter unchanged,
        // while the help-line choice is saved either way.
        super.saveSettings();

        AiIdentifyAreas areas = aiDragview.getIdentifyAreas();
        if (areas != null) {
            Logger2.debug("identifyAreas = ", areas.toString());
            StringBuffer identifyAreas = new StringBuffer();
            // Values are joined in left;top;right;bottom order, so getters returning 10, 20, 90
            // and 80 give "10;20;90;80".
            identifyAreas.append(areas.getLeftPercent()).append(";")
                    .append(areas.getTopPercent()).append(";")
                    .append(areas.getRightPercent()).append(";")
                    .append(areas.getBottomPercent());
            AppSettings.setIdentifyAreaParam(identifyAreas.toString());
        }

        AppSettings.setIdentifyAreaHelpLine(show_identify_area_help_line_cb.isChecked());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_identify_areas_setting, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProductCameraHelper.INSTANCE.release();
        ProductCameraHelper.INSTANCE.release();
        BusProvider.getInstance().post(new AiEvent(9));
    }

    protected void setupCameraPreview() {
        ProductCameraHelper.INSTANCE.init();

        // In fresh-weighing mode the help-line row is hidden, but the checkbox is still loaded
        // here and saved in saveSettings.
        if (IndustryUtils.isFreshWeighing()) {
            show_identify_area_help_line_ll.setVisibility(View.GONE);
        }

        // 初始化是否展示摆放侧辅助线选项
        show_identify_area_help_line_cb.setChecked(AppSettings.isIdentifyAreaHelpLine());

        // The 250 ms delay lets layout run first; before layout, getWidth and getHeight of the
        // drag view return 0.
        contentRl.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have gone inactive during the delay, and in that case the
                // camera is not opened.
                if (!isActive()) {
                    return;
                }

                ProductCameraHelper.INSTANCE.openCamera(
                        (BaseActivity) getActivity(),
                        cameraTextureView,
                        new PreviewCallback() {
                            @Override
                            public void onStartPreview() {

                            }

                            @Override
                            public void onPreviewFrame(@NonNull byte[] data, @NonNull Size previewSize) {

                            }

                            @Override
                            public void onPreviewStopped() {

                            }

                            @Override
                            public void onError(@NonNull String errorMessage) {
                                // runOnUiThread lets the toast work on whatever thread reports the
                                // error.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(errorMessage);
                                    }
                                });
                            }

                            @Override
                            public void onSupportedSize(@NonNull List<Size> allSupportedSize) {

                            }
                        }
                );

                // Without a computed preview rect the area covers the whole drag view; an 800x600
                // view gives 0, 0, 800, 600.
                int left = 0, top = 0, right = aiDragview.getWidth(), bottom = aiDragview.getHeight();

                Rect areaRect = AiImageManager.computePreviewRect(aiDragview.getWidth(), aiDragview.getHeight());
                if (areaRect != null) {
                    left = areaRect.left;
                    top = areaRect.top;
                    right = areaRect.right;
                    bottom = areaRect.bottom;
                }

                Logger2.info("jcs---->left = " + left + "  top = " + top + "  right = " + right + "  bottom = " + bottom);

                aiDragview.addDefaultMoveLayout(null, left, top, right, bottom);

            }
        }, 250);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here, after onCreateView has bound the views, so the bound views used in
        // setupCameraPreview already exist.
        setupCameraPreview();
    }
}
