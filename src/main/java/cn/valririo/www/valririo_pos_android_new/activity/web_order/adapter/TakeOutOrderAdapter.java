/*
 * Feeds a RecyclerView with a two-level list of takeout orders. Each OrderGroup is a collapsible
 * parent row, and its OrderItemEntry children appear as a title row, product rows or a checkout
 * row when the order is expanded. The expandable base adapter flattens groups and children into
 * positions. This class picks layouts from the type codes stored on the data (0 for orders, 1 to 3
 * for children) and binds each holder through its own bind method. It can also append one loading
 * row after the last flattened row, which getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder all account for.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderGroup;
import app.model.OrderItemEntry;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ChildViewHolder;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ExpandableRecyclerAdapter;
import cn.valririo.www.valririo_pos_android_new.view.expandablerecyclerview.ParentViewHolder;

import java.util.List;

public class TakeOutOrderAdapter extends ExpandableRecyclerAdapter<OrderGroup, OrderItemEntry, ParentViewHolder, ChildViewHolder> {

    private LayoutInflater inflater;
    private Activity activity;
    private TakeOutOrderFragment fragment;
    /**
     * The same list is passed to the base class. getChildViewType and getParentViewType index into
     * it with the base adapter's parent and child positions, so it must stay in step with what the
     * base adapter shows.
     */
    private List<OrderGroup> items;

    public TakeOutOrderAdapter(Activity activity, TakeOutOrderFragment fragment, @NonNull List<OrderGroup> items) {
        super(items);
        this.activity = activity;
        this.fragment = fragment;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindChildViewHolder(@NonNull ChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull OrderItemEntry OrderItemEntry) {
        // Dispatch is by holder class, which onCreateChildViewHolder chose from the entry's type.
        // A holder that matches none of the three classes is left unbound.
        if (childViewHolder instanceof OrderDetailTitleViewHolder) {
            // 标题
            ((OrderDetailTitleViewHolder) childViewHolder).bindTitle(OrderItemEntry);
        } else if (childViewHolder instanceof OrderDetailProductViewHolder) {
            // 菜品
            ((OrderDetailProductViewHolder) childViewHolder).bindItem(OrderItemEntry);
        } else if (childViewHolder instanceof OrderDetailCheckoutViewHolder) {
            // 结账信息
            ((OrderDetailCheckoutViewHolder) childViewHolder).bindOrder(OrderItemEntry);
        }
    }

    @Override
    public void onBindParentViewHolder(@NonNull ParentViewHolder parentViewHolder, int parentPosition, @NonNull OrderGroup parent) {
        if (parentViewHolder instanceof OrderViewHolder) {
            ((OrderViewHolder) parentViewHolder).bindData(parent);
        }
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ChildViewHolder childViewHolder = null;
        // viewType comes from getChildViewType: 1 is the detail title, 2 a product line, 3 the
        // checkout block. The product and checkout holders also receive the fragment, and the
        // checkout holder the activity as well.
        switch (viewType) {
            case 1:
                View productItemView = inflater.inflate(R.layout.takeout_order_detail_title_item, viewGroup, false);
                childViewHolder = new OrderDetailTitleViewHolder(productItemView); //订单明细标题
                break;
            case 2:
                View orderDetailItemView = inflater.inflate(R.layout.takeout_order_detail_product_item, viewGroup, false);
                childViewHolder = new OrderDetailProductViewHolder(fragment, orderDetailItemView); //订单明细
                break;
            case 3:
                View checkOutItemView = inflater.inflate(R.layout.takeout_order_detail_checkout_item, viewGroup, false);
                childViewHolder = new OrderDetailCheckoutViewHolder(activity, fragment, checkOutItemView); //结账
                break;
        }
        return childViewHolder;
    }

    @NonNull
    @Override
    public ParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ParentViewHolder parentViewHolder = null;
        switch (viewType) {
            case 0:
                View orderItemView = inflater.inflate(R.layout.takeout_order_item_layout, viewGroup, false);
                // The order holder is also given this adapter, which lets it call adapter methods
                // such as refreshItem.
                parentViewHolder = new OrderViewHolder(orderItemView, activity, fragment, this);
                break;
        }
        return parentViewHolder;
    }

    public List<OrderGroup> getDataList() {
        return items;
    }

    /** View type of the "loading more" row kept after the last order while more pages may follow. */
    private static final int FOOTER_VIEW_TYPE = -2;
    /**
     * When true, one extra row sits at position super.getItemCount(), right after the last order
     * or child row.
     */
    private boolean footerVisible = false;
    // Only set in the tree, never read: stored.
    private boolean loadingMore = false;

    public void showFooter() {
        if (!footerVisible) {
            footerVisible = true;
            // The footer goes in at the old end. With 5 flattened rows it is inserted at position
            // 5, and getItemCount becomes 6. The guard stops a second call from announcing an
            // insert that did not happen.
            notifyItemInserted(super.getItemCount());
        }
    }

    public void hideFooter() {
        if (footerVisible) {
            footerVisible = false;
            // The flag is cleared first, and then the removal is reported at the position the
            // footer held, which equals super.getItemCount().
            notifyItemRemoved(super.getItemCount());
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public int getItemCount() {
        return footerVisible ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so the base adapter is never asked about a position past
        // its own rows. With 6 rows in total, position 5 yields FOOTER_VIEW_TYPE.
        return footerVisible && position == super.getItemCount() ? FOOTER_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            // The footer uses an empty anonymous ViewHolder because the loading layout is shown as
            // inflated, with nothing bound.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.load_more_layout, viewGroup, false)) {
            };
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer needs no binding, and its position would be past the end of the base
        // adapter's rows.
        if (footerVisible && position == super.getItemCount()) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    /** The order at parentPosition (or its items) changed. */
    public void refreshItem(int parentPosition) {
        notifyParentChanged(parentPosition);
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // Only type 0 counts as a parent row. Every group's getType result must therefore be 0 for
        // the group to be treated as an order row.
        return viewType == 0;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        try {
            // Any failure to find the group or child at these positions is caught, and -1 is
            // returned.
            return items.get(parentPosition).getChildren().get(childPosition).getType();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getParentViewType(int parentPosition) {
        try {
            // If the lookup fails, the result falls back to 0, the parent type.
            return items.get(parentPosition).getType();
        } catch (Exception e) {
            return 0;
        }
    }

}
