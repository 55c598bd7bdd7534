/*
 * Shows the stock-warning products held in the shared static list RamStatic.sdkProducts and lets
 * the user act on a selection of them. onCreateView binds the views, builds the RecyclerView with
 * an adapter over that same shared list, and hides the empty-state layout when the list has
 * entries. The adapter keeps the selection list, and every selection change sets both buttons to
 * match whether anything is selected. The left button removes the selection from the shared list
 * and lowers the stored stock message count. The right button, when flow-in authorization is on,
 * copies the selection into RamStatic.products and finishes the activity with result 1001.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkProduct;

import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;

import message.MessageManager;

import log.Logger2;

/**
 * 消息中心-商品提醒
 */
public class MessageStockWarnCtgFragment extends BaseFragment {

    @BindView(R.id.msg_null_rl)
    RelativeLayout msgNullRl;
    @BindView(R.id.messages_recycle_view)
    RecyclerView messagesRecycleView;
    @BindView(R.id.msg_null_tv)
    TextView msgNullTv;
    @BindView(R.id.title_ll)
    LinearLayout titleLl;
    @BindView(R.id.select_all_iv)
    ImageView selectAllIv;
    @BindView(R.id.left_btn)
    Button leftBtn;
    @BindView(R.id.right_btn)
    Button rightBtn;

    @BindView(R.id.divider)
    View divider;

    /**
     * Holds the selection list returned by getSelectedProducts; every handler below changes that
     * list directly and then notifies the adapter.
     */
    private MessageStockWarnCtgAdapter adapter;

    public MessageStockWarnCtgFragment() {
        animType = -1;
    }

    /**
     * Only ever hides the empty-state layout; with an empty list it leaves visibility unchanged,
     * so the layout's own starting visibility decides what an empty list shows.
     */
    private void updateNullView() {
        if (ListUtil.isNotEmpty(RamStatic.sdkProducts)) {
            if (msgNullRl.getVisibility() == View.VISIBLE) {
                msgNullRl.setVisibility(View.GONE);
            }
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        messagesRecycleView.setLayoutManager(layoutManager);

        // Add divider decoration
        RecyclerViewItemDecoration decoration = new RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray08), 2, getDimenPx(R.dimen.dp_20));
        messagesRecycleView.addItemDecoration(decoration);

        // The adapter is built on the same shared list the click handler indexes, so a row
        // position maps straight to an entry of RamStatic.sdkProducts.
        adapter = new MessageStockWarnCtgAdapter(RamStatic.sdkProducts, messagesRecycleView);
        messagesRecycleView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SdkProduct sdkProduct = RamStatic.sdkProducts.get(position);
                List<SdkProduct> selectedProducts = adapter.getSelectedProducts();
                // Toggles membership: a first tap selects the product and a second tap deselects
                // it, matched through SdkProduct equality.
                if (!selectedProducts.contains(sdkProduct)) {
                    selectedProducts.add(sdkProduct);
                } else {
                    selectedProducts.remove(sdkProduct);
                }
                // Only the tapped row is redrawn, since only its selection changed.
                adapter.notifyItemChanged(position);
                // For example, selecting one row enables both buttons, and deselecting it again
                // with nothing else selected disables them. The select-all icon is not touched
                // here.
                if (adapter.getSelectedProducts().size() > 0) {
                    setButtonsEnabled(true);
                } else {
                    setButtonsEnabled(false);
                }
            }
        });
    }

    private void setButtonsEnabled(boolean flag) {
        leftBtn.setEnabled(flag);
        rightBtn.setEnabled(flag);
    }

    @OnClick({R.id.select_all_iv, R.id.left_btn, R.id.right_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_iv:
                // With an empty shared list, the tap does nothing.
                if (ListUtil.isNotEmpty(RamStatic.sdkProducts)) {
                    // The icon's activated state stands for "all selected": tapping it either
                    // clears the selection or replaces it with every shared product.
                    if (selectAllIv.isActivated()) {
                        selectAllIv.setActivated(false);
                        adapter.getSelectedProducts().clear();
                        setButtonsEnabled(false);
                    } else {
                        selectAllIv.setActivated(true);
                        adapter.getSelectedProducts().clear();
                        adapter.getSelectedProducts().addAll(RamStatic.sdkProducts);
                        setButtonsEnabled(true);
                    }
                    // Full refresh, because every row's selection may have changed.
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.left_btn: {
                List<SdkProduct> outSdkProducts = adapter.getSelectedProducts();
                Logger2.debug("chl", ">>>>>>>>> outProducts size== " + outSdkProducts.size());
                if (ListUtil.isNotEmpty(outSdkProducts)) {
                    // Removal has to run before the selection is cleared, because removeAll needs
                    // the selected entries.
                    RamStatic.sdkProducts.removeAll(outSdkProducts);

                    int outRemainRealCount = RamStatic.messageData.getMsgStockCount();
                    // The count drops by the number removed; for example, a stored count of 7 with
                    // 3 selected gives 4. No lower bound is applied.
                    outRemainRealCount -= outSdkProducts.size();
                    MessageManager.updateStockCount(outRemainRealCount);
                    // Clearing comes only after the count update, because outSdkProducts is the
                    // adapter's own list and clearing it first would make its size zero.
                    outSdkProducts.clear();
                    selectAllIv.setActivated(false);
                    setButtonsEnabled(false);
                    // The adapter gets the shrunk list, then the host, which is cast to
                    // MessageCenterActivity, is given the new size for its counter.
                    adapter.setDataList(RamStatic.sdkProducts);
                    ((MessageCenterActivity) getActivity()).updateStockWarnCount(RamStatic.sdkProducts.size());
                }
            }
            break;
            case R.id.right_btn:
                // Without flow-in authorization, a toast is shown and the selection stays as it
                // is.
                if (AppSettings.flowInAuthEnabled) {
                    List<SdkProduct> sdkProducts = adapter.getSelectedProducts();
                    Logger2.debug("chl", ">>>>>>>>> inSdkProducts size== " + sdkProducts.size());
                    if (ListUtil.isNotEmpty(sdkProducts)) {
                        List<Product> products = new ArrayList<>(sdkProducts.size());
                        for (SdkProduct sp : sdkProducts) {
                            // Each selected product becomes a Product with quantity one.
                            products.add(new Product(sp, BigDecimal.ONE));
                        }
                        // Replaces the contents of the shared product list rather than appending
                        // to it.
                        RamStatic.products.clear();
                        RamStatic.products.addAll(products);
                        sdkProducts.clear();

                        setButtonsEnabled(false);
                        // Result code 1001 is set before finish so that the calling screen
                        // receives it.
                        getActivity().setResult(1001);
                        getActivity().finish();
                    }
                } else {
                    showToastRes(R.string.no_flow_in_auth_warning);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_stock_warn_ctg, container, false);
        // Binding must come before initRecyclerView and updateNullView, because both use the bound
        // views.
        ButterKnife.bind(this, rootView);

        initRecyclerView();
        updateNullView();

        return rootView;
    }

    public static MessageStockWarnCtgFragment newInstance() {
        return new MessageStockWarnCtgFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
