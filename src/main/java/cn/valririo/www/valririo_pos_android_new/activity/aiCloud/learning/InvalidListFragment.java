/*
 * Shows the picture list returned by getPictures(true) in a three-column editable grid. The user
 * can delete those pictures in bulk after a confirmation dialog. Loading and deleting run on a
 * background executor and return to the UI thread through runOnUiThread. The changed flag records
 * edits made through the grid or a successful bulk delete, and leaving through back_ll passes it
 * on through dispatchActivityResult.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.NpaGridLayoutManager;
import cn.valririo.www.vo.ai.AiPictures;

import java.util.List;

import app.beldavo.AiRegisterManager;
import app.beldavo.StudySyncManager;
import app.net.ExecutorPools;
import log.Logger2;
import listener.OnChangeListener;

public class InvalidListFragment extends BaseFragment {

    @BindView(R.id.back_ll)
    LinearLayout backLl;
    @BindView(R.id.product_rv)
    RecyclerView productRv;
    @BindView(R.id.clear_all)
    Button clear_all;

    /**
     * Replaced on each showList and released when the view is destroyed.
     */
    private AiLearnedListAdapter adapter;
    /**
     * Written on the background thread and read on the UI thread. It is null until the first load,
     * and the bulk clear refuses to start while it is empty.
     */
    private List<AiPictures> invalidPictures;
    /**
     * Once set, it stays true for the life of this fragment, so a later reload does not hide an
     * earlier change.
     */
    private boolean changed;

    public InvalidListFragment() {
        animType = 4;
        changed = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ai_invalid_list, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        setupRecyclerView();
        // Added here rather than in setupRecyclerView or showList, so reloading after a delete
        // does not stack another decoration.
        productRv.addItemDecoration(new RecyclerViewDecoration(R.dimen.learned_list_item_margin));
        showLoading();
        loadInvalidList();

        return rootView;
    }

    private void setupRecyclerView() {
        NpaGridLayoutManager layoutManager = new NpaGridLayoutManager(getActivity(), 3);
        productRv.setLayoutManager(layoutManager);
        productRv.setHasFixedSize(false);
    }

    private void loadInvalidList() {
        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs in the background. The UI callback below is skipped when the fragment
                // has no activity.
                invalidPictures = AiRegisterManager.getPictures(true);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Both branches call showList; an empty result also clears the grid and
                        // shows a toast.
                        if (ListUtil.isNotEmpty(invalidPictures)) {
                            Logger2.info("dev---->模型品类总数：" + invalidPictures.size());
                            showList(invalidPictures);
                        } else {
                            showList(invalidPictures);
                            showToastRes(R.string.no_invalid_list);
                        }
                    }
                });
            }
        });
    }

    private void showList(List<AiPictures> pictures) {
        // A null or empty list detaches the adapter, so the grid empties after every picture has
        // been deleted.
        if (ListUtil.isNotEmpty(pictures)) {
            Logger2.info("dev---->模型品类总数：" + pictures.size());
            adapter = new AiLearnedListAdapter((BaseActivity) getActivity(), pictures, new OnChangeListener() {
                @Override
                public void onChanged() {
                    // Any edit reported by the grid marks the screen as changed.
                    changed = true;
                }
            });
            adapter.setEditable(true);
            productRv.setAdapter(adapter);
        } else {
            productRv.setAdapter(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // While the loading indicator is shown, every key is consumed.
        if (loadingShown) {
            return true;
        }
        // The back key is reported as handled instead of going to the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    public static InvalidListFragment newInstance() {
        return new InvalidListFragment();
    }

    @OnClick({R.id.back_ll, R.id.clear_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_ll:
                // The result code is dispatched after onBackPressed has been called.
                getActivity().onBackPressed();
                // -1 reports a change to the caller, 0 reports none
                int rtnCode = changed ? -1 : 0;
                dispatchActivityResult(rtnCode, null);
                break;
            case R.id.clear_all:
                // When nothing is loaded or nothing is left, the dialog is not shown.
                if (ListUtil.isEmpty(invalidPictures)) {
                    showToastRes(R.string.no_invalid_list);
                    return;
                }
                BaseDialogFragment dialog = WarningDialogFragment.withMessage(getString(R.string.confirm_clear_study_list));
                // Only onResult starts the deletion; the cancel and confirm callbacks do nothing.
                dialog.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onResult(@Nullable Intent data) {
                        showLoadingMessage("正在批量删除，请稍候...");
                        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The count of deleted images decides the path. Example: 3 deleted
                                // sets changed and reloads, and that reload hides the loading
                                // message in its UI step; 0 deleted hides the message directly and
                                // leaves the list unchanged.
                                if (StudySyncManager.deleteInvalidStudyImages() > 0) {
                                    changed = true;
                                    loadInvalidList();
                                } else {
                                    // Skipped when the fragment is detached, since no screen is
                                    // left to update.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                });
                dialog.showInFragment(this);
                break;
        }
    }
}
