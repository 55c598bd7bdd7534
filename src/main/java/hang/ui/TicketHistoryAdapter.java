/*
 * Expandable list of past tickets: each group row is a ticket header and each child row is one of
 * its items. Items are found in the map by the ticket's uid and turned into products by
 * SellingManager before binding. Both holders rebind only when their position or product differs
 * from the last one bound. Child rows show name, quantity, price, subtotal, and optional remark
 * and guider lines, and extra bottom padding is added when the remark line is visible.
 */
package hang.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

import app.jalsazo.OrderApi;
import app.selling.SellingManager;
import app.ui.ResourceUtil;
import log.Logger2;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class TicketHistoryAdapter extends BaseExpandableListAdapter {
    private List<Ticket> tickets;
    /**
     * Keyed by ticket uid; every ticket in the list needs an entry, or getChildrenCount and
     * getChildView fail on a null list.
     */
    private HashMap<Long, List<SdkTicketItem>> ticketItems;
    /**
     * Bottom padding for child rows that show a remark, converted from 6 dp to pixels once at
     * class load.
     */
    public static final int childPaddingBottom = ResourceUtil.dipToPixels(6);

    public TicketHistoryAdapter(List<Ticket> tickets, HashMap<Long, List<SdkTicketItem>> ticketItems) {
        this.tickets = tickets;
        this.ticketItems = ticketItems;

        Logger2.debug("ticketItemMap.size = " + ticketItems.size());
        // Logging only: one debug line per ticket's item count.
        for (List<SdkTicketItem> item : ticketItems.values()) {
            Logger2.debug("items = " + item.size());
        }
    }


    @Override
    public int getGroupCount() {
        Logger2.debug("getGroupCount = " + tickets.size());
        return tickets.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        SdkTicket sdkTicket = tickets.get(groupPosition).getSdkTicket();
        // The child count is the size of the item list stored under this ticket's uid.
        int res = ticketItems.get(sdkTicket.getUid()).size();
        Logger2.debug("getChildrenCount.size = " + res);
        return res;
    }

    /**
     * Group and child objects are not exposed; the views read tickets and items by position
     * directly.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay tied to the same ticket or item when the
        // data changes.
        return false;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_history_order_title, null);
        }

        GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new GroupViewHolder(convertView);
        }
        // The holder starts at position -1, so a new row always binds; a reused row rebinds only
        // when its group position differs.
        if (viewHolder.groupPosition != groupPosition) {
            viewHolder.bind(groupPosition);
            convertView.setTag(viewHolder);
        }

        // Disabling the header row stops it from reacting to input.
        convertView.setEnabled(false);

        return convertView;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_history_product, null);
        }

        SdkTicket sdkTicket = tickets.get(groupPosition).getSdkTicket();
        SdkTicketItem ticketItem = ticketItems.get(sdkTicket.getUid()).get(childPosition);
        // A new Product is built from the item on every call, so the equals check below decides
        // whether rebinding is skipped.
        Product product = SellingManager.ticketItemToProduct(ticketItem);

        ChildViewHolder2 viewHolder = (ChildViewHolder2) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ChildViewHolder2(convertView);
        }
        if (viewHolder.product == null || !viewHolder.product.equals(product)) {
            viewHolder.bind(product, groupPosition);
            convertView.setTag(viewHolder);
        }

        // Padding follows the remark line's visibility after binding, so a reused row does not
        // keep padding from an earlier item.
        if (viewHolder.remarkTv.getVisibility() == View.VISIBLE) {
            convertView.setPadding(0, 0, 0, childPaddingBottom);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ChildViewHolder2 {
        ImageView discountIcon;
        TextView nameTv;
        TextView qtyTv;
        TextView priceTv;
        TextView subtotalTv;
        TextView remarkTv;
        TextView guiderTv;

        Product product;

        ChildViewHolder2(View convertView) {
            discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
            nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            qtyTv = (TextView) convertView.findViewById(R.id.qty_tv);
            priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            subtotalTv = (TextView) convertView.findViewById(R.id.subtotal_tv);
            remarkTv = (TextView) convertView.findViewById(R.id.remark_tv);
            guiderTv = (TextView) convertView.findViewById(R.id.guider_tv);
        }

        void bind(Product product, int groupPosition) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // The discount icon is hidden when there are no discount types or the only type is
            // NONE.
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                discountIcon.setVisibility(View.GONE);
            } else {
                discountIcon.setVisibility(View.VISIBLE);
            }

            SdkProduct sdkProduct = product.getSdkProduct();
            Ticket ticket = tickets.get(groupPosition);

            String name;
            // For enabled order sources the plain product name is shown; otherwise the simple name
            // from SellingManager, when non-empty, is added in parentheses, as in "Tea(Large)".
            if (OrderApi.isSourceEnabled(ticket.getOrderSource())) {
                name = sdkProduct.getName();
            } else {
                name = sdkProduct.getName();
                String time = SellingManager.getProductSimpleName(sdkProduct);
                if (!TextUtils.isEmpty(time)) {
                    name += '(' + time + ')';
                }
            }
            nameTv.setText(name);

            // A time-style quantity string takes priority; when it is null, the numeric quantity
            // is formatted instead.
            String qtyString = product.covertQty2Time();
            if (qtyString == null) {
                qtyString = AmountUtils.formatDefault(product.getQty());
            }
            qtyTv.setText(qtyString);
            priceTv.setText(AmountUtils.formatDefault(sdkProduct.getSellPrice()));

            BigDecimal attributePriceSum = BigDecimal.ZERO;
            String remark = product.getRemarks();
            List<SdkProductAttribute> tags = product.getTags();
            // The remark line is hidden only when there is no remark text and no tags.
            if (StringUtil2.isEmpty(remark) &&
                    !ListUtil.isNotEmpty(tags)) {
                remarkTv.setText("");
                remarkTv.setVisibility(View.GONE);
            } else {
                StringBuffer sb = new StringBuffer(20);

                if (ListUtil.isNotEmpty(tags)) {
                    int size = product.getTags().size();

                    for (int k = 0; k < size; k++) {
                        SdkProductAttribute tag = tags.get(k);
                        if (!TextUtils.isEmpty(tag.getAttributeName())) {
                            // Each named tag shows its original price and any signed difference:
                            // original 2 and value 3 give "(2+1)", original 3 and value 2 give
                            // "(3-1)", and equal values give just "(3)". A missing original counts
                            // as zero.
                            BigDecimal attrPrice = new BigDecimal(tag.getAttributeValue());
                            BigDecimal orgAttrPrice = BigDecimal.ZERO;
                            if (!TextUtils.isEmpty(tag.getOriginalAttributeValue())) {
                                orgAttrPrice = AmountUtils.parseDecimalOrZero(tag.getOriginalAttributeValue());
                            }

                            BigDecimal diffPrice = attrPrice.subtract(orgAttrPrice);
                            StringBuilder builder = new StringBuilder(32);
                            builder.append("(");
                            builder.append(AmountUtils.formatDefault(orgAttrPrice));
                            if (diffPrice.compareTo(BigDecimal.ZERO) < 0) {
                                builder.append(AmountUtils.formatDefault(diffPrice));
                            } else if (diffPrice.compareTo(BigDecimal.ZERO) > 0) {
                                builder.append('+');
                                builder.append(AmountUtils.formatDefault(diffPrice));
                            }
                            builder.append(")");
                            String tagName = tag.getAttributeName() + builder;
                            // Tags are joined with commas; the free-text remark, when present,
                            // comes first and is followed by ", " only if tags follow.
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(tagName);
                        }
                    }
                }

                String remarkString = StringUtil2.isEmpty(remark) ? "" : product.getRemarks() + (sb.length() > 0 ? ", " : "");
                remarkString += sb;
                String showRemark = ResourceUtil.getStringRes(R.string.remark) + ": " + remarkString;
                remarkTv.setText(showRemark);
                remarkTv.setVisibility(View.VISIBLE);
            }

            // The subtotal is the product amount plus the attribute total times the quantity; the
            // attribute total here is the zero set above.
            BigDecimal allAttrPrice = attributePriceSum.multiply(product.getQty());
            BigDecimal subtotal = product.getAmount().add(allAttrPrice);

            subtotalTv.setText(AmountUtils.formatDefault(subtotal));

            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                StringBuilder guiderBuilder = new StringBuilder(32);
                for (SdkGuider sdkGuider : sdkGuiders) {
                    // Guiders with uid 0 are left out; each kept guider adds "name(job number), ".
                    if (sdkGuider.getUid() != 0) {
                        guiderBuilder.append(sdkGuider.getName());
                        guiderBuilder.append("(");
                        guiderBuilder.append(sdkGuider.getJobNumber());
                        guiderBuilder.append(")");
                        guiderBuilder.append(", ");
                    }
                }
                if (guiderBuilder.length() > 0) {
                    // Removes the trailing ", "; if every guider had uid 0, nothing is left and
                    // the line is hidden.
                    guiderBuilder.delete(guiderBuilder.length() - 2, guiderBuilder.length());

                    String showGuider = ResourceUtil.getStringRes(R.string.guider) + ":" + guiderBuilder;
                    guiderTv.setText(showGuider);
                    guiderTv.setVisibility(View.VISIBLE);
                } else {
                    guiderTv.setVisibility(View.GONE);
                }
            } else {
                guiderTv.setVisibility(View.GONE);
            }
            this.product = product;
        }
    }

    @SuppressWarnings("ConstantConditions")
    class GroupViewHolder {
        TextView dateTv;
        TextView infoTv;
        int groupPosition = -1;

        GroupViewHolder(View convertView) {
            dateTv = (TextView) convertView.findViewById(R.id.datetime_tv);
            infoTv = (TextView) convertView.findViewById(R.id.info_tv);
        }

        /**
         * The header starts with a different title for the first group than for the rest, followed
         * by part of the ticket's datetime and then cashier and guider details.
         */
        void bind(int groupPosition) {
            Ticket ticket = tickets.get(groupPosition);
            SdkTicket sdkTicket = ticket.getSdkTicket();
            String datetime = sdkTicket.getDatetime();

            String title = ResourceUtil.getStringRes(R.string.history_list_back);
            title = groupPosition == 0 ? ResourceUtil.getStringRes(R.string.history_list_add) : title;
            // The datetime must be at least 16 characters long; for a "yyyy-MM-dd HH:mm:ss" value
            // this keeps "MM-dd HH:mm".
            title += datetime.substring(5, 16);
            SdkCashier sdkCashier = sdkTicket.getSdkCashier();
            String cashierString = null;
            if (sdkCashier != null) {
                cashierString = sdkCashier.getName() +
                        "(" + sdkCashier.getJobNumber() + ")";
            }

            String guiderTxt = "";
            SdkGuider guider = ticket.getSdkGuider();
            if (guider != null && guider.getUid() != 0) {
                guiderTxt = ResourceUtil.getStringRes(R.string.guider) + ":" + guider.getName() + "(" + guider.getJobNumber() + ")";
            }

            dateTv.setText(title);
            // When a cashier is present, the guider text comes first, followed by the cashier
            // label and "name(job number)"; otherwise only the guider text is shown, which may be
            // empty.
            if (cashierString != null) {
                infoTv.setText(guiderTxt + "\b\b\b" + ResourceUtil.getStringRes(R.string.cashier_str) + cashierString);
            } else {
                infoTv.setText(guiderTxt);
            }
            this.groupPosition = groupPosition;
        }
    }
}
