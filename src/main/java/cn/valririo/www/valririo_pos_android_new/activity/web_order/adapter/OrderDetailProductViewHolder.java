/*
 * Shows one product line of a takeout order in the expandable order-detail list. bindItem fills
 * the name, quantity, unit price, line total, remark and refund marker from the entry's Item. It
 * makes the row taller when there is a remark and sets a click listener that opens a dialog of
 * combo sub-items in the given fragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;

import java.math.BigDecimal;
import java.util.List;

import app.config.DeviceUtil;
import app.jalsazo.OrderApi;
import app.db.ProductDao;
import app.model.OrderItemEntry;
import app.selling.SellingManager;

/**
 * 外卖订单列表中子视图
 */

public class OrderDetailProductViewHolder extends ChildViewHolder {
    @BindView(R.id.product_name_tv)
    TextView productNameTv;
    @BindView(R.id.product_qty_tv)
    TextView productQtyTv;
    @BindView(R.id.product_price_tv)
    TextView productPriceTv;
    @BindView(R.id.product_total_tv)
    TextView productTotalTv;
    @BindView(R.id.product_comment_tv)
    TextView productCommentTv;
    @BindView(R.id.refund_success_tv)
    TextView refundSuccessTv;

    private BaseFragment fragment;

    /**
     * The item view itself, kept so each bind can change its height and attach the click listener.
     */
    private View rootView;

    public OrderDetailProductViewHolder(BaseFragment fragment, @NonNull View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.fragment = fragment;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Builds the label, then name*quantity pairs each followed by a comma, and drops the last
     * comma. With sub-items A (quantity 1) and B (quantity 2) the text ends in A*1,B*2, with
     * quantities formatted by AmountUtils.formatDefault. With no sub-items no dialog is shown.
     */
    private void showComboDetails(Item item,View rootView){

        List<ProductOrderItemTakeawaySubItem> subItems = item.getOrderItemTakeawaySubItems();

        if (ListUtil.isNotEmpty(subItems)){
            StringBuilder sb = new StringBuilder();
            sb.append(ResourceUtil.getStringRes(R.string.product_list_of_combo));

            for (ProductOrderItemTakeawaySubItem child : subItems){
                sb.append(child.getProductName());
                sb.append("*");
                sb.append(AmountUtils.formatDefault(child.getProductQuantity()));
                sb.append(",");
            }

            WarningDialogFragment dialogFragment = WarningDialogFragment.withMessage(sb.substring(0, sb.length() - 1));
            dialogFragment.setHideCancel(true);
            dialogFragment.showInFragment(this.fragment);
        }

    }

    public void bindItem(@Nullable OrderItemEntry entry) {
        // If the entry's Item is null, the method returns early and leaves the row's views as they
        // were last bound.
        Item item = entry.getItem();
        if (item == null) {
            return;
        }

        // The remark merges the item's attributes and its comment into one string. When it is
        // non-empty, the row uses the height60 dimension and shows the comment view; otherwise it
        // uses height40 and hides the comment.
        String remark = OrderApi.buildAttributeText(ProductUtilKt.mergeAttributes(item.getAttributes()), item.getComment());

        if (!TextUtils.isEmpty(remark)) {
            ((RecyclerView.LayoutParams) rootView.getLayoutParams()).height = rootView.getResources().getDimensionPixelSize(R.dimen.takeout_orders_item_product_height60);
            productCommentTv.setText(remark);
            productCommentTv.setVisibility(View.VISIBLE);
        } else {
            ((RecyclerView.LayoutParams) rootView.getLayoutParams()).height = rootView.getResources().getDimensionPixelSize(R.dimen.takeout_orders_item_product_height40);
            productCommentTv.setVisibility(View.GONE);
        }

        String productName = item.getProductName();

        // For orders not from a takeout source, the local product's simple name is appended in
        // parentheses, so a spec Large turns Latte into Latte(Large). If there is no local record
        // or the spec is empty, the name stays unchanged.
        if (!OrderApi.isTakeoutSource(entry.getText())) {
            SdkProduct sdkProduct = ProductDao.getInstance().queryAttributesByUid(item.getProductUid());
            if (sdkProduct != null) {
                String productSpec = SellingManager.getProductSimpleName(sdkProduct);
                if (!TextUtils.isEmpty(productSpec)) {
                    productName += "(" + productSpec + ")";
                }
            }
        }

        String productQty = AmountUtils.formatDefault(item.getProductQuantity());
        // The unit price depends on the entry text through OrderApi.getItemPrice, while the total
        // comes from the item alone.
        BigDecimal itemPriceBig = OrderApi.getItemPrice(entry.getText(), item);
        String itemTotal = AmountUtils.formatDefault(ProductUtilKt.getTotal(item));

        // The marker is reset to hidden on every bind so a recycled row does not carry it over,
        // and it is shown only for state 2.
        refundSuccessTv.setVisibility(View.GONE);
        if (item.getState() == 2) {
            refundSuccessTv.setVisibility(View.VISIBLE);
        }

        productNameTv.setText(productName);
        productQtyTv.setText(productQty);
        productPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(itemPriceBig));
        productTotalTv.setText(DeviceUtil.currencySymbol + itemTotal);

        // The listener is replaced on every bind, so a click refers to the item bound last.
        rootView.setOnClickListener(view -> showComboDetails(item,view));
    }
}
