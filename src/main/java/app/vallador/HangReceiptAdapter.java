/*
 * Feeds a list of hung receipts to an Android list, one row per receipt, showing a label, the
 * receipt's datetime and a currency-formatted total. The row total is the sum over the receipt's
 * group, not the receipt's own amount. When restaurant areas are loaded, the group comes from the
 * shared RamStatic map keyed by the receipt's same-id. Otherwise the group is gathered from
 * RamStatic.hangReceipts by mark number. That shared state is read on every getView call, so
 * totals follow whatever it holds at draw time.
 */
package app.vallador;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.config.DeviceUtil;
import app.config.RamStatic;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;
import log.Logger2;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class HangReceiptAdapter extends BaseAdapter {
    /**
     * The adapter keeps this list by reference and reads it directly for counts and rows, so the
     * caller's changes show only after notifyDataSetChanged.
     */
    private List<HangReceipt> receipts;
    /**
     * Compared with equals in getView to set each row's activated state; null means no row is
     * activated.
     */
    private HangReceipt selectedReceipt;

    public HangReceiptAdapter(List<HangReceipt> receipts) {
        this.receipts = receipts;
    }

    /**
     * Only stores the receipt; the list must be redrawn for the highlight to move.
     */
    public void setSelectedReceipt(HangReceipt selectedReceipt) {
        this.selectedReceipt = selectedReceipt;
    }

    @Override
    public int getCount() {
        return receipts.size();
    }

    @Override
    public Object getItem(int i) {
        return receipts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_order, null);
        }

        // Uses a holder attached to the recycled view when there is one, else builds one from the
        // view's children.
        ViewHolder2 viewHolder = (ViewHolder2) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder2(convertView);
        }

        HangReceipt hangReceipt = receipts.get(i);
        // Label and datetime are re-bound only when the holder last showed a different receipt, as
        // judged by HangReceipt.equals.
        if (viewHolder.receipt == null || !viewHolder.receipt.equals(hangReceipt)) {
            viewHolder.bind(hangReceipt);
        }

        List<HangReceipt> hangReceipts;
        // A non-empty area list switches grouping to the prebuilt same-id map. A missing key
        // yields null, which the subtotal step treats as an empty group.
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            Logger2.info("ManagerComm.sameIdMap = " + RamStatic.hangReceiptsByUid);
            hangReceipts = RamStatic.hangReceiptsByUid.get(hangReceipt.getSameId());
        } else {
            hangReceipts = new LinkedList<>();
            // Without areas, the group is every loaded receipt whose mark number matches ignoring
            // case; a null mark number matches only receipts whose mark number is also null.
            final String markNO = hangReceipt.getMarkNO();
            for (HangReceipt r : RamStatic.hangReceipts) {
                if (markNO == null ? r.getMarkNO() == null : markNO.equalsIgnoreCase(r.getMarkNO())) {
                    hangReceipts.add(r);
                }
            }

        }

        // Sums the amounts of every receipt in the group. Example: amounts 12.50 and 7.50 give a
        // subtotal of 20.00, shown after the device currency symbol.
        BigDecimal subtotal = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(hangReceipts)) {
            for (HangReceipt hangReceipt2 : hangReceipts) {
                subtotal = subtotal.add(hangReceipt2.getAmount());
            }
        }

        Logger2.info("subtotal = " + subtotal);

        viewHolder.amountView.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(subtotal));

        // The activated flag is set on both branches because a recycled view keeps the flag from
        // its previous row.
        if (selectedReceipt != null && selectedReceipt.equals(hangReceipt)) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        return convertView;
    }

    /**
     * Caches the three text views of one row and remembers the receipt it last bound.
     */
    class ViewHolder2 {
        TextView numberView;
        TextView datetimeView;
        TextView amountView;

        HangReceipt receipt;

        ViewHolder2(View view) {
            numberView = (TextView) view.findViewById(R.id.number_tv);
            datetimeView = (TextView) view.findViewById(R.id.datetime_tv);
            amountView = (TextView) view.findViewById(R.id.amount_tv);
        }

        void bind(HangReceipt receipt) {

            final String markNO = receipt.getMarkNO();

            // The mark number is shown only when it is non-empty, is not "0" and no restaurant
            // areas are loaded. Otherwise the label is a self-delivery tag for web orders, the
            // table list, or "0".
            if (StringUtil2.isEmpty(markNO) || markNO.equals("0") || !ListUtil.isEmpty(RamStatic.restaurantAreas)) {
                final String webOrderNo = receipt.getWebOrderNo();
                if (!TextUtils.isEmpty(webOrderNo)) {
                    numberView.setText("[" + ResourceUtil.getStringRes(R.string.delivery_self) + "]");
                } else {
                    List<SdkRestaurantTable> sdkRestaurantTables = receipt.getSdkRestaurantTables();
                    if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
                        StringBuilder stringBuilder = new StringBuilder(32);
                        // The area name comes from the first table only. Example: tables A1 and A2
                        // in area Hall with show name VIP give "Hall -- A1,A2(VIP)".
                        stringBuilder.append(sdkRestaurantTables.get(0).getRestaurantAreaName());
                        stringBuilder.append(" -- ");

                        for (SdkRestaurantTable table : sdkRestaurantTables) {
                            stringBuilder.append(table.getName());
                            stringBuilder.append(",");
                        }

                        // Drops the trailing comma left by the loop; the builder always has
                        // content here because the area name and separator were appended first.
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }

                        if (!TextUtils.isEmpty(receipt.getShowName())) {
                            stringBuilder.append("(");
                            stringBuilder.append(receipt.getShowName());
                            stringBuilder.append(")");
                        }

                        numberView.setText(stringBuilder.toString());
                    } else {
                        numberView.setText("0");
                    }

                }

            } else {
                numberView.setText(markNO);
            }

            datetimeView.setText(receipt.getDatetime());

            // Recorded last so that getView's equality check can skip re-binding the same receipt.
            this.receipt = receipt;
        }
    }

}
