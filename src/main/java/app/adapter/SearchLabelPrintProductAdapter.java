/*
 * Lists products for label printing, each row showing the name, an optional short tag, and a
 * quantity with print status. Status comes from the global RamStatic.printEvents list: the first
 * label print job whose uid matches the row's SDK product supplies the shown job quantity, status
 * text and colour. Without a match the row shows the product's own quantity with the waiting text.
 * Rows are reused through a view holder stored as the view's tag; the name is rebound only when
 * the holder's product changes, while tag and print status are refreshed on every getView call so
 * new print events show after notifyDataSetChanged.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.hardware.printer.oject.LabelPrintJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

import app.config.RamStatic;
import app.selling.SellingManager;

public class SearchLabelPrintProductAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Product> products;

    public SearchLabelPrintProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from products by position, so getItem and getItemId carry no
        // data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount returns 0 for a null list, so getView is only reached when products holds this
        // position.
        Product product = products.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_label_print_product, parent, false);
        }

        SearchLabelViewHolder holder = (SearchLabelViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new SearchLabelViewHolder();
        }

        // Compared by identity: the same Product object keeps its bound views, while a different
        // product or a new holder re-finds the views and rebinds the name before the holder is
        // stored as the tag.
        if (holder.product == null || holder.product != product) {
            holder.findViews(convertView);
            holder.bind(position, product);
            convertView.setTag(holder);
        }

        // These run even when the product is unchanged, so the tag and print status follow the
        // latest state of printEvents.
        holder.bindTag();
        holder.bindPrintStatus();

        // setMinimumHeight takes pixels, so this is 60 px regardless of screen density.
        convertView.setMinimumHeight(60);

        return convertView;
    }

    private class SearchLabelViewHolder {
        Product product;
        TextView pluNameTv;
        TextView printNumTv;
        TextView remarkTv;
        TextView tagTv;

        /**
         * Shows the short name as a tag when it is non-empty and removes the tag from the layout
         * otherwise; the remark is always hidden in this list.
         */
        private void bindTag() {
            String tag = SellingManager.getProductSimpleName(product.getSdkProduct());
            if (!TextUtils.isEmpty(tag)) {
                tagTv.setText(tag);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            remarkTv.setVisibility(View.GONE);
        }

        public void findViews(View convertView) {
            pluNameTv = convertView.findViewById(R.id.plu_name_tv);
            remarkTv = convertView.findViewById(R.id.remark_tv);
            tagTv = convertView.findViewById(R.id.tag_tv);
            printNumTv = convertView.findViewById(R.id.print_num_tv);
        }

        public void bind(int position, Product product) {
            this.product = product;

            SdkProduct sdkProduct = product.getSdkProduct();

            pluNameTv.setText(sdkProduct.getName());
        }

        void bindPrintStatus() {
            // Default text before the scan; it is shown only when no matching job overwrites it.
            String status = context.getString(R.string.job_print_wait);
            boolean hasJob = false;
            for (int i = 0; i < RamStatic.printEvents.size(); i++) {
                PrintEvent job = RamStatic.printEvents.get(i);
                // Only label print jobs count; other event classes in the shared list are skipped.
                if (job.getClazz() != LabelPrintJob.class) {
                    continue;
                }

                // The first matching job wins: the break after setting its text ends the scan.
                if (job.getUid() == product.getSdkProduct().getUid()) {
                    hasJob = true;
                    // Statuses 0 to 4 map to wait, start, in progress, finish and error texts with
                    // their colours, e.g. status 3 shows the job quantity over the finish text in
                    // light grey; any other value keeps the waiting text and leaves the colour
                    // from the row's previous bind.
                    switch (job.getStatus()) {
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
                    printNumTv.setText(job.getQty() + "\n" + status);
                    break;
                }
            }

            // No matching job: show the product's own quantity over the waiting text in black,
            // e.g. 2 on the first line and the waiting string below.
            if (!hasJob) {
                printNumTv.setText(product.getQty() + "\n" + status);
                printNumTv.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

}
