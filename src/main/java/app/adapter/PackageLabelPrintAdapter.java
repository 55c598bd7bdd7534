/*
 * Shows the first entry of RamStatic.session.funProducts as a five-row form for package label
 * printing: four read-only rows (name, price, quantity, subtotal) and a fifth row for the number
 * of labels to print. That first product and its SDK product are cached at construction and again
 * on every notifyDataSetChanged, so any change to funProducts must be followed by
 * notifyDataSetChanged to keep the cache in step. The print-count row edits the cached product in
 * place through minus, plus and keyboard input, keeping the count between 1 and 5. Going below 1
 * removes the product from the shared list and redraws with the next entry, or an empty form.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.selling.SellingManager;

public class PackageLabelPrintAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Cached head of RamStatic.session.funProducts, null when that list is empty; getCount then
     * returns 0, so getView is never asked to read a null product.
     */
    private Product product;
    private SdkProduct sdkProduct;

    public PackageLabelPrintAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (ListUtil.isNotEmpty(RamStatic.session.funProducts)) {
            this.product = RamStatic.session.funProducts.get(0);
            sdkProduct = product.getSdkProduct();
        } else {
            this.product = null;
            sdkProduct = null;
        }
    }

    @Override
    public int getCount() {
        if (product == null) {
            return 0;
        }

        // Fixed row count: positions 0 to 3 are labelled values and position 4 is the print-count
        // row.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data of their own, so the position serves as both item and id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A view is inflated on every call instead of reusing convertView, because rows 0 to 3 and
        // row 4 use two different layouts and getViewTypeCount is not overridden.
        if (position < 4) {
            convertView = inflater.inflate(R.layout.adapter_package_label_print, parent, false);
            TextView keyTv = convertView.findViewById(R.id.key_tv);
            TextView valueTv = convertView.findViewById(R.id.value_tv);
            switch (position) {
                case 0:
                    keyTv.setText(R.string.product_name);
                    valueTv.setText(sdkProduct.getName());
                    break;
                case 1:
                    keyTv.setText(R.string.self_sell_price);
                    String unitName = null;
                    // Only in posMode 7 is the base unit appended, e.g. price 12.5 with unit kg
                    // shows the currency symbol, the formatted 12.5, then "/kg"; otherwise
                    // unitName stays null and nothing is appended.
                    if (AppSettings.posMode == 7) {
                        unitName = sdkProduct.getBaseUnitName();
                    }
                    valueTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(sdkProduct.getSellPrice()) + (StringUtil2.isBlank(unitName) ? "" : "/" + unitName));
                    break;
                case 2:
                    keyTv.setText(R.string.qty);
                    valueTv.setText(ProductUtilKt.getQtyText(product));
                    break;
                case 3:
                    keyTv.setText(R.string.subtotal);
                    // Subtotal is quantity times sell price, rounded by roundByDecimals to
                    // priceScale places before formatting, e.g. qty 2 at 1.25 gives 2.50 with
                    // scale 2.
                    valueTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(SellingManager.roundByDecimals(AppSettings.priceScale, product.getQty().multiply(sdkProduct.getSellPrice()))));
                    break;
            }
        } else {
            convertView = inflater.inflate(R.layout.adapter_package_label_print_qty, parent, false);
            ImageButton subtractIb = convertView.findViewById(R.id.subtract_ib);
            ImageButton addIb = convertView.findViewById(R.id.add_ib);
            AppCompatTextView qtyTv = convertView.findViewById(R.id.qty_tv);
            // The text view is the working copy of the count: each handler parses it back instead
            // of reading getPrintCnt, so text and model are always updated together.
            qtyTv.setText(String.valueOf(product.getPrintCnt()));
            View.OnClickListener qtyClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves three views and dispatches on view id; a tap on anything
                    // other than the minus or plus button is a tap on the count itself and opens
                    // the keyboard.
                    if (v.getId() == R.id.subtract_ib) {
                        try {
                            Integer qty = Integer.valueOf(qtyTv.getText().toString());

                            // At 1, minus removes the product from the shared list instead of
                            // reaching 0; notifyDataSetChanged then caches the new first entry, or
                            // null if none remains.
                            if (qty <= 1) {
                                RamStatic.session.funProducts.remove(0);
                                PackageLabelPrintAdapter.this.notifyDataSetChanged();
                            } else {
                                qty--;
                                product.setPrintCnt(qty);
                                qtyTv.setText(String.valueOf(qty));
                            }
                        } catch (Exception e) {
                            // Text that Integer.valueOf cannot parse resets both the shown count
                            // and the model to 1.
                            e.printStackTrace();
                            ManagerApp.getInstance().showToast(R.string.qty_error);

                            qtyTv.setText("1");
                            product.setPrintCnt(1);
                        }
                    } else if (v.getId() == R.id.add_ib) {
                        try {
                            Integer qty = Integer.valueOf(qtyTv.getText().toString());
                            qty++;
                            // Upper bound is 5: pressing plus at 5 shows a toast and returns
                            // before anything is changed.
                            if(qty > 5){
                                ManagerApp.getInstance().showToast(R.string.pack_label_print_max_cnt);
                                return;
                            }
                            product.setPrintCnt(qty);
                            qtyTv.setText(String.valueOf(qty));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ManagerApp.getInstance().showToast(R.string.qty_error);

                            qtyTv.setText("1");
                            product.setPrintCnt(1);
                        }

                    } else {
                        PopupNumberKeyboard keyboardPopup = new PopupNumberKeyboard(qtyTv);
                        keyboardPopup.setInputType(1);
                        // The count is read only when the keyboard closes, from whatever text
                        // qtyTv holds at that moment.
                        keyboardPopup.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    Integer qty = Integer.valueOf(qtyTv.getText().toString());
                                    // Values above 5 are stored and shown as 5. A value of 0 or
                                    // less removes the product.
                                    if (qty > 0) {
                                        if(qty > 5){
                                            ManagerApp.getInstance().showToast(R.string.pack_label_print_max_cnt);
                                            qty = 5;
                                            qtyTv.setText(String.valueOf(qty));
                                        }
                                        product.setPrintCnt(qty);
                                    } else {
                                        RamStatic.session.funProducts.remove(0);
                                        PackageLabelPrintAdapter.this.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    // Blank or non-numeric input fails Integer.valueOf and lands
                                    // here, restoring 1 in both text and model.
                                    e.printStackTrace();
                                    ManagerApp.getInstance().showToast(R.string.input_error);

                                    qtyTv.setText("1");
                                    product.setPrintCnt(1);
                                }
                            }
                        });
                        keyboardPopup.attach(qtyTv);
                        keyboardPopup.show();
                    }
                }
            };
            // The same listener goes on all three views; the id check inside picks the action.
            subtractIb.setOnClickListener(qtyClickListener);
            addIb.setOnClickListener(qtyClickListener);
            qtyTv.setOnClickListener(qtyClickListener);
        }


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        if (ListUtil.isNotEmpty(RamStatic.session.funProducts)) {
            this.product = RamStatic.session.funProducts.get(0);
            sdkProduct = product.getSdkProduct();
        } else {
            this.product = null;
            sdkProduct = null;
        }

        super.notifyDataSetChanged();
    }
}
