/*
 * Shows learned AI pictures, grouped per product, in a three-column grid, with a text filter, a
 * popup menu, a verify-and-sync action and background upload of missing cloud images. onCreateView
 * calls loadProducts, which runs LoadTask on a bounded executor. LoadTask fills pictures and posts
 * DismissLoadingTask to the UI thread. That task shows the grid, updates the counts, may call
 * verifyAndSync, and finally queues SyncRunnable, which calls uploadPendingClouds. The loading,
 * syncing and destroyed flags are shared with those tasks: they keep loads and uploads from
 * overlapping and stop work once the view is gone. Otto bus events trigger reloads and the retail
 * reset.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.app.Activity;
import app.beldavo.AiImageManager;
import app.beldavo.AiImageSync;
import app.beldavo.AiRegisterManager;
import app.callback.ResultCallback;
import config.AppSettings;
import app.config.RamStatic;
import ai.recognition.AiRecognitionManager;
import com.squareup.otto.Subscribe;
import app.net.ExecutorPools;
import listener.OnDeleteListener;
import log.Logger2;
import app.db.AiImageCloudDao;
import app.db.ProductDao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiPictures;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AiLearnedListFragment extends BaseFragment {
    /**
     * Reference time for logElapsed; it is set in onCreateView and moved forward on each log call.
     */
    private long lastTimestamp;
    @BindView(R.id.back_ll)
    LinearLayout backLl;
    @BindView(R.id.ai_study_cloud_tv)
    TextView ai_study_cloud_tv;
    @BindView(R.id.learend_species_tv)
    TextView learendSpeciesTv;
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.menu_iv)
    ImageView menuIv;
    /**
     * Full learned list, written by LoadTask on a worker thread. Search, counts and the setting
     * reset read it, and filtering builds new lists without changing it.
     */
    List<AiPictures> pictures;
    /**
     * Set in onDestroyView and reset in onCreateView; LoadTask and uploadCloud check it to stop
     * before touching a view that no longer exists.
     */
    boolean destroyed = false;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.sync_tv)
    TextView sync_tv;
    /**
     * Number of title taps since the last migration started, counted only while aiStudyCloud is
     * off.
     */
    private int reloadCounter = 0;
    /**
     * Becomes true once any cloud image completes successfully; refreshAdapter repaints only after
     * that.
     */
    private boolean cloudUpdated = false;
    /**
     * True from loadProducts until LoadTask finishes, so a second load request in between is
     * dropped.
     */
    boolean loading = false;
    /**
     * Guards uploadPendingClouds against starting a second upload chain while one is running.
     */
    private boolean syncing = false;
    private AiLearnedListAdapter adapter;
    /**
     * Work queue of the upload chain. uploadPendingClouds fills it, and each step of uploadCloud
     * takes its next item from the front.
     */
    private List<AiImageCloud> pendingClouds;

    public AiLearnedListFragment() {
        animType = 4;
    }

    private void migrateLearnedList() {
        if (AppSettings.aiStudyCloud) {
            return;
        }

        reloadCounter++;

        // Ten taps on the title trigger the migration
        if (reloadCounter >= 10) {
            // Resetting means another full series of ten taps is needed before the migration can
            // run again.
            reloadCounter = 0;
            showLoadingMessage("批量迁移学习列表到云端统一管理模式...");

            // The local images are loaded on a background executor; each callback returns to the
            // UI thread before it touches dialogs or toasts.
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    AiImageSync.loadLocalImages(
                            new ResultCallback() {
                                @Override
                                public void error(final String message) {
                                    // The callback may run after the fragment has left, so the
                                    // isActive check keeps getActivity from being used in that
                                    // state.
                                    if (!isActive()) {
                                        return;
                                    }

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            showToast(message);
                                            WarningDialogFragment.withMessage("迁移失败：" + message).showInFragment(AiLearnedListFragment.this);
                                        }
                                    });
                                }

                                @Override
                                public void success() {
                                    if (!isActive()) {
                                        return;
                                    }

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            showToast("迁移完成");
                                            WarningDialogFragment.withMessage("迁移完成").showInFragment(AiLearnedListFragment.this);
                                        }
                                    });
                                }
                            }
                    );
                }
            });

        }
    }

    /**
     * Does nothing in any AI mode or while a chain is already running. Otherwise it queries up to
     * 300 images that have no cloud copy and passes them one at a time to uploadCloud. When the
     * chain ends, the grid is refreshed. synchronized, together with the syncing flag, makes the
     * check-then-set step atomic across threads.
     */
    synchronized final void uploadPendingClouds() {
        if (AiImageManager.isAnyAiMode()) {
            return;
        }

        if (syncing) {
            return;
        }

        // syncing is cleared on the success path, when nothing is pending, or when the chain stops
        // on a destroyed view; the chain never calls error.
        syncing = true;

        // mkdir creates only the last folder level, so this relies on the parent path already
        // existing.
        File pictureFolder = new File(AiImageManager.modelPicturePath);
        if (!pictureFolder.exists()) {
            pictureFolder.mkdir();
        }

        // With 300 as the limit, a store with 450 missing images handles 300 in this run; the rest
        // are left for a later call.
        pendingClouds = AiImageCloudDao.getInstance().queryMissingImages(300);
        if (ListUtil.isNotEmpty(pendingClouds)) {
            // The first item is removed here and the rest stay in pendingClouds. For 3 pending
            // items, the chain processes all 3 and then calls success once.
            uploadCloud(pendingClouds.remove(0), new ResultCallback() {
                @Override
                public void success() {
                    refreshAdapter();
                    syncing = false;
                }

                @Override
                public void error(String message) {

                }
            });
        } else {
            syncing = false;
        }
    }

    /**
     * Walks the queue one item at a time: each ensureCloudImage callback starts the next item, so
     * only one request is in flight. Success and error both move on, and an empty queue ends the
     * chain with callback.success. If every item fails, the final success still runs, but
     * cloudUpdated stays false and refreshAdapter does not repaint.
     */
    private void uploadCloud(AiImageCloud cloud, final ResultCallback callback) {
        // Once the view is destroyed the chain stops without calling callback and clears
        // syncing.
        if (destroyed) {
            syncing = false;
            return;
        }

        AiImageManager.ensureCloudImage(
                cloud,
                new ResultCallback() {
                    @Override
                    public void success() {
                        // Records that at least one image succeeded; the failure branch below does
                        // not set it.
                        cloudUpdated = true;

                        if (ListUtil.isNotEmpty(pendingClouds)) {
                            uploadCloud(pendingClouds.remove(0), callback);
                        } else {
                            callback.success();
                        }
                    }

                    @Override
                    public void error(String message) {
                        if (ListUtil.isNotEmpty(pendingClouds)) {
                            uploadCloud(pendingClouds.remove(0), callback);
                        } else {
                            callback.success();
                        }
                    }
                }
        );
    }

    @OnClick({R.id.back_ll, R.id.clear_ib, R.id.menu_iv, R.id.ai_study_cloud_tv, R.id.sync_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                // Delivers result code 0 with no data to the result listener before going back.
                dispatchActivityResult(0, null);
                getActivity().onBackPressed();
                break;
            case R.id.clear_ib:
                inputEt.setText("");
                break;
            case R.id.menu_iv:
                // Rapid repeated taps are ignored, so one burst of taps cannot stack several menu
                // popups.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                showMenuPopup(menuIv);
                break;
            case R.id.ai_study_cloud_tv:
                migrateLearnedList();
                break;
            case R.id.sync_tv:
                verifyAndSync();
                break;
        }
    }

    /**
     * Does nothing in any AI mode. Otherwise it shows the progress bar and asks AiRegisterManager
     * to verify. On success it reloads the list quietly and reports success; on error it shows the
     * message if there is one. Both callbacks check isActive and switch to the UI thread first.
     */
    final void verifyAndSync() {
        if (AiImageManager.isAnyAiMode()) {
            return;
        }

        // The bar is made visible before the verifying check. When a verification is already
        // running, the bar stays visible here and that running verification's callback hides it.
        pb.setVisibility(View.VISIBLE);

        if (AiRegisterManager.verifying) {
            showToast("正在校验中，请勿重复");
            return;
        }

        AiRegisterManager.verify(
                new ResultCallback() {
                    @Override
                    public void success() {
                        if (!isActive()) {
                            return;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Passing false for verifyAfterLoad means this reload does not
                                // start another verification, which would otherwise loop.
                                loadProducts(false, false);
                                hideLoading2();
                                showToastRes(R.string.sync_success);
                            }
                        });
                    }

                    @Override
                    public void error(final String message) {
                        if (!isActive()) {
                            return;
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading2();

                                if (StringUtil2.isNotEmpty(message)) {
                                    showToast(message);
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Runs LoadTask on the bounded executor unless a load is already in flight. showLoading adds
     * the overlay that DismissLoadingTask removes, and verifyAfterLoad is passed through to that
     * task.
     */
    private synchronized void loadProducts(boolean showLoading, boolean verifyAfterLoad) {
        if (loading) {
            return;
        }

        loading = true;
        if (showLoading) {
            showLoading();
        }
        // Logs which variant of the load started.
        Logger2.debug("jcs----->showLoading = " + showLoading);
        ExecutorPools.getBoundedExecutor().execute(new LoadTask(this, verifyAfterLoad));
    }

    /**
     * Called at the end of the upload chain, which may not be on the UI thread, so the repaint is
     * posted to the activity. It does nothing unless an upload succeeded and the fragment is
     * active.
     */
    private void refreshAdapter() {
        if (cloudUpdated && isActive()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Logs the milliseconds since the previous call and restarts the clock: with lastTimestamp at
     * 1000 and a current time of 1250, it logs 250 and stores 1250.
     */
    final void logElapsed(String message) {
        Logger2.debug("jcs---->" + message + ":" + (System.currentTimeMillis() - lastTimestamp));
        lastTimestamp = System.currentTimeMillis();
    }

    /**
     * Builds a fresh adapter for each list instead of updating the current one. A null or empty
     * list detaches the adapter and leaves the grid blank. The delete listener recomputes the
     * counts after an item is removed.
     */
    final void showPictures(List<AiPictures> pictures) {
        if (ListUtil.isNotEmpty(pictures)) {
            Logger2.debug("jcs---->模型品类总数：" + pictures.size());
            adapter = new AiLearnedListAdapter((BaseActivity) getActivity(), pictures,
                    new OnDeleteListener() {
                        @Override
                        public void onDeleted() {
                            updateSpeciesCount();
                            showToast(getString(R.string.learned_delete_success));
                        }
                    });
            productRv.setAdapter(adapter);
        } else {
            productRv.setAdapter(null);
        }
    }

    /**
     * Any AI mode counts from the in-memory list, for example 2 groups holding 3 and 4 pictures
     * give 2 species and 7 pictures. Other modes take both numbers from AiRegisterManager. With no
     * pictures in AI mode, both counts stay 0.
     */
    final void updateSpeciesCount() {
        int totalSpecies = 0;
        int totalProduct = 0;

        if (AiImageManager.isAnyAiMode()) {
            if (ListUtil.isNotEmpty(pictures)) {
                totalSpecies = pictures.size();

                for (AiPictures p : pictures) {
                    totalProduct += p.getPictures().size();
                }
            }
        } else {
            totalSpecies = AiRegisterManager.getPendingCount();
            totalProduct = AiRegisterManager.getPictureCount();
        }

        learendSpeciesTv.setText(getString(R.string.has_learend_species, totalSpecies, totalProduct));
    }

    private void showMenuPopup(View view) {
        final View popView = LayoutInflater.from(getActivity()).inflate(R.layout.learned_menu_popwindow, null);
        float width = getResources().getDimension(R.dimen.learned_menu_width);
        final PopupWindow popup = new PopupWindow(popView, (int) width, ViewGroup.LayoutParams.WRAP_CONTENT);

        View similarItemsTv = popView.findViewById(R.id.similar_items_tv);
        View invalidTv = popView.findViewById(R.id.invalid_tv);

        // The similar-items entry appears only when aiMenuMode is 1; the invalid-list entry is
        // wired in every mode.
        if (1 == AppSettings.aiMenuMode) {
            similarItemsTv.setVisibility(View.VISIBLE);
            similarItemsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    AiTodayMenuFragment fragment = AiTodayMenuFragment.newInstance();
                    ((BaseActivity) getActivity()).pushFragment(fragment, false);
                }
            });
        }

        // Opens the invalid list with a result listener, so changes made there can trigger a
        // reload here.
        invalidTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                BaseFragment fragment = InvalidListFragment.newInstance();
                fragment.setResultListener(new BaseFragment.ResultListener() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // Only a success result reloads the list.
                        if (resultCode == Activity.RESULT_OK) {
                            loadProducts(false, false);
                        }
                    }
                });
                ((BaseActivity) getActivity()).pushFragment(fragment, false);
            }
        });

        // With outside touches allowed and focus set, a tap outside the popup or a back press
        // dismisses it.
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.update();

        // The popup is placed from the anchor's on-screen corner, shifted 100 px left and 55 px
        // down, relative to the decor view.
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY,
                locations[0] - 100, locations[1] + 55);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Binds the views, registers on the bus, resets the timer and the destroyed flag, sets up the
     * grid and mode-specific header, starts the first load, and attaches the search and long-press
     * handlers. Because destroyed is cleared here, a recreated view lets background tasks reach
     * the UI again.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_learned_list, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        lastTimestamp = System.currentTimeMillis();
        destroyed = false;

        // Three-column grid with margins added between items by the decoration below.
        NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(getActivity(), 3);
        productRv.setLayoutManager(layoutManager);
        productRv.setHasFixedSize(false);

        RecyclerViewDecoration productDecoration = new RecyclerViewDecoration(R.dimen.learned_list_item_margin);
        productRv.addItemDecoration(productDecoration);

        // Retail mode hides the menu, any AI mode hides the sync button and uses the configured
        // title, and the remaining mode labels the header cloud or local from aiStudyCloud.
        if (AiImageManager.isRetailMode()) {
            ai_study_cloud_tv.setText(getString(AppSettings.aiStudyCloud ? R.string.ai_study_cloud : R.string.recognition_mode_retial));
            menuIv.setVisibility(View.GONE);
        } else if (AiImageManager.isAnyAiMode()) {
            ai_study_cloud_tv.setText(AppSettings.aiModeTitle);
            sync_tv.setVisibility(View.GONE);
        } else {
            ai_study_cloud_tv.setText(getString(AppSettings.aiStudyCloud ? R.string.ai_study_cloud : R.string.ai_study_local));
        }

        // The first load shows the overlay and runs verifyAndSync once the list is on screen.
        loadProducts(true, true);

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full list. Otherwise a picture group is kept when
                // its product is among the search results.
                String search = inputEt.getText().toString();
                if (StringUtil2.isEmpty(search)) {
                    clearIb.setVisibility(View.INVISIBLE);
                    showPictures(pictures);
                } else {
                    clearIb.setVisibility(View.VISIBLE);
                    // Matches at most 100 products. If none match, the grid is cleared.
                    List<?> sdkProducts = ProductDao.getInstance().searchProducts(search, 0, 100, RamStatic.AppStateHolder.mode);
                    if (ListUtil.isNotEmpty(sdkProducts)) {
                        Logger2.debug("jcs---->sdkProducts.size = " + sdkProducts.size());
                        List<AiPictures> result = new ArrayList<>();
                        if (ListUtil.isNotEmpty(pictures)) {
                            for (AiPictures p : pictures) {
                                // contains compares by equals, so a match depends on the product
                                // objects comparing equal, not merely having the same name. Groups
                                // without a product are skipped.
                                if (p.getSdkProduct() != null && sdkProducts.contains(p.getSdkProduct())) {
                                    result.add(p);
                                    Logger2.debug("jcs---->contain = " + p.getSdkProduct().getName());
                                }
                            }
                        }
                        showPictures(result);
                    } else {
                        showPictures(null);
                    }
                }
            }
        });

        // Only in retail mode, a long press asks for confirmation and then offers the re-sync
        // source choice. The choice comes back as a SettingEvent of type 104.
        ai_study_cloud_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (AiImageManager.isRetailMode()) {
                    BaseDialogFragment dialogFragment = WarningDialogFragment.withMessage("确定清空学习列表重新同步？");
                    dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onResult(@Nullable Intent data) {
                            // Clearing the list while a verification is running is refused.
                            if (AiRegisterManager.verifying) {
                                showToast("正在同步中不支持该操作");
                                return;
                            }

                            // Type 104 is the value onSettingEvent switches on to perform the
                            // reset.
                            PopValueSelector popValueSelector = PopValueSelector.Factory2.newInstance(104, new String[]{"使用云端数据(速度快)", "本地重新提取(速度慢)"}, -1);
                            popValueSelector.setTitleRes(R.string.recognition_mode);
                            popValueSelector.showInFragment(AiLearnedListFragment.this);
                        }
                    });
                    dialogFragment.showInFragment(AiLearnedListFragment.this);
                }

                // Returning false leaves the long press unconsumed, so the view's normal click,
                // which counts toward the migration taps, can still run on release.
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // From this point LoadTask and the upload chain stop before touching the UI.
        destroyed = true;
    }

    /**
     * For type 104, this stores the retail feature setting, then wipes the cloud-image table, the
     * retail recognition data and the in-memory list. It redraws the empty state and starts
     * verifyAndSync to rebuild the list.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        Logger2.debug("General onSettingEvent");
        switch (event.getType()) {
            case 104:
                settings.AppSettings.setRetailFeatureLocal(event.getValueInt() == 1);
                AiImageCloudDao.getInstance().clearAll();
                AiRecognitionManager.INSTANCE.getRetailRecognition().deleteAll();
                pictures.clear();
                updateSpeciesCount();
                showPictures(pictures);
                verifyAndSync();
                break;
        }
    }

    @Subscribe
    public void onAiEvent(AiEvent event) {
        // AiEvent type 4 triggers a quiet reload, with no overlay and no verification, while the
        // fragment is active.
        if (event.getType() == 4 && isActive()) {
            loadProducts(false, false);
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread can hide the progress bar shown by
     * verifyAndSync.
     */
    private void hideLoading2() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.GONE);
            }
        });
    }

    public static AiLearnedListFragment newInstance() {
        return new AiLearnedListFragment();
    }
}
