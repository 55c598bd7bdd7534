/*
 * Adapts a list of HangReceipt into expandable rows, reading the list it was given on each call
 * rather than a copy of it. Two independent markers drive row state: setSelectedPositions replaces
 * the set of activated rows, and showDelProduct moves the single selected row. Both redraw the
 * list through notifyDataSetChanged.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.config.DeviceUtil;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;

/**
 * The receipts of one hang as an expandable list: a group row per receipt (mark number, time,
 * amount) and a child row per product, laid out like the held-receipt product rows. Rows at the
 * selected positions are shown activated; showDelProduct marks one product row (-1, -1: none).
 */
class VallaDorAdapter extends BaseExpandableListAdapter {
    private final List<HangReceipt> receipts;
    /**
     * Kept as a separate list filled by addAll, so the caller's list can change later without
     * changing what is marked.
     */
    private final List<HangGetFragment.ProductPosition> selectedPositions = new ArrayList<>();
    private int delGroupPosition = -1;
    private int delChildPosition = -1;

    VallaDorAdapter(List<HangReceipt> receipts) {
        this.receipts = receipts;
    }

    void setSelectedPositions(List<HangGetFragment.ProductPosition> positions) {
        selectedPositions.clear();
        selectedPositions.addAll(positions);
        notifyDataSetChanged();
    }

    void showDelProduct(int groupPosition, int childPosition) {
        delGroupPosition = groupPosition;
        delChildPosition = childPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return receipts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Product> products = receipts.get(groupPosition).getProducts();
        // A receipt with no product list counts as having no children.
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return receipts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return receipts.get(groupPosition).getProducts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id does not follow its row when
        // the receipts change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is handed in, so every field below
        // is set again on each call.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_order, null);
        }
        HangReceipt receipt = receipts.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.number_tv)).setText(receipt.getMarkNO());
        ((TextView) convertView.findViewById(R.id.datetime_tv)).setText(receipt.getDatetime());
        ((TextView) convertView.findViewById(R.id.amount_tv)).setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(receipt.getAmount()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_order_product, null);
        }
        Product product = (Product) getChild(groupPosition, childPosition);
        // A non-empty attribute6 is appended after a dash, so Tea with Large shows as Tea-Large.
        StringBuilder name = new StringBuilder(product.getSdkProduct().getName());
        if (!TextUtils.isEmpty(product.getSdkProduct().getAttribute6())) {
            name.append("-").append(product.getSdkProduct().getAttribute6());
        }
        ((TextView) convertView.findViewById(R.id.num_tv)).setText(AmountUtils.formatPadded(childPosition + 1));
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(name.toString());
        ((TextView) convertView.findViewById(R.id.price_tv)).setText(AmountUtils.formatAmount(product.getSdkProduct().getSellPrice()));
        ((TextView) convertView.findViewById(R.id.qty_tv)).setText(AmountUtils.formatAmount(product.getQty()));
        ((TextView) convertView.findViewById(R.id.subtotal_tv)).setText(AmountUtils.formatAmount(product.getAmount()));
        // Served products (flag 1) cannot be edited; the state column says so.
        TextView stateTv = convertView.findViewById(R.id.state_tv);
        // A null flag counts as not served; setting GONE in the other branch stops a recycled row
        // from keeping an old served label.
        if (product.getFlag() != null && product.getFlag() == 1) {
            stateTv.setText(R.string.hang_item_served);
            stateTv.setVisibility(View.VISIBLE);
        } else {
            stateTv.setVisibility(View.GONE);
        }
        // Membership is checked with a new ProductPosition, so it depends on ProductPosition's
        // equality matching the stored positions.
        convertView.setActivated(selectedPositions.contains(new HangGetFragment.ProductPosition(groupPosition, childPosition)));
        // Only the one position given to showDelProduct is selected; -1, -1 matches no row.
        convertView.setSelected(groupPosition == delGroupPosition && childPosition == delChildPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every product row can be picked.
        return true;
    }
}
