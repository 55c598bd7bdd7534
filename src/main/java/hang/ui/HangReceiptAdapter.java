/*
 * Shows held receipts as list rows, each with a label, a time and an amount summed over every
 * receipt in the same group. getView inflates or reuses a row, rebinds the label and time only
 * when the receipt differs from the holder's last one, and always recomputes the amount. Grouping
 * comes from the shared RamStatic state. It goes by the receipt's same-id when restaurant areas
 * exist and by a case-insensitive mark number otherwise. The row whose receipt equals the one
 * given to setActiveHangReceipt is drawn activated.
 */
package hang.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.ui.ResourceUtil;
import log.Logger2;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class HangReceiptAdapter extends BaseAdapter {
    private List<HangReceipt> hangReceipts;
    /**
     * Compared with equals on every getView; null means no row is activated.
     */
    private HangReceipt activeHangReceipt;

    public HangReceiptAdapter(List<HangReceipt> hangReceipts) {
        this.hangReceipts = hangReceipts;
    }

    @Override
    public int getCount() {
        return hangReceipts.size();
    }

    @Override
    public Object getItem(int position) {
        return hangReceipts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not tied to receipts across list changes.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.adapter_hang_order, null);
        }

        ViewHolder2 viewHolder = (ViewHolder2) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder2(view);
        }

        HangReceipt hangReceipt = hangReceipts.get(position);
        // Binding is skipped when the holder already shows an equal receipt, which saves
        // rebuilding the table label.
        if (viewHolder.hangReceipt == null || !viewHolder.hangReceipt.equals(hangReceipt)) {
            viewHolder.bind(hangReceipt);
        }

        List<HangReceipt> sameIdHangs;
        // With areas configured, group members come from the precomputed map keyed by same-id;
        // that lookup can return null, which the isNotEmpty check below treats as an empty group.
        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            Logger2.debug("ManagerComm.sameIdMap = " + RamStatic.hangReceiptsByUid);
            sameIdHangs = RamStatic.hangReceiptsByUid.get(hangReceipt.getSameId());
        } else {
            sameIdHangs = new LinkedList<>();
            final String markNO = hangReceipt.getMarkNO();
            for (HangReceipt hangReceipt1 : RamStatic.hangReceipts) {
                // Null-safe, case-insensitive match: a null mark number groups with other null
                // mark numbers only, and "a12" groups with "A12".
                if (markNO == null ? hangReceipt1.getMarkNO() == null : markNO.equalsIgnoreCase(hangReceipt1.getMarkNO())) {
                    sameIdHangs.add(hangReceipt1);
                }
            }
        }

        // The amount is the sum over the whole group, not this receipt alone; for example, group
        // amounts 10.00 and 5.50 show as 15.50, and an empty group shows zero.
        BigDecimal subTotal = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(sameIdHangs)) {
            for (HangReceipt sameId : sameIdHangs) {
                subTotal = subTotal.add(sameId.getAmount());
            }
        }

        Logger2.debug("subtotal = " + subTotal);
        viewHolder.amountTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatWithRounding(subTotal));

        // Activation is set both ways because reused rows may still carry the flag from another
        // receipt.
        if (activeHangReceipt != null && activeHangReceipt.equals(hangReceipt)) {
            view.setActivated(true);
        } else {
            view.setActivated(false);
        }

        return view;
    }

    /**
     * Takes effect only when rows are next built through getView.
     */
    public void setActiveHangReceipt(HangReceipt activeHangReceipt) {
        this.activeHangReceipt = activeHangReceipt;
    }

    class ViewHolder2 {
        TextView numberTv;
        TextView datetimeTv;

        TextView amountTv;

        HangReceipt hangReceipt;

        ViewHolder2(View view) {
            numberTv = (TextView) view.findViewById(R.id.number_tv);
            datetimeTv = (TextView) view.findViewById(R.id.datetime_tv);
            amountTv = (TextView) view.findViewById(R.id.amount_tv);
        }

        /**
         * Fills the label and time from the receipt and remembers the receipt so getView can skip
         * rebinding.
         */
        void bind(HangReceipt hangReceipt) {
            String markNo = hangReceipt.getMarkNO();
            // A table-style label is used when the mark number is missing or "0", or whenever
            // restaurant areas exist; otherwise the mark number itself is shown.
            if (StringUtil2.isEmpty(markNo) || markNo.equals("0") || !ListUtil.isEmpty(RamStatic.restaurantAreas)) {
                if(!TextUtils.isEmpty(hangReceipt.getWebOrderNo())){
                    // Receipts with a web order number are labelled as self-delivery, ahead of any
                    // table data.
                    numberTv.setText("[" + ResourceUtil.getStringRes(R.string.delivery_self) + "]");
                }else {
                    List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
                    if (ListUtil.isNotEmpty(tables)) {
                        StringBuilder stringBuilder = new StringBuilder(32);
                        // Only the first table's area name is used, even if the tables belong to
                        // several areas.
                        String areaName = tables.get(0).getRestaurantAreaName();
                        stringBuilder.append(areaName);
                        stringBuilder.append(" -- ");
                        for (SdkRestaurantTable table : tables) {
                            stringBuilder.append(table.getName());
                            stringBuilder.append(",");
                        }

                        // Removes the trailing comma, so area "Hall" with tables A1 and A2 and
                        // show name "Li" gives "Hall -- A1,A2(Li)".
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        if(!TextUtils.isEmpty(hangReceipt.getShowName())){
                            stringBuilder.append("(");
                            stringBuilder.append(hangReceipt.getShowName());
                            stringBuilder.append(")");
                        }
                        numberTv.setText(stringBuilder.toString());
                    } else {
                        // A receipt with neither a web order number nor tables is labelled "0".
                        numberTv.setText("0");
                    }
                }

            } else {
                numberTv.setText(markNo);
            }
            datetimeTv.setText(hangReceipt.getDatetime());
            this.hangReceipt = hangReceipt;
        }
    }
}
