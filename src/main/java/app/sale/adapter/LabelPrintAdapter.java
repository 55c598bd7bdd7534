/*
 * Lists products queued for label printing, one row each, showing the name, an optional short-name
 * tag and the quantity with its print state. getView reuses row views and keeps a LabelViewHolder
 * in each row's tag. It rebinds only when the row now shows another product, while the tag and
 * print status are redrawn on every call. Print state comes from the shared RamStatic.printEvents
 * list, so calling notifyDataSetChanged after those events change refreshes the text and colors of
 * every visible row.
 */
package app.sale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

import app.selling.SellingManager;
import app.config.RamStatic;

public class LabelPrintAdapter extends BaseAdapter {
    private Context context;
    private List<Product> products;
    private LayoutInflater inflater;

    public LabelPrintAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        if (products != null) {
            return products.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product p = products.get(position);
        LabelViewHolder holder;
        // Inflated only when there is no recycled row; parent is passed for layout parameters, but
        // attaching the view is left to the list.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_label_print_product, parent, false);
        }

        holder = (LabelViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new LabelViewHolder();
        }

        // Views and name are rebound only when the holder showed another product or none; for the
        // same product the earlier bindings are kept and only the refreshes below run.
        if (holder.product == null || holder.product != p) {
            holder.bindViews(convertView);
            holder.bind(position, p);
            convertView.setTag(holder);
        }

        holder.refreshTag();
        holder.refreshPrintStatus();

        convertView.setMinimumHeight(60);

        return convertView;
    }

    /**
     * Holds one row's views and the product last bound to it; refreshTag and refreshPrintStatus
     * read product, so bind must have run first.
     */
    private class LabelViewHolder {
        Product product;
        TextView nameTv;
        TextView remarkTv;
        TextView tagTv;
        TextView printNumTv;

        /**
         * Shows the short-name tag only when it is non-empty and removes it from the layout
         * otherwise; the remark line is always hidden in this list.
         */
        private void refreshTag() {
            String simpleName = SellingManager.getProductSimpleName(product.getSdkProduct());
            if (!TextUtils.isEmpty(simpleName)) {
                tagTv.setText(simpleName);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            remarkTv.setVisibility(View.GONE);
        }

        public void bindViews(View view) {
            nameTv = (TextView) view.findViewById(R.id.plu_name_tv);
            remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            tagTv = (TextView) view.findViewById(R.id.tag_tv);
            printNumTv = (TextView) view.findViewById(R.id.print_num_tv);
        }

        public void bind(int position, Product p) {
            product = p;
            SdkProduct sdkProduct = p.getSdkProduct();
            nameTv.setText(sdkProduct.getName());
        }

        /**
         * Starts from the waiting text and takes the first label-printer event whose uid matches
         * this product; the break stops at that match, so later events for the same uid are
         * ignored.
         */
        void refreshPrintStatus() {
            String status = context.getString(R.string.job_print_wait);
            boolean isFind = false;
            for (int i = 0; i < RamStatic.printEvents.size(); i++) {
                PrintEvent event = RamStatic.printEvents.get(i);
                if (event.getClazz() == ProductLabelPrinter.class && event.getUid() == product.getSdkProduct().getUid()) {
                    isFind = true;
                    // Print status: 0 waiting, 1 started, 2 printing, 3 finished, 4 error
                    switch (event.getStatus()) {
                        case 0:
                            status = context.getString(R.string.job_print_wait);
                            printNumTv.setTextColor(Color.parseColor("#000000"));
                            break;
                        case 1:
                            status = context.getString(R.string.job_print_start);
                            printNumTv.setTextColor(Color.parseColor("#0099cc"));
                            break;
                        case 2:
                            status = context.getString(R.string.job_print_ing);
                            printNumTv.setTextColor(Color.parseColor("#0099cc"));
                            break;
                        case 3:
                            status = context.getString(R.string.job_print_finish);
                            printNumTv.setTextColor(Color.parseColor("#cccccc"));
                            break;
                        case 4:
                            status = context.getString(R.string.job_print_error);
                            printNumTv.setTextColor(Color.parseColor("#fb3c43"));
                            break;
                    }

                    // Shows the event's quantity above its status text, so an event with quantity
                    // 2 and status 3 reads as 2 with the finished text on the next line; a status
                    // outside 0 to 4 keeps the waiting text and leaves the color unchanged.
                    printNumTv.setText((event.getQty()) + "\n" + status);

                    break;
                }
            }

            // With no matching event, the product's own quantity is shown with the waiting text in
            // black, which also resets any color left over from a recycled row.
            if (!isFind) {
                printNumTv.setText((product.getQty()) + "\n" + status);
                printNumTv.setTextColor(Color.parseColor("#000000"));
            }
        }
    }
}
