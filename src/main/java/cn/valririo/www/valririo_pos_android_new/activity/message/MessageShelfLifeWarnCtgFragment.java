/*
 * Shows products whose shelf life runs out within the remind window kept by MessageManager.
 * onCreateView binds the views, sets up the list and adapter, then calls loadData. loadData reads
 * the day range and queries ProductDao on a new thread, then posts the result back through the
 * main handler. Only that posted step hides the loading indicator, fills the adapter and hides the
 * placeholder. An empty result leaves the views as the layout defines them.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;

import log.Logger2;

import message.MessageManager;

import java.util.List;

import app.db.ProductDao;

/**
 * 分类保质期提醒
 */

public class MessageShelfLifeWarnCtgFragment extends BaseFragment {

    @BindView(R.id.messages_recycle_view)
    RecyclerView messagesRecycleView;
    private MessageShelfLifeWarnCtgAdapter adapter;
    @BindView(R.id.msg_null_tv)
    TextView msgNullTv;
    @BindView(R.id.msg_null_rl)
    RelativeLayout msgNullRl;
    @BindView(R.id.divider)
    View divider;
    /**
     * Assigned by the worker thread in loadData and read in the runnable posted from it. It is
     * null until the first query returns.
     */
    private List<SdkProduct> products;

    @BindView(R.id.shelf_life_tv)
    TextView shelfLifeTv;
    @BindView(R.id.shelf_life_remain_tv)
    TextView shelfLifeRemainTv;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.title_ll)
    LinearLayout titleLl;

    public MessageShelfLifeWarnCtgFragment() {
        animType = -1;
    }

    public static MessageShelfLifeWarnCtgFragment newInstance() {
        return new MessageShelfLifeWarnCtgFragment();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        messagesRecycleView.setLayoutManager(layoutManager);
        // The adapter starts with products still null and receives the query result later through
        // setDataList.
        messagesRecycleView.addItemDecoration(new RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray08), 2, getDimenPx(R.dimen.dp_20)));
        adapter = new MessageShelfLifeWarnCtgAdapter(products, messagesRecycleView);
        messagesRecycleView.setAdapter(adapter);
    }

    private void loadData() {
        // The loading indicator stays visible until the posted runnable runs, whether or not any
        // products were found.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // dayRange is the window passed to queryExpiringProducts, so the query and the
                // remind setting always agree.
                int dayRange = MessageManager.getRemindDays();
                Logger2.debug("jdoe", "dayRange ============== " + dayRange);
                products = ProductDao.getInstance().queryExpiringProducts(dayRange);
                // Adapter and view changes are posted to the main handler because Android views
                // may only be changed on the main thread.
                ManagerApp.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (ListUtil.isNotEmpty(products)) {
                            adapter.setDataList(products);
                            // The shelf-life count in MessageManager is set to 0 once the list is
                            // shown.
                            MessageManager.updateShelfLifeCount(0);

                            // The placeholder is hidden only if it is currently visible.
                            if (msgNullRl.getVisibility() == View.VISIBLE) {
                                msgNullRl.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_shelf_life_warn_ctg, container, false);
        ButterKnife.bind(this, rootView);

        initRecyclerView();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
