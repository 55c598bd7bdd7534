/*
 * Shows the first product of the shared function-product list as a fixed five-row form for package
 * label printing. Rows 0–3 are read-only label/value pairs (name, sell price, quantity, subtotal),
 * and row 4 edits how many labels to print. The product and its SDK product are cached from
 * RamStatic.sdkClientContext.funProducts in the constructor and re-read in notifyDataSetChanged,
 * so code that changes that list must call notifyDataSetChanged before the form redraws. Lowering
 * the print count below one removes the product from the shared list, which empties the form, and
 * the controls never set the count above 5.
 */
package app.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.selling.SellingManager;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * 分包打印界面
 */
public class PackageLabelAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Cached first entry of funProducts, or null when that list was empty at the last refresh,
     * which makes getCount report zero rows.
     */
    private Product product;
    private SdkProduct sdkProduct;

    /**
     * Reads the first shared function product once; later list changes are seen only after
     * notifyDataSetChanged.
     */
    public PackageLabelAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.funProducts)) {
            product = RamStatic.sdkClientContext.funProducts.get(0);
            sdkProduct = product.getSdkProduct();
        }
    }

    @Override
    public int getCount() {
        // No product means an empty form; otherwise rows 0–3 are the info rows and row 4 is the
        // print-count row built in getView.
        if (product == null) {
            return 0;
        } else {
            return 5;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call and ignores convertView, because rows 0–3 and row 4 use
     * different layouts while the adapter reports the default single view type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (position < 4) {
            view = inflater.inflate(R.layout.adapter_package_label_print, parent, false);
            TextView labelTv = view.findViewById(R.id.key_tv);
            TextView valueTv = view.findViewById(R.id.value_tv);

            switch (position) {
                case 0:
                    labelTv.setText(R.string.product_name);
                    valueTv.setText(sdkProduct.getName());
                    break;
                case 1:
                    labelTv.setText(R.string.self_sell_price);
                    String unit = null;
                    // The unit suffix appears only in price unit mode 7; with base unit kg the
                    // value ends in "/kg", while an empty or null unit adds nothing.
                    if (AppSettings.priceUnitMode == 7) {
                        unit = sdkProduct.getBaseUnitName();
                    }
                    valueTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(sdkProduct.getSellPrice()) + (StringUtil2.isEmpty(unit) ? "" : "/" + unit));
                    break;
                case 2:
                    labelTv.setText(R.string.qty);
                    valueTv.setText(FormatUtil.formatQty(product.getQty()));
                    break;
                case 3:
                    labelTv.setText(R.string.subtotal);
                    // Subtotal is quantity × sell price, rounded through SellingManager with the
                    // configured subtotal round mode before formatting; for example 3 × 2.50 gives
                    // 7.50 before rounding.
                    valueTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatMoney(SellingManager.roundByDecimals(AppSettings.subtotalRoundMode, product.getQty().multiply(sdkProduct.getSellPrice()))));
            }
        } else {
            view = inflater.inflate(R.layout.adapter_package_label_print_qty, parent, false);
            ImageButton plusIb = view.findViewById(R.id.subtract_ib);
            ImageButton addIb = view.findViewById(R.id.add_ib);
            AppCompatTextView qtyTv = view.findViewById(R.id.qty_tv);
            // The handlers below parse the count back from this text, so the displayed text is the
            // value they start from.
            qtyTv.setText(String.valueOf(product.getPrintCnt()));
            // One listener serves both buttons and the count text and dispatches on the clicked
            // view's id; any view that is neither button opens the keypad.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.subtract_ib) {
                        try {
                            Integer qty = Integer.valueOf(qtyTv.getText().toString());
                            // A count of 1 or less removes the product from the shared list
                            // instead of reaching zero; notifyDataSetChanged then re-reads the
                            // list, and an empty list drops the form to zero rows.
                            if (qty <= 1) {
                                RamStatic.sdkClientContext.funProducts.remove(0);
                                notifyDataSetChanged();
                            } else {
                                qty--;
                                product.setPrintCnt(qty);
                                qtyTv.setText(String.valueOf(qty));
                            }
                        } catch (Exception e) {
                            // Unparseable text resets both the shown count and the product's print
                            // count to 1.
                            e.printStackTrace();
                            ManagerApp.getInstance().showResToast(R.string.qty_error);
                            qtyTv.setText("1");
                            product.setPrintCnt(1);
                        }
                    } else if (v.getId() == R.id.add_ib) {
                        try {
                            Integer qty = Integer.valueOf(qtyTv.getText().toString()) + 1;
                            // The increment is checked after adding, so from 5 the candidate 6
                            // only shows the max-count toast and nothing changes.
                            if (qty > 5) {
                                ManagerApp.getInstance().showResToast(R.string.pack_label_print_max_cnt);
                            } else {
                                product.setPrintCnt(qty);
                                qtyTv.setText(String.valueOf(qty));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ManagerApp.getInstance().showResToast(R.string.qty_error);
                            qtyTv.setText("1");
                            product.setPrintCnt(1);
                        }
                    } else {
                        // The keypad writes into qtyTv; the keyed value is read and applied only
                        // in the dismiss callback.
                        PopupNumberKeyboard keyboard = new PopupNumberKeyboard(qtyTv);
                        keyboard.setInputType(1);
                        keyboard.setOnDismissListener(new PopupNumberKeyboard.DismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    Integer qty = Integer.valueOf(qtyTv.getText().toString());
                                    // Keyed values above 5 are clamped to 5 with a toast (8
                                    // becomes 5); zero or a negative value removes the product as
                                    // the subtract button does.
                                    if (qty > 0) {
                                        if (qty > 5) {
                                            ManagerApp.getInstance().showResToast(R.string.pack_label_print_max_cnt);
                                            qty = 5;
                                            qtyTv.setText(String.valueOf(qty));
                                        }
                                        product.setPrintCnt(qty);
                                    } else {
                                        RamStatic.sdkClientContext.funProducts.remove(0);
                                        notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ManagerApp.getInstance().showResToast(R.string.input_error);
                                    qtyTv.setText("1");
                                    product.setPrintCnt(1);
                                }

                            }
                        });
                        keyboard.setAnchorView(qtyTv);
                        keyboard.show();
                    }
                }
            };
            plusIb.setOnClickListener(onClickListener);
            addIb.setOnClickListener(onClickListener);
            qtyTv.setOnClickListener(onClickListener);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-reads the first shared product before the base notification so getCount and getView
        // see the current list; an empty list clears both cached references.
        if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.funProducts)) {
            product = RamStatic.sdkClientContext.funProducts.get(0);
            sdkProduct = product.getSdkProduct();
        } else {
            product = null;
            sdkProduct = null;
        }
        super.notifyDataSetChanged();
    }
}
