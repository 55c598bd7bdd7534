/*
 * Shows tickets as expandable groups. Each group header carries the ticket time, guider and
 * cashier. Each child row is one ticket item, converted to a Product, showing its name, quantity,
 * price, remarks, subtotal and guiders. Children are looked up in a map from ticket uid to items,
 * so every listed ticket needs an entry there. getGroup and getChild return null and ids are plain
 * positions; headers are drawn disabled while child rows report as selectable.
 */
package app.vallador;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.selling.SellingManager;
import app.weborder.WebOrderHelper;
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
import log.Logger2;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class TicketExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Bottom padding in pixels, converted from six dp once when the class loads. It is added under
     * child rows whose remark line is visible.
     */
    public static final int childPadding = ResourceUtil.dipToPixels(6);

    private List<Ticket> tickets;
    /**
     * Keyed by SdkTicket uid; each list gives that ticket's children in order.
     */
    private HashMap<Long, List<SdkTicketItem>> ticketItems;

    public TicketExpandableAdapter(List<Ticket> tickets, HashMap<Long,
            List<SdkTicketItem>> ticketItems) {
        this.tickets = tickets;
        this.ticketItems = ticketItems;

        // Logs the map size and each list's size; the map must not be null here.
        Logger2.info("ticketItemMap.size = " + ticketItems.size());
        for (List<SdkTicketItem> items : ticketItems.values()) {
            Logger2.info("items = " + items.size());
        }
    }

    @Override
    public int getGroupCount() {
        Logger2.info("getGroupCount = " + tickets.size());
        return tickets.size();
    }

    @Override
    public int getChildrenCount(int i) {
        SdkTicket sdkTicket = tickets.get(i).getSdkTicket();
        // Throws if the ticket's uid has no entry in the map.
        int size = ticketItems.get(sdkTicket.getUid()).size();
        Logger2.info("getChildrenCount.size = " + size);
        return size;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_history_order_title, null);
        }

        TicketHeaderViewHolder viewHolder = (TicketHeaderViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new TicketHeaderViewHolder(convertView);
        }

        // A header holder is re-bound only when it last showed a different group position.
        // Position starts at -1, so a new holder always binds.
        if (viewHolder.position != i) {
            viewHolder.bind(i);
            convertView.setTag(viewHolder);
        }

        // Header views are drawn disabled, while children are reported as selectable by
        // isChildSelectable.
        convertView.setEnabled(false);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_history_product, null);
        }

        Ticket ticket = tickets.get(groupPosition);
        SdkTicket sdkTicket = ticket.getSdkTicket();
        List<SdkTicketItem> ticketItems2 = ticketItems.get(sdkTicket.getUid());
        SdkTicketItem ticketItem = ticketItems2.get(childPosition);
        // Each call builds a fresh Product from the ticket item, so the re-bind check below relies
        // on Product.equals rather than identity.
        Product product = SellingManager.ticketItemToProduct(ticketItem);

        ProductViewHolder viewHolder = (ProductViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ProductViewHolder(convertView);
        }

        if (viewHolder.product == null || !viewHolder.product.equals(product)) {
            viewHolder.bind(product, groupPosition);
            convertView.setTag(viewHolder);
        }

        // Extra bottom padding is added only while the remark line is shown, and is cleared
        // otherwise because the view may be recycled.
        if (viewHolder.remarkView.getVisibility() == View.VISIBLE) {
            convertView.setPadding(0, 0, 0, childPadding);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the header's two text views and the group position last bound.
     */
    class TicketHeaderViewHolder {
        TextView datetimeView;
        TextView infoView;

        int position = -1;

        TicketHeaderViewHolder(View view) {
            datetimeView = (TextView) view.findViewById(R.id.datetime_tv);
            infoView = (TextView) view.findViewById(R.id.info_tv);
        }

        void bind(int i) {
            Ticket ticket = tickets.get(i);
            SdkTicket sdkTicket = ticket.getSdkTicket();

            // The first group gets the add title and every later group the back title, both from
            // string resources.
            String title = ResourceUtil.getStringRes(R.string.history_list_back);
            if (i == 0) {
                title = ResourceUtil.getStringRes(R.string.history_list_add);
            }

            String datetime = sdkTicket.getDatetime();
            // Keeps the characters at indexes 5 to 15 and puts them after the title; a datetime
            // shorter than 16 characters throws.
            datetime = title + datetime.substring(5, 16);

            String cashierFormatStr = null;
            SdkCashier sdkCashier = sdkTicket.getSdkCashier();
            if (sdkCashier != null) {
                cashierFormatStr = sdkCashier.getName() + "(" + sdkCashier.getJobNumber() + ")";
            }

            String guiderFormatStr = "";
            SdkGuider sdkGuider = ticket.getSdkGuider();
            // A guider with uid 0 counts as absent, which leaves the guider part empty.
            if (sdkGuider != null && sdkGuider.getUid() != 0) {
                guiderFormatStr = ResourceUtil.getStringRes(R.string.guider) + ":" + sdkGuider.getName() + "(" + sdkGuider.getJobNumber() + ")";
            }


            datetimeView.setText(datetime);

            // Without a cashier only the guider text is shown, and that text can be empty.
            if (cashierFormatStr != null) {
                infoView.setText(guiderFormatStr + "\b\b\b" + ResourceUtil.getStringRes(R.string.cashier_str) + cashierFormatStr);
            } else {
                infoView.setText(guiderFormatStr);
            }

            this.position = i;
        }
    }

    /**
     * Holds a child row's views and the Product last bound there.
     */
    private class ProductViewHolder {
        ImageView discountIcon;
        TextView nameView;
        TextView qtyView;
        TextView priceView;
        TextView subtotalView;
        TextView remarkView;
        TextView guiderView;

        Product product;

        ProductViewHolder(View view) {
            discountIcon = (ImageView) view.findViewById(R.id.discount_icon);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            qtyView = (TextView) view.findViewById(R.id.qty_tv);
            priceView = (TextView) view.findViewById(R.id.price_tv);
            subtotalView = (TextView) view.findViewById(R.id.subtotal_tv);
            remarkView = (TextView) view.findViewById(R.id.remark_tv);
            guiderView = (TextView) view.findViewById(R.id.guider_tv);
        }

        void bind(Product product, int i) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // The discount icon is hidden when there are no discount types or the only one is
            // NONE; any other combination shows it.
            if (discountTypes.isEmpty() ||
                    discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE)) {
                discountIcon.setVisibility(View.GONE);
            } else {
                discountIcon.setVisibility(View.VISIBLE);
            }

            SdkProduct sdkProduct = product.getSdkProduct();
            Ticket ticket = tickets.get(i);
            String productName = sdkProduct.getName();
            // The simple name is appended in parentheses only when the ticket's order source is
            // not takeout; e.g. "Tea" with simple name "T" becomes "Tea(T)".
            if (!WebOrderHelper.isTakeoutSource(ticket.getOrderSource())) {
                String productSimpleName = SellingManager.getProductSimpleName(sdkProduct);
                if (!TextUtils.isEmpty(productSimpleName)) {
                    productName += "(" + productSimpleName + ")";
                }
            }

            nameView.setText(productName);

            // A null from covertQty2Time falls back to the formatted quantity.
            String timeOrWeight = product.covertQty2Time();
            if (timeOrWeight == null) {
                timeOrWeight = AmountUtils.formatDefault(product.getQty());
            }
            qtyView.setText(timeOrWeight);

            priceView.setText(AmountUtils.formatDefault(sdkProduct.getSellPrice()));

            BigDecimal customAttributeAmount = BigDecimal.ZERO;
            String remarks = product.getRemarks();
            List<SdkProductAttribute> tags = product.getTags();
            if (!StringUtil2.isEmpty(remarks) || ListUtil.isNotEmpty(tags)) {
                StringBuffer remarkBuffer = new StringBuffer(20);
                if (ListUtil.isNotEmpty(tags)) {
                    int attributeCnt = product.getTags().size();
                    for (int j = 0; j < attributeCnt; j++) {
                        SdkProductAttribute sdkProductAttribute = tags.get(j);
                        // Attributes with an empty name are skipped. Each other attribute becomes
                        // its name plus, in parentheses, the original value and the signed change.
                        // For example, original 2 and value 3 append "+" and 1 after the formatted
                        // 2. An equal value adds no change, and a lower one appends the negative
                        // amount, whose own minus sign serves as the sign.
                        if (!TextUtils.isEmpty(sdkProductAttribute.getAttributeName())) {
                            // The attribute value must parse as a decimal or the BigDecimal
                            // constructor throws. The original value goes through
                            // parseDecimalOrZero and is zero when it is empty.
                            BigDecimal attributeValue = new BigDecimal(sdkProductAttribute.getAttributeValue());
                            BigDecimal originalAttributeValue = BigDecimal.ZERO;
                            if (!TextUtils.isEmpty(sdkProductAttribute.getOriginalAttributeValue())) {
                                originalAttributeValue = AmountUtils.parseDecimalOrZero(sdkProductAttribute.getOriginalAttributeValue());
                            }

                            BigDecimal adjustment = attributeValue.subtract(originalAttributeValue);

                            StringBuilder adjustmentBuilder = new StringBuilder(32);
                            adjustmentBuilder.append("(");
                            adjustmentBuilder.append(AmountUtils.formatDefault(originalAttributeValue));
                            if (adjustment.compareTo(BigDecimal.ZERO) < 0) {
                                adjustmentBuilder.append(AmountUtils.formatDefault(adjustment));
                            } else if (adjustment.compareTo(BigDecimal.ZERO) > 0) {
                                adjustmentBuilder.append('+');
                                adjustmentBuilder.append(AmountUtils.formatDefault(adjustment));
                            }
                            adjustmentBuilder.append(")");

                            // A comma goes before every attribute after the first, so the text
                            // never starts with a comma.
                            if (remarkBuffer.length() > 0) {
                                remarkBuffer.append(",");
                            }
                            remarkBuffer.append(sdkProductAttribute.getAttributeName() + adjustmentBuilder);
                        }
                    }
                }

                // Free-text remarks come first and are joined to the attribute text by ", " only
                // when both exist. Example: remarks "no ice" and attribute text "Size(2+1)" give
                // "no ice, Size(2+1)".
                String displayText = ((!StringUtil2.isEmpty(remarks) ? product.getRemarks() + (remarkBuffer.length() > 0 ? ", " : "") : "") + remarkBuffer);
                remarkView.setText(ResourceUtil.getStringRes(R.string.remark) + ": " + displayText);
                remarkView.setVisibility(View.VISIBLE);
            } else {
                // Cleared and hidden so a recycled row drops the previous product's remark.
                remarkView.setText("");
                remarkView.setVisibility(View.GONE);
            }

            customAttributeAmount = customAttributeAmount.multiply(product.getQty());
            BigDecimal subtotal = product.getAmount().add(customAttributeAmount);

            subtotalView.setText(AmountUtils.formatDefault(subtotal));

            List<SdkGuider> sdkGuiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(sdkGuiders)) {
                StringBuilder stringBuilder = new StringBuilder(32);
                // Guiders with uid 0 are skipped; each kept guider adds its name, its job number
                // in parentheses and ", ".
                for (SdkGuider guider : sdkGuiders) {
                    if (guider.getUid() != 0) {
                        stringBuilder.append(guider.getName());
                        stringBuilder.append("(");
                        stringBuilder.append(guider.getJobNumber());
                        stringBuilder.append(")");
                        stringBuilder.append(", ");
                    }
                }

                if (stringBuilder.length() > 0) {
                    // Removes the final ", ". If every guider had uid 0 the builder stays empty
                    // and the guider line is hidden.
                    stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
                    guiderView.setText(ResourceUtil.getStringRes(R.string.guider) + ":" + stringBuilder);
                    guiderView.setVisibility(View.VISIBLE);
                } else {
                    guiderView.setVisibility(View.GONE);
                }
            } else {
                guiderView.setVisibility(View.GONE);
            }

            // Stored last so that getChildView can skip re-binding an equal product.
            this.product = product;
        }
    }

}
