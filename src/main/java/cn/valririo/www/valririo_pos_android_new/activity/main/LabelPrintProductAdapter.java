/*
 * Shows products for label printing, one row each with a position number, name, short tag and a
 * quantity with print state. Rows are recycled through a ViewHolder kept in the view's tag.
 * getView rebinds the product fields only when the holder shows a different product, but sets the
 * number and print state on every call. The print state is looked up in the shared
 * RamStatic.printEvents list by matching label print jobs to the product's uid, so a state change
 * appears only when the row is drawn again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.selling.SellingManager;
import app.config.RamStatic;
import cn.valririo.www.hardware.printer.oject.LabelPrintJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/**
 * Keeps the caller's list reference, not a copy of its items, so later changes to that list show
 * once the adapter is redrawn; a null list gives zero rows.
 */
public class LabelPrintProductAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Product> products;
    private Context context;

    public LabelPrintProductAdapter(Context context, List<Product> products) {
        this.context = context;
        // One inflater from the context's system service is reused for every new row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.products = products;
    }

    @Override
    public int getCount() {
        if (products == null) {
            return 0;
        }

        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the row, not the product, when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        ViewHolder vh;

        // A row is inflated only when no recycled view is offered; otherwise the holder comes from
        // the recycled view's tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_label_print_product, viewGroup, false);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        // A view without a holder tag gets a new holder here, so vh is never null below.
        if (vh == null) {
            vh = new ViewHolder(view);
            view.setTag(vh);
        }
        final Product product = products.get(i);
        // Name and tag are rebound only when the row shows a different product. The number follows
        // the position, so it is set on every call. The print state below is refreshed on every
        // call because it comes from RamStatic.printEvents, not from the product.
        if (vh.product == null || vh.product != product) {
            vh.bind(product, i);
        }
        vh.noTv.setText(String.valueOf(i + 1));
        vh.updateAmountState();

        return view;
    }

    /**
     * Holds the row's views, bound by ButterKnife, and the product it last showed, which getView
     * compares by reference.
     */
    class ViewHolder {
        @BindView(R.id.root_rl)
        RelativeLayout rootRl;
        @BindView(R.id.no_tv)
        TextView noTv;
        @BindView(R.id.tag_tv)
        TextView tagTv;
        @BindView(R.id.plu_name_tv)
        TextView pluNameTv;
        @BindView(R.id.remark_tv)
        TextView remarkTv;
        @BindView(R.id.sale_ll)
        LinearLayout saleLl;
        @BindView(R.id.amount_state_tv)
        TextView amountStateTv;
        @BindView(R.id.detail_rl)
        LinearLayout detailRl;

        /**
         * Null until the first bind, so the first getView on a new holder always binds.
         */
        private Product product = null;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Sets name, number and tag and remembers the product; quantity and print state are set
         * apart by updateAmountState.
         */
        void bind(Product product, int i) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();
            pluNameTv.setText(sdkProduct.getName());
            noTv.setText(String.valueOf(i + 1));
            updateTag();
        }

        /**
         * Uses the product's short name from SellingManager as the tag; a null or empty name hides
         * the tag view.
         */
        private void updateTag() {
            String tag = SellingManager.getProductSimpleName(product.getSdkProduct());
            if (!TextUtils.isEmpty(tag)) {
                tagTv.setText(tag);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the qty and status of the first label print event whose uid equals the product's
         * uid; with no match it shows the product qty with the wait text in black. For example, an
         * event with status 4 and qty 2 shows 2 above the error text in red.
         */
        void updateAmountState() {
            boolean isFind = false;
            String stateName = context.getString(R.string.job_print_wait);
            for (int m = 0; m < RamStatic.printEvents.size(); m++) {
                PrintEvent printEvent = RamStatic.printEvents.get(m);
                // The class is compared by identity, so only events whose class is exactly
                // LabelPrintJob count.
                if (printEvent.getClazz() == LabelPrintJob.class) {
                    if (printEvent.getUid() == product.getSdkProduct().getUid()) {
                        // A status outside 0 to 4 keeps the wait text and leaves the text colour
                        // as it was last set on this view.
                        switch (printEvent.getStatus()) {
                            case 0:
                                stateName = context.getString(R.string.job_print_wait);
                                amountStateTv.setTextColor(Color.parseColor("#000000"));
                                break;
                            case 1:
                                stateName = context.getString(R.string.job_print_start);
                                amountStateTv.setTextColor(Color.parseColor("#0099cc"));
                                break;
                            case 2:
                                stateName = context.getString(R.string.job_print_ing);
                                amountStateTv.setTextColor(Color.parseColor("#0099cc"));
                                break;
                            case 3:
                                stateName = context.getString(R.string.job_print_finish);
                                amountStateTv.setTextColor(Color.parseColor("#cccccc"));
                                break;
                            case 4:
                                stateName = context.getString(R.string.job_print_error);
                                amountStateTv.setTextColor(Color.parseColor("#fb3c43"));
                                break;
                        }
                        amountStateTv.setText(printEvent.getQty() + "\n" + stateName);
                        isFind = true;
                        break;
                    }
                }
            }

            if (!isFind) {
                amountStateTv.setText(product.getQty() + "\n" + stateName);
                amountStateTv.setTextColor(Color.parseColor("#000000"));
            }
        }
    }
}
