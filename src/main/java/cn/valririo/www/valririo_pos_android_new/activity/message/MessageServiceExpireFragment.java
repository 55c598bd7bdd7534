/*
 * Shows the expiring services in a fragment. onCreateView binds the views, builds the RecyclerView
 * and its adapter, and then loads data. loadData reads the expiring services from VipUserDao and
 * appends an SMS recharge entry when MessageManager has a service notify. If anything is present,
 * it frames the list with "Header" and "Footer" markers, which the adapter draws as spacers. An
 * empty result shows the msg_null_rl placeholder instead, and a result for request code 6031
 * rebuilds the list the same way.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ServiceExpireVo;

import message.MessageManager;

import java.util.List;

import app.db.VipUserDao;

/**
 * 服务到期
 */

public class MessageServiceExpireFragment extends BaseFragment {

    @BindView(R.id.messages_recycle_view)
    RecyclerView messagesRecycleView;
    private MessageServiceExpireAdapter adapter;
    @BindView(R.id.msg_null_tv)
    TextView msgNullTv;
    @BindView(R.id.msg_null_rl)
    RelativeLayout msgNullRl;
    @BindView(R.id.divider)
    View divider;
    /**
     * Holds the most recently loaded list. It is null until the first loadData call, which
     * replaces it each time.
     */
    private List<ServiceExpireVo> expireList;

    public MessageServiceExpireFragment() {
        animType = -1;
    }

    public static MessageServiceExpireFragment newInstance() {
        MessageServiceExpireFragment fragment = new MessageServiceExpireFragment();
        return fragment;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        messagesRecycleView.setLayoutManager(layoutManager);
        messagesRecycleView.addItemDecoration(new RecyclerViewItemDecoration(ResourceUtil.getColorCompat(R.color.transparent), getDimenPx(R.dimen.dp_20), 0));
        // The adapter is built while expireList is still null on first creation. The real list
        // reaches it through setDataList in loadData, so this method must run first.
        adapter = new MessageServiceExpireAdapter(expireList, messagesRecycleView, getActivity());
        messagesRecycleView.setAdapter(adapter);
    }

    private void loadData() {
        expireList = VipUserDao.getInstance().getExpireServices();
        // The SMS entry is added before the emptiness check, so that entry alone is enough to show
        // the list with its header and footer.
        if (MessageManager.findServiceNotify() != null) {
            ServiceExpireVo vo = new ServiceExpireVo("SMSRechargeMessageNotify");
            expireList.add(vo);
        }

        if (ListUtil.isNotEmpty(expireList)) {
            // The markers are added only after all real entries are in, so index 0 holds the
            // header and the last index holds the footer.
            expireList.add(0, new ServiceExpireVo("Header"));
            expireList.add(new ServiceExpireVo("Footer"));
            adapter.setDataList(expireList);
            // The expiry count in MessageManager is refreshed only when there is something to
            // show.
            MessageManager.refreshServiceExpireCount();

            if (msgNullRl.getVisibility() == View.VISIBLE) {
                msgNullRl.setVisibility(View.GONE);
            }
        } else {
            // An empty list leaves the adapter untouched and only shows the placeholder.
            msgNullRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On this request code the data is reloaded and the existing adapter is given the loaded
        // list.
        if (requestCode == 6031) {
            loadData();
            adapter.setDataList(expireList);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before initRecyclerView uses messagesRecycleView, and the adapter
        // must exist before loadData calls setDataList on it.
        rootView = inflater.inflate(R.layout.fragment_message_service_expire, container, false);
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
