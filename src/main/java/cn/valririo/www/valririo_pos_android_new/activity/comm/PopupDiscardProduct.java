/*
 * Shows the session's discard list and lets the user set a discard reason on one row or on every
 * row, edit a remark, and submit. onCreateView fills reasonNames from RamStatic.discardReasons and
 * merges the selling products into RamStatic.session.funProducts. The products field then points
 * at that same session list, so every edit here changes the session. A reason pick opens a
 * PopValueSelector whose answer comes back as a SettingEvent on the bus. batchMode and
 * selectedPosition, set just before the selector opens, decide whether onSettingEvent applies the
 * reason to all products or to one row.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import app.config.RamStatic;

import log.Logger2;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 废弃商品页面
 */

public class PopupDiscardProduct extends BaseFragment {


    /**
     * These views are bound by ButterKnife.bind in onCreateView, so they are null before that
     * call.
     */
    @BindView(R.id.product_ls)
    ListView product_ls;
    @BindView(R.id.back_tv)
    TextView back_tv;
    @BindView(R.id.product_reason)
    TextView product_reason;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.remarks)
    TextView remarks;

    /**
     * Holds the reason picked most recently. In single-row mode it first holds the clicked row's
     * current reason while the selector is open.
     */
    private SyncDiscardReason discardReason;
    /**
     * After onCreateView this is the session's funProducts list itself, not a copy. Before then it
     * is null, and the adapter shows no rows.
     */
    private List<Product> products;
    /**
     * Display texts kept in the same order as RamStatic.discardReasons, so a selector index maps
     * straight back to its reason entry.
     */
    private List<String> reasonNames = new ArrayList<>();
    private ProductAdapter2 adapter;
    /**
     * submitDiscard calls this without a null check, so it must be set before the user can submit.
     */
    private ReasonListener listener;
    /**
     * Row index of the last row-level reason click, or -1 until one happens. onSettingEvent reads
     * it only when batchMode is false.
     */
    private int selectedPosition = -1;
    /**
     * True after the header reason tap and false after a row reason tap. It tells onSettingEvent
     * which products the next picked reason targets.
     */
    private boolean batchMode;


    public static PopupDiscardProduct newInstance() {
        return new PopupDiscardProduct();
    }

    public void setListener(ReasonListener listener) {
        this.listener = listener;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_discard_product, container, false);
        // Registering on the bus is what lets onSettingEvent receive the selector's answer.
        registerBus();
        ButterKnife.bind(this, rootView);
        // The names are cleared first so that a recreated view does not list each reason twice.
        reasonNames.clear();
        for (SyncDiscardReason discardReason : RamStatic.discardReasons) {
            reasonNames.add(discardReason.getDetail());
        }
        products = RamStatic.session.funProducts;
        adapter = new ProductAdapter2();
        product_ls.setAdapter(adapter);

        // Appends the extra products into the shared session list itself, first removing the same
        // objects added when this view was created before. They are matched by identity, since
        // Product.equals also matches a different line that could merge with them.
        Set<Product> sellingProducts = Collections.newSetFromMap(new IdentityHashMap<Product, Boolean>());
        sellingProducts.addAll(RamStatic.session.sellingData.products);
        products.removeAll(sellingProducts);
        products.addAll(RamStatic.session.sellingData.products);
        // Sums the quantity over every row. For example, rows of 1.5 and 3 give 4.5, shown beside
        // a count of 2.
        BigDecimal totalQty = BigDecimal.ZERO;
        for (Product product : products) {
            totalQty = totalQty.add(product.getQty());
        }
        total.setText(getString(R.string.discard_product_total_cnt, products.size(), AmountUtils.formatDefault(totalQty)));

        Logger2.debug("PopupRemark onCreateView");

        return rootView;
    }


    @OnClick({R.id.product_reason_ll, R.id.submit_ll, R.id.back_tv, R.id.remarks_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;
            case R.id.product_reason_ll:
                // The header picker works in batch mode and opens with index -1, so no reason is
                // preselected.
                batchMode = true;
                PopValueSelector pvs = PopValueSelector.factory.newInstance(1, reasonNames.toArray(), -1);
                pvs.setTitleRes(R.string.title_discard_reason);
                pvs.showInActivity(((BaseActivity) getActivity()));
                break;
            case R.id.remarks_ll:
                // The current remark is prefilled, and the accepted text comes back through
                // applyRemark.
                PopupRemark popupRemark = PopupRemark.newInstanceWithDesc(remark, getString(R.string.cancel), getString(R.string.ok), "");
                popupRemark.setTagMode(6);
                popupRemark.setTitleText(getString(R.string.remark));
                popupRemark.setResultListener((remark, type, dismiss) -> applyRemark(remark, type, dismiss));
                ((BaseActivity) getActivity()).addFragment(popupRemark);
                break;
            case R.id.submit_ll:
                // With a null parent the confirm dialog is hosted by this fragment, and its choice
                // goes on to submitDiscard.
                showConfirmDialog(null, result -> submitDiscard(result));
                break;
            default:
                break;

        }
    }


    /**
     * Lists products directly, so row positions are indexes into the shared session list.
     */
    class ProductAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            if (null == products) {
                return 0;
            }
            return products.size();
        }

        @Override
        public Object getItem(int i) {
            return products.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the row position.
            return i;
        }


        /**
         * Caches one row's child views so they are looked up once per inflated view. boundPosition
         * records the position last shown.
         */
        class ItemHolder {
            TextView barcodeTv;
            TextView nameTv;
            TextView numTv;
            TextView unitTv;
            TextView priceTv;
            TextView totalPriceTv;
            TextView reasonTv;
            LinearLayout reasonLl;
            int boundPosition = -1;
            TextView batchTv;
            TextView specTv;

            ItemHolder(View convertView) {
                barcodeTv = (TextView) convertView.findViewById(R.id.product_barcode);
                nameTv = (TextView) convertView.findViewById(R.id.product_name);
                numTv = (TextView) convertView.findViewById(R.id.product_num);
                unitTv = (TextView) convertView.findViewById(R.id.product_unit);
                priceTv = (TextView) convertView.findViewById(R.id.product_price);
                totalPriceTv = (TextView) convertView.findViewById(R.id.product_total_price);
                reasonTv = (TextView) convertView.findViewById(R.id.product_reason);
                reasonLl = (LinearLayout) convertView.findViewById(R.id.product_reason_ll);
                batchTv = (TextView) convertView.findViewById(R.id.product_batch);
                specTv = (TextView) convertView.findViewById(R.id.product_specifications);
            }

            /**
             * If the position is past the list end, or the product or its SdkProduct is null, it
             * returns early. The row then keeps whatever it showed before.
             */
            void bind(int position) {
                if (null != products && products.size() > position) {
                    final Product product = products.get(position);
                    if (product == null) {
                        return;
                    }
                    SdkProduct sdkProduct = product.getSdkProduct();

                    if (null == sdkProduct) {
                        return;
                    }
                    boundPosition = position;
                    // Batch text is written only when the batch list is non-null.
                    if (product.getProductBatches() != null) {
                        StringBuilder builder = new StringBuilder();
                        for (SdkProductBatch batch : product.getProductBatches()) {
                            builder.append(batch.getProductBatch().getBatchNo()).append(",");
                        }
                        // Drops the trailing comma, e.g. "B1,B2," becomes "B1,B2"; an empty batch
                        // list gives an empty string.
                        String batchStr = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
                        batchTv.setText(batchStr);
                    }
                    specTv.setText(sdkProduct.getAttribute6());
                    barcodeTv.setText(sdkProduct.getBarcode());
                    nameTv.setText(sdkProduct.getName());
                    // BigDecimal's own text form is shown, so a scale is kept, for example 2.50
                    // stays "2.50".
                    numTv.setText(product.getQty() + "");
                    unitTv.setText(product.getProductUnitName() == null ? "--" : product.getProductUnitName());
                    // Unit price is the discard amount divided by quantity, e.g. 10 / 4 gives 2.5;
                    // a zero quantity shows zero and a result with no exact decimal form is rounded.
                    priceTv.setText(AmountUtils.formatAmount(product.getQty().signum() == 0 ? BigDecimal.ZERO : product.getDiscardAmount().divide(product.getQty(), MathContext.DECIMAL64)));
                    totalPriceTv.setText(AmountUtils.formatAmount(product.getDiscardAmount()));
                    SyncDiscardReason discardReason1 = product.getSyncDiscardReason();

                    // With no reason set, the text is cleared so a recycled row shows no other
                    // product's reason.
                    if (discardReason1 != null) {
                        reasonTv.setText(discardReason1.getDetail());
                    } else {
                        reasonTv.setText("");
                    }
                    // The position is stored as a tag so that the one shared listener knows which
                    // row was tapped.
                    reasonLl.setTag(R.id.tag_position, position);
                    reasonLl.setOnClickListener(reasonClickListener);

                }
            }

        }

        /**
         * One listener is shared by every row's reason area. It opens the selector with the row's
         * current reason preselected.
         */
        View.OnClickListener reasonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag(R.id.tag_position);
                if (null == index) {
                    return;
                }
                // When no reasons are loaded, a toast is shown instead of an empty selector.
                if (reasonNames.isEmpty()) {
                    showToastRes(R.string.null_reason_for_select);
                    return;
                }

                // Skips a tag that points past a list which has shrunk since the row was bound.
                if (products.size() <= index) {
                    return;
                }
                // Set before the selector opens so that onSettingEvent applies the answer to this
                // row only.
                selectedPosition = index;
                batchMode = false;
                Product product1 = products.get(index);
                int defaultReason = -1;
                discardReason = product1.getSyncDiscardReason();
                if (null != discardReason) {

                    // The lookup uses the reason's equals. If the reason is not found it gives -1,
                    // and the selector opens with nothing preselected.
                    defaultReason = RamStatic.discardReasons.indexOf(discardReason);

                }

                PopValueSelector pvs = PopValueSelector.factory.newInstance(1, reasonNames.toArray(), defaultReason);
                pvs.setTitleRes(R.string.title_discard_reason);
                pvs.showInActivity(((BaseActivity) getActivity()));
            }
        };


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view is inflated only when there is none to recycle. Its holder lives in the
            // view's tag and is created once.
            if (null == convertView) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_discard_product, null);
            }
            ItemHolder holder = (ItemHolder) convertView.getTag();
            if (null == holder) {
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            }
            holder.bind(position);
            return convertView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Handles only type 1 events, whose integer value is an index into RamStatic.discardReasons.
     * An index at or past the list size is dropped.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        if (event.getType() == 1) {
            List<SyncDiscardReason> discardReasons = RamStatic.discardReasons;
            if (discardReasons == null || discardReasons.size() <= event.getValueInt()) {
                return;
            }

            int reasonIndex = event.getValueInt();
            discardReason = discardReasons.get(reasonIndex);
            // The header text is cleared first. In single-row mode it stays empty, and only batch
            // mode writes the picked reason into it.
            product_reason.setText("");

            //批量调用
            if (batchMode) {
                // Gives the reason to every product, then refills funProducts with the same
                // objects in the same order.
                List<Product> discardProducts = new LinkedList<>();
                for (Product discardProduct : RamStatic.session.funProducts) {
                    discardProduct.setSyncDiscardReason(discardReason);
                    discardProducts.add(discardProduct);
                }
                RamStatic.session.funProducts.clear();
                RamStatic.session.funProducts.addAll(discardProducts);
                product_reason.setText(discardReason.getDetail());
            } else {

                // Takes the row at selectedPosition from the session list, or null when the list
                // is no longer that long.
                Product product = RamStatic.session.funProducts.size() > selectedPosition ? RamStatic.session.funProducts.get(selectedPosition) : null;

                if (product != null) {
                    product.setSyncDiscardReason(discardReason);
                }
                if (product != null) {
                    // Passes the changed row to the session through updateProduct.
                    RamStatic.session.updateProduct(product);
                }
            }
            // Re-points products at the session list and redraws so the new reasons show.
            products = RamStatic.session.funProducts;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The last accepted remark, empty by default. It is prefilled into PopupRemark and sent on
     * submit.
     */
    private String remark = "";

    private void applyRemark(String remark, int type, boolean dismiss) {
        // Only a type 1 result stores the text. Any other type leaves the remark as it was.
        if (type == 1) {
            PopupDiscardProduct.this.remark = remark;
            remarks.setText(remark);
        }
    }

    /**
     * Passes the remark and the confirm dialog's result to the listener, then closes this page.
     */
    private void submitDiscard(int result) {
        listener.onReasonPicked(remark, result);
        getActivity().onBackPressed();
    }

    /**
     * Despite its name, the reason argument receives the remark text, and index receives the
     * confirm dialog's result.
     */
    public interface ReasonListener {
        void onReasonPicked(String reason, int index);
    }

    /**
     * The dialog is added to the given parent, or to this fragment when parent is null.
     */
    public void showConfirmDialog(@Nullable BaseFragment parent, PopupConfirmDiscard.OnDiscardChoiceListener listener) {
        PopupConfirmDiscard popup = PopupConfirmDiscard.newInstance();
        popup.setOnDiscardChoiceListener(listener);
        if (parent == null) {
            addContent(popup);
        } else {
            parent.addContent(popup);
        }
    }
}
